/*
 * Declares the Retrofit endpoints of the main backend, which Application turns into one shared
 * implementation on its Gson-converting client. Each method returns an unstarted Call that callers
 * enqueue, usually with a CallbackWithRetry. Login uses the calls that carry no bearer token first
 * (getUserTenants, verifyPhoneNumber, then verifyToken), and the token this yields is then passed
 * as the Authorization header to the trip, boarding and address calls. Paths that start with a
 * slash resolve from the host root rather than under any path in the base URL.
 */
package com.mitanex.b12schoolbus;

import com.mitanex.b12schoolbus.api.objects.ApiNormalResponse;
import com.mitanex.b12schoolbus.api.objects.AssistantTripResponse;
import com.mitanex.b12schoolbus.api.objects.BoardingRequest;
import com.mitanex.b12schoolbus.api.objects.CaptureAddressRequest;
import com.mitanex.b12schoolbus.api.objects.CaptureAddressResponse;
import com.mitanex.b12schoolbus.api.objects.CaptureLocationManyTripsRequest;
import com.mitanex.b12schoolbus.api.objects.CreateTempMembershipRequest;
import com.mitanex.b12schoolbus.api.objects.CreateTemporaryTripMembershipResponse;
import com.mitanex.b12schoolbus.api.objects.EndTripRequest;
import com.mitanex.b12schoolbus.api.objects.GetActiveTripsResponse;
import com.mitanex.b12schoolbus.api.objects.GetLogisticsOfficerNumberResponse;
import com.mitanex.b12schoolbus.api.objects.GetTenantTripsConfigResponse;
import com.mitanex.b12schoolbus.api.objects.GetTripInstanceMembershipDetailsResponse;
import com.mitanex.b12schoolbus.api.objects.GetTripsResponse;
import com.mitanex.b12schoolbus.api.objects.PhoneNumberLoginRequestObj;
import com.mitanex.b12schoolbus.api.objects.StartTripRequest;
import com.mitanex.b12schoolbus.api.objects.StartTripResponse;
import com.mitanex.b12schoolbus.api.objects.TripMembersResponse;
import com.mitanex.b12schoolbus.api.objects.UserProfileResponse;
import com.mitanex.b12schoolbus.api.objects.UserTenantsResponse;
import com.mitanex.b12schoolbus.api.objects.VerifyPhoneNumberResponse;
import com.mitanex.b12schoolbus.api.objects.VerifyTokenResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * Form-encoded token request for the refresh grant. It shares the token endpoint with
     * verifyToken and differs only in its fields, so the server tells the two apart by grantType.
     * Abp.TenantId names the tenant the token is issued for.
     */
    @FormUrlEncoded
    @POST("/connect/token")
    Call<VerifyTokenResponse> refreshToken(
            @Header("Authorization") String authorization,
            @Header("Abp.TenantId") String tenantId,
            @Field("grant_type") String grantType,
            @Field("refresh_token") String refreshToken);

    /**
     * Asks the server to send a verification code to the phone in the body. CodeVerification
     * enables its Next button once any response arrives, successful or not.
     */
    @POST("/api/verify_phone_number")
    Call<VerifyPhoneNumberResponse> verifyPhoneNumber(@Header("Abp.TenantId") String tenantId,
                                                      @Body PhoneNumberLoginRequestObj bodyObj);

    @GET("/api/services/app/TripAssistant/GetTenantTripsConfig")
    Call<GetTenantTripsConfigResponse> getTenantConfigs(@Header("Authorization") String authorization);

    /**
     * Exchanges the phone number and the code the user typed for tokens. CodeVerification sends a
     * Basic client header here with the grant type "phone_number_token".
     */
    @FormUrlEncoded
    @POST("/connect/token")
    Call<VerifyTokenResponse> verifyToken(@Header("Authorization") String authorization,
                                          @Header("Abp.TenantId") String tenantId,
                                          @Field("phone_number") String phoneNumber,
                                          @Field("grant_type") String grantType,
                                          @Field("verification_token") String verificationToken);

    /**
     * Carries no Authorization header, because it runs before login to list the tenants a phone
     * number belongs to. Unlike the other paths it has no leading slash, so Retrofit resolves it
     * relative to the base URL's path.
     */
    @GET("api/services/app/User/GetMobileUserTenants")
    Call<UserTenantsResponse>  getUserTenants(@Query("MSISDN") String phoneNumber);

    @GET("/api/services/app/TripAssistant/GetAssistantTrips")
    Call<AssistantTripResponse> getAssistantTrips(@Header("Authorization") String authorization);

    @GET("/api/services/app/TripAssistant/GetLogisticsOfficerNumber")
    Call<GetLogisticsOfficerNumberResponse> getLogisticsOfficerNumber(@Header("Authorization") String authorization);

    @GET("/api/services/app/Session/GetCurrentLoginInformations")
    Call<UserProfileResponse> getUserProfile(@Header("Authorization") String authorization);

    @GET("/api/services/app/TripAssistant/GetActiveTrips")
    Call<GetActiveTripsResponse> getActiveTrips(@Header("Authorization") String authorization);

    @GET("/api/services/app/Trip/GetTrips")
    Call<GetTripsResponse> getTrips(@Header("Authorization") String authorization);

    /**
     * tripId is sent as a query parameter. As an int it is always present, unlike the boxed ids of
     * getTripInstanceDetails.
     */
    @GET("/api/services/app/Trip/GetTripMembers")
    Call <TripMembersResponse> getTripMembers(@Header("Authorization") String authorization,
                                              @Query("tripId") int tripId);

    @POST("/api/services/app/TripAssistant/StartTrip")
    Call<StartTripResponse> startTrip(@Header("Authorization") String authorization,
                                         @Body StartTripRequest obj);

    @POST("/api/services/app/TripAssistant/OnBoardStudent")
    Call<ApiNormalResponse> onBoardStudent(@Header("Authorization") String authorization,
                                            @Body BoardingRequest obj);

    @POST("/api/services/app/TripAssistant/OffBoardStudent")
    Call<ApiNormalResponse> offBoardStudent(@Header("Authorization") String authorization,
                                            @Body BoardingRequest obj);

    @POST("/api/services/app/TripAssistant/CaptureAddress")
    Call<CaptureAddressResponse> captureAddress(@Header("Authorization") String authorization,
                                            @Body CaptureAddressRequest obj);

    @POST("/api/services/app/TripAssistant/EndTrip")
    Call<ApiNormalResponse> endTrip(@Header("Authorization") String authorization,
                                            @Body EndTripRequest obj);

    /**
     * Both ids are boxed so a caller can pass null. Retrofit leaves a null query parameter out of
     * the URL instead of sending an empty value.
     */
    @GET("/api/services/app/TripAssistant/GetTripInstancMembershipeDetails")
    Call<GetTripInstanceMembershipDetailsResponse> getTripInstanceDetails(@Header("Authorization") String authorization,
                                                                          @Query("tripInstanceId") Integer tripInstanceId,
                                                                          @Query("tripId") Integer tripId);

    @POST("/api/services/app/TemporaryTripMembership/CreateTemporaryTripMemberships")
    Call<CreateTemporaryTripMembershipResponse> createTempMembership(@Header("Authorization") String authorization,
                                                                            @Body CreateTempMembershipRequest obj
                                                                            );
    /**
     * Returns the raw ResponseBody unparsed, so the caller reads or discards the body itself.
     */
    @POST("/api/services/app/TripAssistant/AssignAddressToUserTripsMemberships")
    Call<ResponseBody> captureAddressManyTrips(@Header("Authorization") String authorization,
                                                @Body CaptureLocationManyTripsRequest obj);

    /**
     * The String body goes through the Gson converter, so it is sent as a JSON string literal with
     * quotes and escapes, not as plain text. No Authorization header is attached.
     */
    @POST("/api/Report")
    Call<ResponseBody> reportErrorToB12(@Body String description);

}

/*
 * Declares the backend HTTP calls as Retrofit suspend functions, which RetrofitBuilder turns into
 * working clients. Most calls return the whole Retrofit Response, so callers must check the status
 * code and body themselves. Trip calls take the complete Authorization header value as an argument
 * on every call, so no token is stored here. Tenant lookup, the country list and phone
 * verification send no Authorization header, and several pick the tenant through the Abp.TenantId
 * header instead. The two /connect/token calls post form fields rather than JSON and return a
 * Token.
 */
package com.mitanex.b12schoolbus.main

import com.mitanex.b12schoolbus.models.country.CountriesResponse
import com.mitanex.b12schoolbus.models.tenant.TenantsResponse
import com.mitanex.b12schoolbus.models.token.Token
import com.mitanex.b12schoolbus.models.trip.ActiveTripMembersResponse
import com.mitanex.b12schoolbus.models.trip.ActiveTripResponse
import com.mitanex.b12schoolbus.models.trip.AllTripsResponse
import com.mitanex.b12schoolbus.models.trip.BoardingRequest
import com.mitanex.b12schoolbus.models.trip.CaptureAddressManyTripsRequest
import com.mitanex.b12schoolbus.models.trip.CaptureAddressRequest
import com.mitanex.b12schoolbus.models.trip.CaptureAddressResponse
import com.mitanex.b12schoolbus.models.trip.EndTripRequest
import com.mitanex.b12schoolbus.models.trip.NotOnboardedRequest
import com.mitanex.b12schoolbus.models.trip.StartTripRequest
import com.mitanex.b12schoolbus.models.trip.StartTripResponse
import com.mitanex.b12schoolbus.models.trip.TemporarilyMoveRequest
import com.mitanex.b12schoolbus.models.trip.TemporarilyMoveResponse
import com.mitanex.b12schoolbus.models.trip.TripMembersResponse
import com.mitanex.b12schoolbus.models.trip.TripsResponse
import com.mitanex.b12schoolbus.models.user.LoginInformationResponse
import com.mitanex.b12schoolbus.models.user.PhoneNumberRequest
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Paths that start with a slash are resolved from the root of the base URL's host.
 */
interface ApiService {

    @GET("/api/services/app/TripAssistant/GetTripAssistantLoginInformation")
    suspend fun getLoginInformation(
        @Header("Authorization") auth: String
    ): Response<LoginInformationResponse>

    @GET("/api/services/app/Trip/GetTrips")
    suspend fun getAllTrips(
        @Header("Authorization") auth: String
    ): Response<AllTripsResponse>

    /**
     * Retrofit appends the id as a query string: tripId 7 becomes ?tripId=7.
     */
    @GET("/api/services/app/Trip/GetTripMembersWithAbsent")
    suspend fun getTripMembers(
        @Header("Authorization") auth: String,
        @Query("tripId") tripId: Int
    ): Response<TripMembersResponse>

    @GET("/api/services/app/TripAssistant/GetActiveTrips")
    suspend fun getActiveTrip(
        @Header("Authorization") auth: String
    ): Response<ActiveTripResponse>

    /**
     * Only starting a trip returns a parsed body here; the other posts return a raw ResponseBody,
     * so their success shows only in the status code.
     */
    @POST("/api/services/app/TripAssistant/StartTrip")
    suspend fun startTrip(
        @Header("Authorization") auth: String,
        @Body requestBody: StartTripRequest
    ): Response<StartTripResponse>

    /**
     * Boarding and leaving the bus share the BoardingRequest body; only the path differs.
     */
    @POST("/api/services/app/TripAssistant/OnBoardStudent")
    suspend fun onBoardStudent(
        @Header("Authorization") auth: String,
        @Body requestBody: BoardingRequest
    ): Response<ResponseBody>

    @POST("/api/services/app/TripAssistant/OffBoardStudent")
    suspend fun offBoardStudent(
        @Header("Authorization") auth: String,
        @Body requestBody: BoardingRequest
    ): Response<ResponseBody>

    @POST("/api/services/app/TripAssistant/EndTrip")
    suspend fun endTrip(
        @Header("Authorization") auth: String,
        @Body requestBody: EndTripRequest
    ): Response<ResponseBody>

    @POST("/api/services/app/TripAssistant/InformLeftWithoutStudent")
    suspend fun informLeftWithoutStudent(
        @Header("Authorization") auth: String,
        @Body requestBody: NotOnboardedRequest
    ): Response<ResponseBody>

    @POST("/api/services/app/TripAssistant/CaptureAddress")
    suspend fun captureAddress(
        @Header("Authorization") auth: String,
        @Body requestBody: CaptureAddressRequest
    ): Response<CaptureAddressResponse>

    /**
     * This sends one address for several trip memberships, where captureAddress sends a single
     * CaptureAddressRequest.
     */
    @POST("/api/services/app/TripAssistant/AssignAddressToUserTripsMemberships")
    suspend fun captureAddressManyTrips(
        @Header("Authorization") auth: String,
        @Body requestBody: CaptureAddressManyTripsRequest
    ): Response<ResponseBody>

    @GET("/api/services/app/TripAssistant/GetAssistantTrips")
    suspend fun getAssistantTrips(
        @Header("Authorization") auth: String
    ): Response<TripsResponse>

    /**
     * Sends no Authorization header, so it can be called before any token exists.
     */
    @GET("/api/services/app/TripAssistant/GetCountries")
    suspend fun getCountries(): Response<CountriesResponse>

    /**
     * Needs both the trip instance and its trip. The header parameter is named token, but it is
     * still sent as Authorization, so callers pass the same full header value as for the other
     * calls.
     */
    @GET("/api/services/app/TripAssistant/GetTripInstancMembershipeDetails")
    suspend fun getActiveTripMembers(
        @Header("Authorization") token: String,
        @Query("tripInstanceId") tripInstanceId: Int,
        @Query("tripId") tripId: Int
    ): Response<ActiveTripMembersResponse>

    /**
     * Unlike most paths, this one has no leading slash, so it resolves relative to the base URL's
     * path. With the root-only base URLs built in RetrofitBuilder, both forms reach the same
     * address.
     */
    @GET("api/services/app/User/GetUserTenants")
    suspend fun getEmailUserTenants(
        @Query("Email") email: String
    ): Response<TenantsResponse>

    @GET("api/services/app/User/GetMobileUserTenants")
    suspend fun getPhoneNumberUserTenants(
        @Query("MSISDN") phoneNumber: String
    ): Response<TenantsResponse>

    @POST("/api/services/app/TemporaryTripMembership/CreateTemporaryTripMemberships")
    suspend fun createTemporaryTripMembership(
        @Header("Authorization") auth: String,
        @Body requestBody: TemporarilyMoveRequest
    ): Response<TemporarilyMoveResponse>

    /**
     * Has no declared result, so an HTTP error or network failure reaches the caller only as a
     * thrown exception. The String body goes through the Gson converter, which sends it as a
     * quoted JSON string.
     */
    @POST("/api/Report")
    suspend fun reportErrorToB12(@Body errorDetails: String)

    /**
     * The tenant is chosen only by the Abp.TenantId header, because no token exists yet at this
     * step.
     */
    @POST("/api/verify_phone_number")
    suspend fun verifyPhoneNumber(
        @Header("Abp.TenantId") tenantId: String,
        @Body phone: PhoneNumberRequest
    ): Response<ResponseBody>

    @FormUrlEncoded
    @POST("/connect/token")
    suspend fun verifyToken(
        @Header("Authorization") auth: String = "Basic cGhvbmVfbnVtYmVyX2F1dGhlbnRpY2F0aW9uOnNlY3JldA==",
        @Header("Abp.TenantId") tenantId: String,
        @Field("phone_number") phone: String,
        @Field("grant_type") grant: String = "phone_number_token",
        @Field("verification_token") verificationToken: String
    ): Response<Token>

    /**
     * Uses the same endpoint and Basic header as verifyToken; only grant_type and the token field
     * differ.
     */
    @FormUrlEncoded
    @POST("/connect/token")
    suspend fun refreshToken(
        @Header("Authorization") auth: String = "Basic cGhvbmVfbnVtYmVyX2F1dGhlbnRpY2F0aW9uOnNlY3JldA==",
        @Header("Abp.TenantId") tenantId: String,
        @Field("grant_type") grant: String = "refresh_token",
        @Field("refresh_token") token: String
    ): Response<Token>

}

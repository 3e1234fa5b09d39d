/*
 * Exposes the app's server calls as static functions that return at once and report results
 * through callbacks. Methods taking a Context first read the access token from LocalPreferences
 * and pass it to a handler built with the callback; the others launch a coroutine on
 * Dispatchers.IO directly. The request bodies shown here run the Retrofit call on IO, then switch
 * to Dispatchers.Main before invoking the callback, so callers get results on the main thread.
 * Outcomes arrive as a success flag, an optional payload and an ErrorType that separates a thrown
 * exception from a non-successful HTTP response.
 */
package com.mitanex.b12schoolbus.main.helpers

import android.content.Context

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.models.country.Country
import com.mitanex.b12schoolbus.models.tenant.Tenant
import com.mitanex.b12schoolbus.models.token.Token
import com.mitanex.b12schoolbus.models.trip.ActiveTrip
import com.mitanex.b12schoolbus.models.trip.BoardingRequest
import com.mitanex.b12schoolbus.models.trip.CaptureAddressManyTripsRequest
import com.mitanex.b12schoolbus.models.trip.CaptureAddressRequest
import com.mitanex.b12schoolbus.models.trip.CaptureAddressResult
import com.mitanex.b12schoolbus.models.trip.EndTripRequest
import com.mitanex.b12schoolbus.models.trip.GeoPointRequest
import com.mitanex.b12schoolbus.models.trip.NotOnboardedRequest
import com.mitanex.b12schoolbus.models.trip.StartTripRequest
import com.mitanex.b12schoolbus.models.trip.TemporarilyMoveRequest
import com.mitanex.b12schoolbus.models.trip.TemporarilyMoveResult
import com.mitanex.b12schoolbus.models.trip.Trip
import com.mitanex.b12schoolbus.models.trip.TripMember
import com.mitanex.b12schoolbus.models.user.LoginInformation
import com.mitanex.b12schoolbus.models.user.PhoneNumberRequest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All members live in the companion object, so they are called on the class itself, as
 * Api.getCountries(...), without an instance.
 */
class Api {

    companion object {

        /**
         * Has no callback: the caller returns immediately and never learns whether the report
         * reached the server.
         */
        fun reportErrorToB12(error: String) {
            // Each method here builds a new CoroutineScope bound to no lifecycle and drops the
            // returned Job, so the work keeps running after the calling screen goes away.
            CoroutineScope(Dispatchers.IO).launch {
                reportErrorToB12Body(error)
            }
        }

        /**
         * The callback gets a success flag, the list and the failure kind; this success, payload
         * and error shape recurs in many methods below.
         */
        fun getCountries(callback: (Boolean, List<Country>?, ErrorType?) -> Unit) {
            CoroutineScope(Dispatchers.IO).launch {
                // The fetcher is built with the callback and then invoked with no arguments inside
                // the IO coroutine.
                CountriesFetcher(callback)()
            }
        }

        /**
         * Returns a list of Tenant for the given phone number through the callback;
         * getEmailUserTenants below follows the same path keyed by an email.
         */
        fun getPhoneNumberUserTenants(phoneNumber: String, callback: (Boolean, List<Tenant>?, ErrorType?) -> Unit) {
            CoroutineScope(Dispatchers.IO).launch {
                PhoneNumberUserTenantsRequest(phoneNumber, callback)()
            }
        }

        fun getEmailUserTenants(email: String, callback: (Boolean, List<Tenant>?, ErrorType?) -> Unit) {
            CoroutineScope(Dispatchers.IO).launch {
                EmailUserTenantsRequest(email, callback)()
            }
        }

        /**
         * Has no callback: verifyPhoneNumberBody discards the response and swallows exceptions, so
         * the caller cannot tell whether the request succeeded.
         */
        fun verifyPhoneNumber(tenantId: String, phoneNumber: String) {
            // verifyPhoneNumberBody launches its own IO coroutine, so this outer coroutine only
            // starts that one and ends at once.
            CoroutineScope(Dispatchers.IO).launch {
                verifyPhoneNumberBody(tenantId, phoneNumber)
            }
        }

        /**
         * The phone number comes before tenantId here, while verifyTokenBody takes tenantId first;
         * the call below passes them in the body's order.
         */
        fun verifyToken(phoneNumber: String, tenantId: String, code: String, callback: (Boolean, Token?, ErrorType?) -> Unit) {
            CoroutineScope(Dispatchers.IO).launch {
                verifyTokenBody(tenantId, phoneNumber, code, callback)
            }

        }

        /**
         * This callback has no ErrorType, so callers get only the success flag and the Token.
         */
        fun refreshToken(refreshToken: String, tenantId: String, callback: (Boolean, Token?) -> Unit) {
            CoroutineScope(Dispatchers.IO).launch {
                refreshTokenBody(tenantId, refreshToken, callback)
            }
        }

        /**
         * Token-based methods share this shape: the access token is read, and inside the notNull
         * block the handler's invoke gets that token; no coroutine is launched at this level, so
         * any async work happens inside the handler.
         */
        fun getAssistantTrips(context: Context, callback: (Boolean, List<Trip>?, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                AssistantTripsFetcher(callback).invoke(token)
            }
        }

        fun getAllTrips(context: Context, callback: (Boolean, List<Trip>?, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                AllTripsRequest(callback).invoke(token)
            }
        }

        fun getActiveTrip(context: Context, callback: (Boolean, ActiveTrip?, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                ActiveTripTokenHandler(callback).invoke(token)
            }
        }

        fun getTripMembers(context: Context, tripId: Int, callback: (Boolean, List<TripMember>?, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                TripMembersAction(tripId, callback).invoke(token)
            }
        }

        fun getActiveTripMembers(context: Context, tripInstanceId: Int, tripId: Int, callback: (Boolean, List<TripMember>?, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                ActiveTripMembersRequest(tripInstanceId, tripId, callback).invoke(token)
            }
        }

        /**
         * startTripAction returns a lambda rather than an object, so invoke(token) calls that
         * lambda, which launches the request; the Int for the callback comes from
         * handleStartTripResponse.
         */
        fun startTrip(context: Context, request: StartTripRequest, callback: (Boolean, Int?, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                startTripAction(request, callback).invoke(token)
            }
        }

        fun endTrip(context: Context, request: EndTripRequest, callback: (Boolean, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                EndTripTokenHandler(request, callback).invoke(token)
            }
        }

        fun onBoardStudent(context: Context, request: BoardingRequest, callback: (Boolean, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                OnBoardStudentHandler(request, callback).invoke(token)
            }
        }

        fun offBoardStudent(context: Context, request: BoardingRequest, callback: (Boolean, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                OffBoardStudentHandler(request, callback).invoke(token)
            }
        }

        /**
         * Unlike the trip calls above, this takes no Context, passes no token, and its callback
         * reports only success.
         */
        fun sendLocationToServer(request: GeoPointRequest, callback: (Boolean) -> Unit) {
            CoroutineScope(Dispatchers.IO).launch {
                sendLocationToServerBody(request, callback)
            }
        }

        /**
         * Unlike its neighbours, this method runs the request inline: the token and request are
         * sent on IO, and the callback is called on Main.
         */
        fun captureAddress(context: Context, request: CaptureAddressRequest, callback: (Boolean, CaptureAddressResult?, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val res = RetrofitBuilder.apiService.captureAddress(
                            token,
                            request
                        )

                        withContext(Dispatchers.Main) {
                            // isSuccessful holds for HTTP status 200 to 299; even then the payload
                            // is null if the body or its result is missing, so callers can receive
                            // true with null.
                            if(res.isSuccessful) {
                                callback(true, res.body()?.result, null)
                            }
                            else {
                                // A non-successful status becomes BACKEND_FAILURE with no payload.
                                callback(false, null, ErrorType.BACKEND_FAILURE)
                            }
                        }
                    }
                    catch(ex: Throwable) {
                        // Any Throwable from the call, such as a network or body conversion error,
                        // becomes CONNECTION_FAILURE. The try also encloses the Main block above,
                        // so a throw from the callback itself lands here and the callback is
                        // called again with false.
                        withContext(Dispatchers.Main) {
                            callback(false, null, ErrorType.CONNECTION_FAILURE)
                        }
                    }
                }
            }
        }

        fun captureAddressManyTrips(context: Context, request: CaptureAddressManyTripsRequest, callback: (Boolean, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                CaptureAddressManyTripsTokenHandler(request, callback).invoke(token)
            }
        }

        /**
         * Like refreshToken, this callback has no ErrorType, so a failure carries no reason.
         */
        fun getLoginInformation(context: Context, callback: (Boolean, LoginInformation?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                LoginInformationLauncher(callback).invoke(token)
            }
        }

        fun createTemporaryTripMembership(context: Context, request: TemporarilyMoveRequest, callback: (Boolean, List<TemporarilyMoveResult>?, ErrorType?) -> Unit) {
            LocalPreferences.getAccessToken(context).notNull() { token ->
                CreateTemporaryTripMembershipTokenHandler(request, callback).invoke(token)
            }
        }

        fun informLeftWithoutStudent(context: Context, request: NotOnboardedRequest, callback: (Boolean, ErrorType?) -> Unit){
            LocalPreferences.getAccessToken(context).notNull() { token ->
                InformLeftWithoutStudentAction(request, callback).invoke(token)
            }
        }

        /**
         * Wraps the phone number in a PhoneNumberRequest and sends it for the tenant from a
         * coroutine of its own.
         */
        private fun verifyPhoneNumberBody(
            tenantId: String,
            phoneNumber: String
        ) {
            // Initialize an async scope
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val apiService = RetrofitBuilder.apiService

                    // The returned value is never read, so a non-successful status is handled
                    // exactly like success.
                    apiService.verifyPhoneNumber(
                        tenantId = tenantId,
                        phone = PhoneNumberRequest(
                            phone = phoneNumber
                        )
                    )
                } catch (e: Throwable) {
                    // Ignored, continue as normal, either there was a success or an error which can be ignored
                }
            }
        }

        /**
         * Runs the code check on IO and reports on Main; a Token is passed with true only when the
         * status is successful.
         */
        private fun verifyTokenBody(
            tenantId: String,
            phoneNumber: String,
            code: String,
            callback: (Boolean, Token?, ErrorType?) -> Unit
        ) {
            // Initialize an async scope
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val apiService = RetrofitBuilder.apiService

                    val response = apiService.verifyToken(
                        tenantId = tenantId,
                        phone = phoneNumber,
                        verificationToken = code
                    )

                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            // body() may be null even on a successful status if nothing was
                            // parsed, so callers may get true with a null Token.
                            callback(
                                true,
                                response.body(),
                                null
                            )
                        } else {
                            callback(false, null, ErrorType.BACKEND_FAILURE)
                        }
                    }
                } catch (e: Throwable) {
                    // Thrown exceptions, unlike non-successful statuses, become
                    // CONNECTION_FAILURE; as in captureAddress, a throw from the callback in the
                    // success branch is caught here too.
                    withContext(Dispatchers.Main) {
                        callback(
                            false,
                            null,
                            ErrorType.CONNECTION_FAILURE
                        )
                    }
                }
            }
        }

        /**
         * Builds the handler used by startTrip: the returned lambda captures request and callback
         * and sends nothing until it is called with a token.
         */
        private fun startTripAction(
            request: StartTripRequest,
            callback: (Boolean, Int?, ErrorType?) -> Unit
        ): (String) -> Unit {
            return { token ->
                // Initialize an async scope
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val apiService = RetrofitBuilder.apiService

                        val response = apiService.startTrip(
                            auth = token,
                            requestBody = request
                        )

                        // Reading the response is left to handleStartTripResponse, which therefore
                        // runs on Main.
                        withContext(Dispatchers.Main) {
                            handleStartTripResponse(response, callback)
                        }
                    } catch (e: Throwable) {
                        // Exceptions go to handleStartTripConnectionFailure, also on Main.
                        withContext(Dispatchers.Main) {
                            handleStartTripConnectionFailure(callback)
                        }
                    }
                }
            }
        }

        /**
         * Failure kinds for the callbacks: CONNECTION_FAILURE when the call throws,
         * BACKEND_FAILURE when the server answers with a non-successful status, as captureAddress
         * and verifyTokenBody show.
         */
        enum class ErrorType {
            CONNECTION_FAILURE,
            BACKEND_FAILURE
        }

    }

}

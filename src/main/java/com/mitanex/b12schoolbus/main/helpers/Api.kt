package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.token.Token
import com.mitanex.b12schoolbus.models.trip.StartTripRequest
import com.mitanex.b12schoolbus.models.trip.StartTripResponse
import com.mitanex.b12schoolbus.models.user.PhoneNumberRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

class Api {

    companion object {

        /**
         * This is fire-and-forget. The response and any error are discarded, and the caller gets
         * no result.
         */
        fun verifyPhoneNumber(
            tenantId: String,
            phoneNumber: String
        ) {
            // Initialize an async scope
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val apiService = RetrofitBuilder.getApiService()

                    apiService.verifyPhoneNumber(
                        tenantId = tenantId,
                        phoneNumberRequest = PhoneNumberRequest(
                            phoneNumber = phoneNumber
                        )
                    )
                } catch (e: Throwable) {
                    // Ignored, continue as normal, either there was a success or an error which can be ignored
                }
            }
        }

        fun verifyToken(
            tenantId: String,
            phoneNumber: String,
            code: String,
            callback: (Boolean, Token?, ErrorType?) -> Unit
        ) {
            // Initialize an async scope
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val apiService = RetrofitBuilder.getApiService()

                    val response = apiService.verifyToken(
                        tenantId = tenantId,
                        phoneNumber = phoneNumber,
                        code = code
                    )

                    // The callback always runs on the main thread, so callers can update the UI
                    // directly.
                    withContext(Dispatchers.Main) {
                        if (response.isSuccessful) {
                            // The token may be null here even though the first argument is true,
                            // because an empty body is not treated as a failure.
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
                    // Any exception from the request, such as a network or parsing error, is
                    // reported as CONNECTION_FAILURE.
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
         * Nothing is sent when this is called. It returns a function that captures request and
         * callback, and each call of that function with a token starts one request.
         */
        fun startTrip(
            request: StartTripRequest,
            callback: (Boolean, Int?, ErrorType?) -> Unit
        ): (String) -> Unit {
            return { token ->
                // Initialize an async scope
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val apiService = RetrofitBuilder.getApiService()

                        val response = apiService.startTrip(
                            authorization = token,
                            request = request
                        )

                        withContext(Dispatchers.Main) {
                            handleStartTripResponse(response, callback)
                        }
                    } catch (e: Throwable) {
                        withContext(Dispatchers.Main) {
                            startTripFailed(callback)
                        }
                    }
                }
            }
        }

        private fun handleStartTripResponse(
            response: Response<StartTripResponse>,
            callback: (Boolean, Int?, ErrorType?) -> Unit
        ) {
            if (response.isSuccessful) {
                // A successful status with an empty body still reports true, with a null trip id.
                callback(
                    true,
                    response.body()?.tripId,
                    null
                )
            } else {
                startTripFailed(callback)
            }
        }

        private fun startTripFailed(callback: (Boolean, Int?, ErrorType?) -> Unit) {
            callback(false, null, ErrorType.BACKEND_FAILURE)
        }

        /**
         * CONNECTION_FAILURE means the request threw. BACKEND_FAILURE means a non-2xx response.
         */
        enum class ErrorType {
            CONNECTION_FAILURE,
            BACKEND_FAILURE
        }

    }

}

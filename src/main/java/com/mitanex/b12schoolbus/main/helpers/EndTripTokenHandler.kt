/*
 * Ends a trip by sending the request held at construction, using a token supplied later; the class
 * is itself a function of that token. Each call launches a new IO coroutine for the request and
 * reports to the callback on the main thread, with no error type on success.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.main.helpers.Api.Companion.ErrorType
import com.mitanex.b12schoolbus.models.trip.EndTripRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EndTripTokenHandler(
    private val request: EndTripRequest,
    private val callback: (Boolean, ErrorType?) -> Unit
) : (String) -> Unit {

    override fun invoke(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // The request is fixed when the handler is built, so invoking it again with
                // another token sends the same request.
                val response = RetrofitBuilder.apiService.endTrip(token, request)

                withContext(Dispatchers.Main) {
                    // Only the HTTP status decides the outcome here; the response body is never
                    // read.
                    if (response.isSuccessful) {
                        callback(true, null)
                    } else {
                        callback(false, ErrorType.BACKEND_FAILURE)
                    }
                }
            } catch (e: Throwable) {
                // Any failure, including one thrown by the callback, is reported as a connection failure
                withContext(Dispatchers.Main) {
                    callback(false, ErrorType.CONNECTION_FAILURE)
                }
            }
        }
    }
}

/*
 * Once a token arrives, sends the request held by this instance to the API service's
 * captureAddressManyTrips call and reports the outcome through the callback. The class itself is a
 * (String) -> Unit, so it can be passed to any code that supplies a token. Each invoke makes the
 * network call on the IO dispatcher and switches to Main before calling back.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.trip.CaptureAddressManyTripsRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CaptureAddressManyTripsTokenHandler(private val request: CaptureAddressManyTripsRequest,
                                         private val callback: (Boolean, Api.Companion.ErrorType?) -> Unit): (String) -> Unit {
    override fun invoke(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitBuilder.apiService.captureAddressManyTrips(token,
                    request
                )
                withContext(Dispatchers.Main) {
                    // A non-2xx status is reported as BACKEND_FAILURE, while any exception thrown
                    // by the call becomes CONNECTION_FAILURE below.
                    if (response.isSuccessful) {
                        callback(true, null)
                    } else {
                        callback(false, Api.Companion.ErrorType.BACKEND_FAILURE)
                    }
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) {
                    callback(false, Api.Companion.ErrorType.CONNECTION_FAILURE)
                }
            }
        }
    }
}

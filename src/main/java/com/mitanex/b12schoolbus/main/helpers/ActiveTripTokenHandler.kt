/*
 * Fetches the active trip once a token is supplied; the class is itself a function of that token,
 * so it can be passed to whatever produces the token. Each call starts a new coroutine on the IO
 * dispatcher, and the callback runs on the main thread with an error type only when the flag is
 * false.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.main.helpers.Api.Companion.ErrorType
import com.mitanex.b12schoolbus.models.trip.ActiveTrip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ActiveTripTokenHandler(
    private val callback: (Boolean, ActiveTrip?, ErrorType?) -> Unit
) : (String) -> Unit {

    override fun invoke(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitBuilder.apiService.getActiveTrip(token)

                // An HTTP error status shows up as an unsuccessful response, not an exception, so
                // it takes the backend-failure branch.
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        // A successful response with an empty body still reports true, with a null
                        // trip.
                        callback(true, response.body()?.result, null)
                    } else {
                        callback(false, null, ErrorType.BACKEND_FAILURE)
                    }
                }
            } catch (e: Throwable) {
                // Any failure, including one thrown by the callback, is reported as a connection failure
                withContext(Dispatchers.Main) {
                    callback(false, null, ErrorType.CONNECTION_FAILURE)
                }
            }
        }
    }
}

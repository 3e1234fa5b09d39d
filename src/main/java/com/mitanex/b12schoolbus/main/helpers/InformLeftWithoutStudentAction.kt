/*
 * Sends the held NotOnboardedRequest to the backend's informLeftWithoutStudent call and reports
 * the outcome through the callback on the main thread. The object is itself a function of an auth
 * token, so it can be built first and invoked later once a token is at hand; each invocation
 * launches its own IO coroutine.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.trip.NotOnboardedRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InformLeftWithoutStudentAction(
    private val request: NotOnboardedRequest,
    private val callback: (success: Boolean, error: Api.Companion.ErrorType?) -> Unit): (String) -> Unit {

    override fun invoke(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val res = RetrofitBuilder.apiService.informLeftWithoutStudent(token, request)
                withContext(Dispatchers.Main) {
                    if (res.isSuccessful) {
                        callback(true, null)
                    } else {
                        callback(false, Api.Companion.ErrorType.BACKEND_FAILURE)
                    }
                }
            } catch (e: Throwable) {
                // Any exception from the call, network errors included, is reported as
                // CONNECTION_FAILURE; a non-2xx response gives BACKEND_FAILURE instead.
                withContext(Dispatchers.Main) {
                    callback(false, Api.Companion.ErrorType.CONNECTION_FAILURE)
                }
            }
        }
    }
}

/*
 * Posts an off-board request for one student, using a token given at call time. It hands the raw
 * response and the callback to a response handler on the main thread. Any exception instead
 * reaches the callback as a connection failure.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.trip.BoardingRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OffBoardStudentHandler(
        private val request: BoardingRequest,
        private val callback: (Boolean, Api.Companion.ErrorType?) -> Unit
) : (String) -> Unit {
    override fun invoke(token: String) {

        // Network call runs on IO; the callback is always delivered on Main.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitBuilder.apiService.offBoardStudent(token, request)
                withContext(Dispatchers.Main) {
                    // The handler object is built first, then invoked with this coroutine scope as
                    // its argument.
                    OffBoardStudentResponseHandler(response, callback)(this)
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) {
                    callback(false, Api.Companion.ErrorType.CONNECTION_FAILURE)
                }
            }
        }
    }
}

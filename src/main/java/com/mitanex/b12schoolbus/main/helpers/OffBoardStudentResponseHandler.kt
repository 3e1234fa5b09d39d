/*
 * Maps an already-received response to the callback: a successful status gives (true, null), any
 * other gives (false, BACKEND_FAILURE). The scope argument is ignored, so the callback runs in the
 * caller's context.
 */
package com.mitanex.b12schoolbus.main.helpers

import kotlinx.coroutines.CoroutineScope
import okhttp3.ResponseBody
import retrofit2.Response

class OffBoardStudentResponseHandler(
    private val res: Response<ResponseBody>,
    private val callback: (success: Boolean, error: Api.Companion.ErrorType?) -> Unit,
): suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (res.isSuccessful) {
            callback(true, null)
        } else {
            callback(false, Api.Companion.ErrorType.BACKEND_FAILURE)
        }
    }

}

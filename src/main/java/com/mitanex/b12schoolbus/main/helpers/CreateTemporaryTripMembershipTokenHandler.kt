/*
 * Once a token arrives, sends the temporary-move request to the API service's
 * createTemporaryTripMembership call and passes either the returned result list or an error type
 * to the callback. The class itself is a (String) -> Unit, so it can be passed to any code that
 * supplies a token. Each invoke makes the request on the IO dispatcher and calls back on Main.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.trip.TemporarilyMoveRequest
import com.mitanex.b12schoolbus.models.trip.TemporarilyMoveResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CreateTemporaryTripMembershipTokenHandler(
    private val request: TemporarilyMoveRequest,
    private val callback: (Boolean, List<TemporarilyMoveResult>?, Api.Companion.ErrorType?) -> Unit): (String) -> Unit {
    override fun invoke(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitBuilder.apiService.createTemporaryTripMembership(token,
                    request
                )
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        // Even on success the list can be null when the body or its result field
                        // is absent, so callers must handle a null list with a true flag.
                        callback(true, response.body()?.result, null)
                    } else {
                        callback(false, null, Api.Companion.ErrorType.BACKEND_FAILURE)
                    }
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) {
                    callback(false, null, Api.Companion.ErrorType.CONNECTION_FAILURE)
                }
            }
        }
    }
}

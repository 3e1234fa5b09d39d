/*
 * Fetches the members of one trip with a given auth token and delivers them through the callback
 * on the main thread. Because the object is a function of the token, it can be built with the trip
 * id first and invoked later; each call starts a separate IO coroutine.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.trip.TripMember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TripMembersAction(
    private val tripId: Int,
    private val callback: (success: Boolean, tripMembers: List<TripMember>?, error: Api.Companion.ErrorType?) -> Unit): (String) -> Unit {

    override fun invoke(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val res = RetrofitBuilder.apiService.getTripMembers(token, tripId)
                withContext(Dispatchers.Main) {
                    if (res.isSuccessful) {
                        // The list can still be null on success, when the body or its result is
                        // absent.
                        callback(true, res.body()?.result, null)
                    } else {
                        callback(false, null, Api.Companion.ErrorType.BACKEND_FAILURE)
                    }
                }
            } catch (e: Throwable) {
                withContext(Dispatchers.Main) {
                    callback(false, null, Api.Companion.ErrorType.CONNECTION_FAILURE)
                }
            }
        }
    }
}

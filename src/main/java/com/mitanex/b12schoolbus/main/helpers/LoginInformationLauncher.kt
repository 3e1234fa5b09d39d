/*
 * Fetches login information for a token and passes the result to the callback on the main thread.
 * Because it implements (String) -> Unit, an instance can be passed wherever a plain token
 * consumer is expected.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.user.LoginInformation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class LoginInformationLauncher(val callback: (success: Boolean, loginInformation: LoginInformation?) -> Unit) :
    (String) -> Unit {

    override fun invoke(token: String) {
        // This starts its own IO coroutine, so invoke returns at once and nothing cancels the
        // request when the caller goes away.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val response = RetrofitBuilder.apiService.getLoginInformation(token)
                withContext(Dispatchers.Main) {
                    if (response.isSuccessful) {
                        // The callback can get true with null when the body or its result is
                        // missing.
                        callback(true, response.body()?.result)
                    } else {
                        callback(false, null)
                    }
                }
            } catch (t: Throwable) {
                withContext(Dispatchers.Main) {
                    callback(false, null)
                }
            }
        }
    }
}

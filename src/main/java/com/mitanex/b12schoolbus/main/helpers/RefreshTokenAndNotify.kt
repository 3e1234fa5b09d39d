/*
 * Requests a token refresh for a tenant, then passes the outcome to the response or failure
 * handler on the main dispatcher.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.token.Token
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshTokenBody(
    tenantId: String,
    refreshToken: String,
    callback: (Boolean, Token?) -> Unit
) {
    try {
        // grant type and client id keep their defaults
        val res = RetrofitBuilder.apiService.refreshToken(tenantId = tenantId, token = refreshToken)

        // The handler runs on Main, not the caller's dispatcher.
        withContext(Dispatchers.Main) { refreshTokenResponse(res, callback) }

    } catch (e: Throwable) {
        // Any throwable from the call goes to the failure handler.
        withContext(Dispatchers.Main) { refreshTokenFailure(callback) }
    }
}

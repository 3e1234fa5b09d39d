/*
 * Maps a token refresh response to the callback: an HTTP 2xx status gives true with the body, and
 * any other status gives false and null.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.models.token.Token
import retrofit2.Response

suspend fun refreshTokenResponse(
        res: Response<Token>,
        callback: (Boolean, Token?) -> Unit
) {
    if (res.isSuccessful) {
        callback(true, res.body())
    }
    else {
        callback(false, null)
    }
}

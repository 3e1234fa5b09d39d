/*
 * Reports a failed token refresh: the callback gets false and no token.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.models.token.Token

suspend fun refreshTokenFailure(
        callback: (Boolean, Token?) -> Unit
) {
    callback(false, null)
}

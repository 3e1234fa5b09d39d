/*
 * Builds OpenID Connect requests with the AppAuth library and refreshes tokens against one
 * authorization server configuration. getAuthorizationRequest prepares the login request that
 * carries the user's email and tenant. refreshNewToken reads the stored refresh token, exchanges
 * it at the token endpoint and writes the returned tokens back through LocalPreferences. If the
 * server rejects the refresh, all stored preferences are cleared and the app restarts at
 * CountryActivity. The caller's callback is invoked exactly once per refresh.
 */
package com.mitanex.b12schoolbus.main.helpers

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.mitanex.b12schoolbus.activities.login.CountryActivity
import com.mitanex.b12schoolbus.main.Constants
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.GrantTypeValues
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.TokenRequest

@Suppress("DEPRECATION")
class AppAuth {

    /**
     * Members live in the companion object, so the configuration and builder below are shared by
     * every caller in the process.
     */
    companion object {

        /**
         * The authorization and token requests both use this one configuration, and both endpoint
         * URLs pass through Constants.host before parsing.
         */
        private val authServiceConfigs = AuthorizationServiceConfiguration(
            Uri.parse(Constants.host("https://auth.example/connect/authorize")),
            Uri.parse(Constants.host("https://auth.example/connect/token"))
        )

        /**
         * A single builder is kept and reused, and each getAuthorizationRequest call sets scope,
         * prompt, login hint and extra parameters again, so values from an earlier call are
         * replaced.
         */
        private var authRequestBuilder = AuthorizationRequest.Builder(
            authServiceConfigs,
            "YOUR_CLIENT_ID",
            ResponseTypeValues.CODE,
            Uri.parse("com.example.app:/oauth2callback")
        )

        /**
         * Builds the extra query parameters, for example tenantId "t1" with preferredIdp "x" gives
         * tenant_id=t1 and acr_values=idp:x. A null preferredIdp leaves only tenant_id.
         */
        private fun getAuthAdditionalParameters(tenantId: String, preferredIdp: String?): Map<String, String> {
            val parameters =
                hashMapOf(Pair("tenant_id", tenantId))

            if (preferredIdp != null) {
                parameters.put(
                    "acr_values",
                    "idp:$preferredIdp"
                )
            }

            return parameters
        }

        /**
         * Prompt "login" asks the server to show its login screen, and the login hint passes the
         * email the user already typed.
         */
        fun getAuthorizationRequest(email: String, tenantId: String, preferredIdp: String?): AuthorizationRequest {
            return authRequestBuilder.setScope("openid profile offline_access default-api")
                .setPrompt("login")
                .setLoginHint(email)
                .setAdditionalParameters(getAuthAdditionalParameters(tenantId, preferredIdp))
                .build()
        }

        /**
         * Uses the refresh token from LocalPreferences and requests the same scope as the login
         * request.
         */
        private fun createTokenRefreshRequest(context: Context): TokenRequest {
            return TokenRequest.Builder(
                authServiceConfigs,
                "YOUR_CLIENT_ID"
            ).setGrantType(GrantTypeValues.REFRESH_TOKEN)
                .setScope("openid profile offline_access default-api")
                .setRefreshToken(LocalPreferences.getRefreshToken(context))
                .build()
        }

        /**
         * The service is disposed inside the response callback, so it stays alive until the token
         * request finishes.
         */
        fun refreshNewToken(context: Context, callback: (success: Boolean) -> Unit) {
            val service = getAuthorizationService(context)
            service.performTokenRequest(
                createTokenRefreshRequest(context),
                ClientSecretBasic("YOUR_CLIENT_SECRET"),
                AuthorizationService.TokenResponseCallback { tokenResponse, ex ->
                    service.dispose()
                    // Each token is saved only when present, so a response without a new refresh
                    // token keeps the stored one.
                    tokenResponse?.let {
                        it.accessToken.notNull { token -> LocalPreferences.saveAccessToken(context, token) }
                        it.refreshToken.notNull { token -> LocalPreferences.saveRefreshToken(context, token) }
                    }
                    ex.notNull {
                        // Only the two OAuth rejection types log the user out. Any other exception
                        // type only reports false and leaves stored data in place.
                        when(it.type) {
                            // Rejected authorization or refresh token: log the user out
                            AuthorizationException.TYPE_OAUTH_AUTHORIZATION_ERROR,
                            AuthorizationException.TYPE_OAUTH_TOKEN_ERROR -> {
                                // Clears every stored key, including tokens and offline locations,
                                // before the login flow is started.
                                LocalPreferences.clearSharedPreferences(context)
                                // These flags clear the existing task, so Back cannot return to
                                // screens from the old session.
                                context.startActivity(
                                    Intent(context, CountryActivity::class.java).setFlags(
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                                    )
                                )
                            }
                        }
                        callback(false)
                    }
                    // Success is judged only by the absence of an exception.
                    if (ex == null) callback(true)
                }
            )
        }

        /**
         * Creates a new service on each call, and the caller owns it and must dispose it, as
         * refreshNewToken does.
         */
        fun getAuthorizationService(context: Context): AuthorizationService {
            return AuthorizationService(context)
        }

    }
}

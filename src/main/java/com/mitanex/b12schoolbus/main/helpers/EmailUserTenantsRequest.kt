/*
 * Looks up the tenants linked to an email address through the shared API service. The response, or
 * any thrown error, then goes to a handler that runs on the main thread.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.tenant.Tenant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class EmailUserTenantsRequest(
    private val email: String,
    private val callback: (success: Boolean, tenants: List<Tenant>?, errorType: Api.Companion.ErrorType?) -> Unit
) {
    /**
     * Because this suspends, the network call runs on whatever dispatcher the caller uses.
     */
    suspend operator fun invoke() {
        try {
            val response = RetrofitBuilder.apiService.getEmailUserTenants(email)
            withContext(Dispatchers.Main) {
                EmailUserTenantsResponseHandler(response, callback)()
            }
        } catch (t: Throwable) {
            withContext(Dispatchers.Main) {
                EmailUserTenantsFailureHandler(callback)()
            }
        }
    }
}

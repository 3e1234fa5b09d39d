/*
 * Looks up the tenants linked to a phone number and reads the response in place. A successful
 * response gives the result list, a non-successful one gives BACKEND_FAILURE, and any thrown error
 * gives CONNECTION_FAILURE, all on the main thread.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.tenant.Tenant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class PhoneNumberUserTenantsRequest(
    private val phoneNumber: String,
    private val callback: (success: Boolean, tenants: List<Tenant>?, errorType: Api.Companion.ErrorType?) -> Unit
) {
    suspend operator fun invoke() {
        try {
            val response = RetrofitBuilder.apiService.getPhoneNumberUserTenants(phoneNumber)
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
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

/*
 * Turns a received tenants response into one callback call. A successful HTTP status reports true
 * with the result list, and any other status reports BACKEND_FAILURE.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.models.tenant.Tenant
import com.mitanex.b12schoolbus.models.tenant.TenantsResponse
import retrofit2.Response

class EmailUserTenantsResponseHandler(private val res: Response<TenantsResponse>, private val callback: (Boolean, List<Tenant>?, Api.Companion.ErrorType?) -> Unit) {

    suspend operator fun invoke() {
        if (res.isSuccessful) {
            // The list is null when the body is absent, even though success is true.
            callback(true, res.body()?.result, null)
        } else {
            callback(false, null, Api.Companion.ErrorType.BACKEND_FAILURE)

        }
    }

}

/*
 * Reports a tenants lookup as failed with CONNECTION_FAILURE and no list.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.models.tenant.Tenant

class EmailUserTenantsFailureHandler(private val callback: (Boolean, List<Tenant>?, Api.Companion.ErrorType?) -> Unit) {

    suspend operator fun invoke() {
        // The callback runs on the caller's thread; there is no switch to the main dispatcher
        // here.
        callback(false, null, Api.Companion.ErrorType.CONNECTION_FAILURE)
    }

}

/*
 * Sends an error text to the error-report service, swallowing any throwable so callers never see a
 * failure.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder

internal suspend fun reportErrorToB12Body(error: String) {
    try {
        RetrofitBuilder.errorReportApiService.reportErrorToB12(error)
    } catch (e: Throwable) {
        // failures to report are ignored
    }
}

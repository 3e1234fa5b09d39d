package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder

/**
 * Never throws, so a failed report cannot disturb the caller's own error handling.
 */
private suspend fun reportErrorToB12Quietly(error: String) {
    try {
        RetrofitBuilder.errorReportApiService.reportErrorToB12(error)
    } catch (e: Throwable) {
        // failures to report are ignored
    }
}

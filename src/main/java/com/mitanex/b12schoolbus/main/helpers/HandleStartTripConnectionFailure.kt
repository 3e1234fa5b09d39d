/*
 * Reports a start-trip connection failure through the callback, with no trip id.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.helpers.Api.Companion.ErrorType

fun handleStartTripConnectionFailure(callback: (Boolean, Int?, ErrorType?) -> Unit) {
    callback(false, null, ErrorType.CONNECTION_FAILURE)
}

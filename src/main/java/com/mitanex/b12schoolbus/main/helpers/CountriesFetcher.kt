/*
 * Loads the country list and reports it to the callback on the main thread, either as success with
 * the list or as failure with an error type.
 */
package com.mitanex.b12schoolbus.main.helpers

import com.mitanex.b12schoolbus.main.RetrofitBuilder
import com.mitanex.b12schoolbus.models.country.Country
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CountriesFetcher(private val callback: (Boolean, List<Country>?, Api.Companion.ErrorType?) -> Unit) {

    /**
     * Being suspend, the request runs in the caller's coroutine context; only the callback is
     * moved to the main dispatcher.
     */
    suspend operator fun invoke() {
        try {
            val response = RetrofitBuilder.apiService.getCountries()

            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    // A successful status with an empty body still reports true, with a null list.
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

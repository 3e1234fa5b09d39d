/*
 * Builds three Retrofit clients, each aimed at a base URL passed through Constants.host, and
 * exposes them as properties of a singleton. The properties are built eagerly when the object is
 * first used, so b12.host must be set before that first access. Each client has its own
 * OkHttpClient with 60-second read and connect timeouts, and Gson converts bodies in both
 * directions.
 */
package com.mitanex.b12schoolbus.main

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitBuilder {

    /**
     * Properties initialize top to bottom, so each builder runs exactly once.
     */
    val apiService: ApiService = getRetrofit().create(ApiService::class.java)
    val trackingApiService: TrackingServerService = getTrackingRetrofit().create(TrackingServerService::class.java)
    /**
     * This reuses the ApiService interface against the report host. Every ApiService method exists
     * on it, but each call goes to that host.
     */
    val errorReportApiService: ApiService = getErrorReportRetrofit().create(ApiService::class.java)

    private fun getRetrofit(): Retrofit {
        // The write timeout is left at the OkHttp default.
        val client = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl(Constants.host(Constants.BACKEND_BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
    }

    /**
     * Same settings as getRetrofit, but with the tracking base URL.
     */
    private fun getTrackingRetrofit(): Retrofit {
        val client = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl(Constants.host(Constants.COSMOS_SERVER_BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
    }

    /**
     * Same settings again, but with the report base URL.
     */
    private fun getErrorReportRetrofit(): Retrofit {
        val client = OkHttpClient.Builder()
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .build()

        return Retrofit.Builder()
            .baseUrl(Constants.host(Constants.B12_REPORT_BASE_URL))
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .build()
    }
}

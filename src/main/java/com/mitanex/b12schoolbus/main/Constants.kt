package com.mitanex.b12schoolbus.main

interface Constants {

    companion object {

        /**
         * This endpoint and TOKEN_END_POINT_URI embed the host directly, so host() changes them
         * only if the caller wraps them in it.
         */
        const val AUTHORIZATION_END_POINT_URI = "https://backend.example/connect/authorize"

        const val TRIP_INSTANCE_ID = "trip_instance_id"

        const val TRIP_PM = 0
        const val TRIP_AM = 1

        /**
         * RetrofitBuilder passes this and the other two base URLs through host().
         */
        const val BACKEND_BASE_URL = "https://backend.example"

        const val COSMOS_SERVER_BASE_URL = "https://tracking.example"

        const val B12_REPORT_BASE_URL = "https://report.example"

        const val CLIENT_ID = "YOUR_CLIENT_ID"
        const val REDIRECT_URI = "app.example.mobile:/oauth2callback"
        const val TOKEN_END_POINT_URI = "https://backend.example/connect/token"
        const val SECRET = "YOUR_CLIENT_SECRET"

        /**
         * Scopes are separated by spaces, as OAuth expects.
         */
        const val SCOPE = "openid profile offline_access default-api"

        /**
         * Sender and receiver must use the same INTENT_* key, or the extra reads back as missing.
         */
        const val INTENT_PHONE_NUMBER = "phone_number"
        const val INTENT_TRIP = "trip"
        const val INTENT_TEMP_TRIP_ID = "temp_trip_id"
        const val INTENT_TRIP_ID = "trip_id"

        const val INTENT_TRIP_MEMBER = "trip_member"

        const val INTENT_TENANT_ID = "tenant_id"

        const val INTENT_CAPTURE_ADDRESS_RESULT = "capture_address_result"

        /**
         * These are distinct Int codes for the two login modes.
         */
        const val LOGIN_PHONE_NUMBER = 1
        const val LOGIN_EMAIL = 2
        const val INTENT_COUNTRY = "country"

        const val INTENT_NEW_ADDRESS_ID = "new_address_id"

        /**
         * The b12.host setting (a system property such as https://localhost:8443), when given,
         * replaces the scheme and host of a fixed URL, so that every call reaches that one host.
         */
        @JvmStatic
        fun host(url: String): String =
            System.getProperty("b12.host")?.let { url.replaceFirst(Regex("^\\w+://[^/]+"), it) } ?: url
    }
}

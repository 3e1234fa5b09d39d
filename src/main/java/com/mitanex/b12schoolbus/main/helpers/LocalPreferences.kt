/*
 * Stores session and offline data in one private SharedPreferences file: tokens, tenant id, login
 * type, login information and a list of offline locations. Objects are written as Gson JSON
 * strings and read back through TypeToken types, so a missing key reads as null. Every write uses
 * apply(), which returns before the data reaches disk. clearSharedPreferences wipes all keys at
 * once, and AppAuth uses it to log the user out.
 */
package com.mitanex.b12schoolbus.main.helpers

import android.content.Context
import com.mitanex.b12schoolbus.models.trip.OfflineLocation
import com.mitanex.b12schoolbus.models.user.LoginInformation
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class LocalPreferences {

    companion object {

        private const val SHARED_PREF_NAME = "b12_school_bus_preferences"

        private const val PREF_OFFLINE_LOCATIONS = "preferences_offline_locations"

        private const val PREF_LOGIN_INFORMATION = "preferences_login_information"
        private const val PREF_LOGIN_TYPE = "preferences_login_type"
        private const val PREF_ACCESS_TOKEN = "preferences_access_token"
        private const val PREF_REFRESH_TOKEN = "preferences_refresh_token"
        private const val PREF_TENANT_ID = "preferences_tenant_id"

        /**
         * Removes every key in the file, not just session values, so offline locations are lost
         * too.
         */
        fun clearSharedPreferences(context: Context) {
            context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.let {
                with(it.edit()) {
                    clear()
                    apply()
                }
            }
        }

        /**
         * Removes only the offline location list and keeps tokens and login data.
         */
        fun clearOfflineLocations(context: Context) {
            context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.let {
                with(it.edit()) {
                    remove(PREF_OFFLINE_LOCATIONS)
                    apply()
                }
            }
        }

        fun saveAccessToken(context: Context, accessToken: String) {
            context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.let {
                with(it.edit()) {
                    putString(PREF_ACCESS_TOKEN, accessToken)
                    apply()
                }
            }
        }

        /**
         * The "Bearer " prefix is added here, so callers get a ready header value rather than the
         * raw token, or null when no token is stored.
         */
        fun getAccessToken(context: Context): String? {
            return context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.let {
                it.getString(PREF_ACCESS_TOKEN, null)?.let { token -> "Bearer $token" }
            }
        }

        fun saveRefreshToken(context: Context, refreshToken: String) {
            context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.let {
                with(it.edit()) {
                    putString(PREF_REFRESH_TOKEN, refreshToken)
                    apply()
                }
            }
        }

        /**
         * Returns the raw token without any prefix, unlike getAccessToken, and returns null when
         * none is stored.
         */
        fun getRefreshToken(context: Context): String? {
            return context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.getString(PREF_REFRESH_TOKEN, null)
        }

        fun saveTenantId(context: Context, tenantId: String) {
            context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.let {
                with(it.edit()) {
                    putString(PREF_TENANT_ID, tenantId)
                    apply()
                }
            }
        }

        fun getTenantId(context: Context): String? {
            return context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.getString(PREF_TENANT_ID, null)
        }

        /**
         * Reads the whole stored list, appends one location and writes the full list back as JSON.
         */
        fun saveOfflineLocation(context: Context, location: OfflineLocation) {
            context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.let {
                val locations = Gson()
                    .fromJson<MutableList<OfflineLocation>?>(
                        it.getString(PREF_OFFLINE_LOCATIONS, null),
                        object : TypeToken<List<OfflineLocation?>?>() {}.type
                    )
                // With nothing stored, Gson returns null for a null string, so a new
                // single-element list is written.
                if (locations.isNullOrEmpty()) {
                    it.edit().putString(PREF_OFFLINE_LOCATIONS, Gson().toJson(arrayListOf(location))).apply()
                } else {
                    locations.add(location)
                    it.edit().putString(PREF_OFFLINE_LOCATIONS, Gson().toJson(locations)).apply()
                }
            }
        }

        /**
         * Returns null when no locations have been saved yet, because Gson parses a null string to
         * null.
         */
        fun getAllOfflineLocations(context: Context): MutableList<OfflineLocation>? {
            return context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.let {
                Gson().fromJson(
                    it.getString(PREF_OFFLINE_LOCATIONS, null),
                    object :
                        TypeToken<List<OfflineLocation>>() {}.type
                )
            }
        }

        fun saveLoginInformation(context: Context, info: LoginInformation) {
            context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.let {
                with(it.edit()) {
                    putString(PREF_LOGIN_INFORMATION, Gson().toJson(info))
                    apply()
                }
            }
        }

        /**
         * Returns null when no login information has been saved.
         */
        fun getLoginInformation(context: Context): LoginInformation? {
            return context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.let {
                Gson().fromJson(
                    it.getString(PREF_LOGIN_INFORMATION, null),
                    object : TypeToken<LoginInformation>() {}.type
                )
            }
        }

        fun saveLoginType(context: Context, type: Int) {
            context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.let {
                with(it.edit()) {
                    putInt(PREF_LOGIN_TYPE, type)
                    apply()
                }
            }
        }

        /**
         * Returns 0 when no login type has been saved, so a stored 0 and a missing value look the
         * same.
         */
        fun getLoginType(context: Context): Int? {
            return context.getSharedPreferences(
                SHARED_PREF_NAME,
                Context.MODE_PRIVATE
            )?.getInt(PREF_LOGIN_TYPE, 0)
        }

    }

}

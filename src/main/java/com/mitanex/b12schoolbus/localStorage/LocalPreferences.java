/*
 * Keeps session, tenant and trip settings as key-value pairs in one private SharedPreferences
 * file, with a static save and get pair for each key. Every method first reopens the same file
 * into the shared static field from the caller's Context, so no setup call is needed before any
 * other. Savers write through apply(), which updates the in-memory values at once and writes to
 * disk in the background. Getters return a fixed default when a key is absent; only the String
 * keys use null for that default, so only for them can a caller tell "never saved" from a stored
 * value.
 */
package com.mitanex.b12schoolbus.localStorage;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalPreferences {

    /**
     * Holds only the most recently opened SharedPreferences handle; each method overwrites it
     * before using it, so nothing read between calls depends on its earlier value.
     */
    private static SharedPreferences preferences;

    /**
     * Removes every key in the file, including the tokens and the trip id, so afterwards each
     * getter returns its default (null, -1, 0 or false).
     */
    public static void clearSharedPreferences(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

    public static void saveTenantLogoUrl(Context c, String tenantLogoUrl) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putString("tenant_logo_url", tenantLogoUrl).apply();
    }

    public static String getTenantLogoUrl(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getString("tenant_logo_url", null);
    }

    /**
     * A later save under the same key replaces the earlier value; passing null to putString
     * removes the key, so getAccessToken then returns null.
     */
    public static void saveAccessToken(Context c, String accesstoken) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putString("access_token", accesstoken).apply();
    }

    public static String getAccessToken(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getString("access_token", null);
    }


    public static void saveRefreshToken(Context c, String refreshToken) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putString("refresh_token", refreshToken).apply();
    }

    public static String getRefreshToken(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getString("refresh_token", null);
    }


    public static void saveTenantId(Context c, String tenantId) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putString("tenant_id", tenantId).apply();
    }

    public static String getTenantId(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getString("tenant_id", null);
    }

    /**
     * putLong unboxes expiresIn, so a null argument throws NullPointerException before anything is
     * written.
     */
    public static void saveExpiresIn(Context c, Long expiresIn) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putLong("expires_in", expiresIn).apply();
    }

    /**
     * Returns -1 when nothing is stored, which reads the same as a saved -1.
     */
    public static Long getExpiresIn(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getLong("expires_in", -1);
    }

    public static void saveCurrentUserPhoneNumber(Context c, String phoneNumber) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putString("current_user_phone_number", phoneNumber).apply();
    }

    public static String getCurrentUserPhoneNumber(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getString("current_user_phone_number", null);
    }

    /**
     * The key carries an intent_ prefix, unlike most others here; getTenantAdminNumber reads the
     * same string, so both must change together or saved values stop being found.
     */
    public static void saveTenantAdminNumber(Context c, String adminnumber) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putString("intent_tenant_admin_number", adminnumber).apply();
    }

    public static String getTenantAdminNumber(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getString("intent_tenant_admin_number", null);
    }

    public static void saveTenantName(Context c, String tenantName) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putString("intent_tenant_name", tenantName).apply();
    }

    public static String getTenantName(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getString("intent_tenant_name", null);
    }

    public static void saveDEObjectId(Context c, String deObjectId) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putString("DE_Object_Id", deObjectId).apply();
    }

    public static String getDEObjectId(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getString("DE_Object_Id", null);
    }


    /**
     * putInt unboxes the argument, as in saveExpiresIn, so a null tripInstanceId throws
     * NullPointerException.
     */
    public static void saveTripInstanceId(Context c, Integer tripInstanceId) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putInt("trip_instance_id", tripInstanceId).apply();
    }

    /**
     * Defaults to 0 when absent, so a trip id of 0 and "no trip saved" read the same; the int is
     * boxed into an Integer and is never null.
     */
    public static Integer getTripInstanceId(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getInt("trip_instance_id", 0);
    }

    public static void saveLocaleLanguage(Context c, String locale) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putString("locale", locale).apply();
    }

    public static String getLocaleLanguage(Context c) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getString("locale", null);
    }

    public static void saveIsTempMoveEnabled(Context c, boolean enabled) {
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("temp_move_enabled", enabled).apply();
    }

    /**
     * Returns false both when the flag was saved as false and when it was never saved.
     */
    public static Boolean getIsTempMoveEnabled(Context c){
        preferences = c.getSharedPreferences("shared_preferences_name", Context.MODE_PRIVATE);
        return preferences.getBoolean("temp_move_enabled",false);

    }
}

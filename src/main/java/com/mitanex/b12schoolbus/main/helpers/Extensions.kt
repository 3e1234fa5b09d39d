/*
 * Small shared helpers in a companion object: email validation, a helper that runs a block only
 * for non-null values, and date formatting with a fixed English locale.
 */
package com.mitanex.b12schoolbus.main.helpers

import android.text.TextUtils
import android.util.Patterns
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class Extensions {

    companion object {

        fun String.isEmailValid(): Boolean {
            return !TextUtils.isEmpty(this) && Patterns.EMAIL_ADDRESS.matcher(this).matches()
        }

        /**
         * The extension above compiles to the same JVM signature as this function, so a distinct
         * JVM name is needed to avoid a clash.
         */
        @JvmName("isEmailValidOf")
        fun isEmailValid(s: String) = s.isEmailValid()

        /**
         * Runs f with the value only when it is non-null, and does nothing otherwise.
         */
        fun <T : Any> T?.notNull(f: (it: T) -> Unit) {
            if (this != null) f(this)
        }

        @JvmName("notNullValue")
        fun <T : Any> notNull(value: T?, f: (it: T) -> Unit) = value.notNull(f)

        fun Date.dateToString(toFormat: String): String {
            return SimpleDateFormat(toFormat, Locale.ENGLISH).format(this)
        }

        /**
         * Parses the input as UTC and formats it in the device's time zone. For example, 10:30 UTC
         * becomes 04:00 PM on a device at UTC+5:30. Any parse failure returns an empty string.
         */
        fun String.formattedDate(fromFormat: String = "yyyy-MM-dd'T'HH:mm:ss", toFormat: String = "dd-MM-yyyy hh:mm a"): String {
            return try {
                val inputFormat: DateFormat =
                    SimpleDateFormat(fromFormat, Locale.ENGLISH)
                inputFormat.timeZone = TimeZone.getTimeZone("UTC")
                val requiredFormat: DateFormat =
                    SimpleDateFormat(toFormat, Locale.ENGLISH)
                requiredFormat.timeZone = TimeZone.getTimeZone(TimeZone.getDefault().id)
                inputFormat.parse(this)?.let {
                    requiredFormat.format(it)
                } ?: ""
            } catch (e: Exception) {
                ""
            }
        }

    }

}

/*
 * Gathers static helpers in a companion object so Kotlin callers reach them through Utils without
 * an instance. Most of them only pass their arguments to Utility or LocationUtils and return the
 * result unchanged. The hour check, the permission check, the locale check and the
 * vector-to-marker conversion compute their results here.
 */
package com.mitanex.b12schoolbus.main.helpers

import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.mitanex.b12schoolbus.helpers.Utility
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import java.util.Calendar
import java.util.Locale

class Utils {

    companion object {

        fun isNetworkAvailable(context: Context): Boolean {
            return Utility.checkInternetConnection(context)
        }

        fun showDialog(
            context: Context,
            title: String,
            message: String,
            positiveText: String?,
            positiveListener: DialogInterface.OnClickListener?,
            negativeText: String?,
            negativeListener: DialogInterface.OnClickListener?
        ) {
            Utility.showDialog(context, title, message, positiveText, positiveListener, negativeText, negativeListener)
        }

        fun isBeforeNoon(): Boolean {
            // HOUR_OF_DAY runs from 0 to 23 in the default time zone, so 11:59 gives true and
            // 12:00 gives false.
            return Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 12
        }

        fun allPermissionsGranted(context: Context, permissions: Array<String>): Boolean {
            // The check stops at the first permission that is not granted; an empty array gives
            // true.
            return permissions.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }

        fun getDateTimeFromTimestamp(timestamp: Long): String {
            return Utility.getDateTimeFromTimestamp(timestamp)
        }

        fun getBatteryPercentage(context: Context): Int {
            return Utility.getBatteryPercentage(context)
        }

        fun bitmapDescriptorFromVector(context: Context, @DrawableRes vectorResId: Int): BitmapDescriptor? {
            // If no drawable comes back, the method returns null and no bitmap is made.
            val drawable = ContextCompat.getDrawable(context, vectorResId) ?: return null
            // A drawable draws only inside its bounds, so without this step the bitmap would stay
            // blank.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            // The bitmap takes the drawable's intrinsic size in pixels. For example, a 24 dp
            // vector at a density of 2 gives a 48 by 48 bitmap.
            val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            drawable.draw(Canvas(bitmap))
            return BitmapDescriptorFactory.fromBitmap(bitmap)
        }

        fun isGpsEnabled(context: Context): Boolean {
            return com.mitanex.b12schoolbus.helpers.LocationUtils.isGpsEnabled(context)
        }

        fun getDateFromTimestamp(timestamp: Long): String? {
            return Utility.getDateFromTimestamp(timestamp)
        }

        fun isDeviceArabic(): Boolean {
            // Only the language code is compared, so any Arabic region matches, but a non-Arabic
            // language does not.
            return Locale.getDefault().language == "ar"
        }

    }

}

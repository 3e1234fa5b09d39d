package com.mitanex.b12schoolbus.main

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.mitanex.b12schoolbus.R
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import java.util.concurrent.TimeUnit

/**
 * A foreground service that subscribes to location updates.
 *
 * While subscribed, this service broadcasts location updates and posts a foreground service
 * notification.
 */
class ForegroundLocationService : Service() {

    // FusedLocationProviderClient - Main class for receiving location updates.
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient

    // LocationRequest - Requirements for the location updates, i.e., how often you should receive
    // updates, the priority, etc.
    private lateinit var locationRequest: LocationRequest

    // LocationCallback - Called when FusedLocationProviderClient has a new Location.
    private lateinit var locationCallback: LocationCallback

    // Used for creating the notification channel, which is required in API 26+.
    private lateinit var notificationManager: NotificationManager

    override fun onCreate() {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)

        //get location update every 10s
        locationRequest = LocationRequest.create().apply {
            // Updates are wanted every 10 s but may arrive as often as every 5 s when another app
            // requests locations.
            interval = TimeUnit.SECONDS.toMillis(10)
            fastestInterval = TimeUnit.SECONDS.toMillis(5)
            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        }

        // Only lastLocation is broadcast, so any earlier fixes batched into the same result are
        // dropped. LocalBroadcastManager delivers only to receivers in this process.
        locationCallback = object : LocationCallback() {
            override fun onLocationResult(locationResult: LocationResult) {
                super.onLocationResult(locationResult)

                // Broadcast location to Activities
                val intent = Intent(ACTION_FOREGROUND_ONLY_LOCATION_BROADCAST)
                intent.putExtra(EXTRA_LOCATION, locationResult.lastLocation)

                //Send location in broadcast
                LocalBroadcastManager.getInstance(applicationContext)
                    .sendBroadcast(intent)
            }
        }

        // Run the service in the foreground
        startForeground(NOTIFICATION_ID, generateNotification())

    }

    override fun onBind(intent: Intent): IBinder? = null

    /**
     * Each start call subscribes again with the same callback. START_NOT_STICKY means that if the
     * process is killed, tracking stays off until something starts the service again.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        subscribeToLocationUpdates()
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // The stopForeground and stopSelf calls in the completion listener take effect only if
        // removal succeeds.
        unsubscribeToLocationUpdates()
    }

    // Subscribe to location changes.
    private fun subscribeToLocationUpdates() {
        // Callbacks are delivered on the main looper, so onLocationResult runs on the UI thread.
        try {
            // get updates
            fusedLocationProviderClient.requestLocationUpdates(
                locationRequest,
                locationCallback,
                Looper.getMainLooper()
            )
        } catch (unlikely: SecurityException) {
            // missing location permission: no updates are requested
        }
    }

    private fun unsubscribeToLocationUpdates() {
        try {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        stopForeground(true)

                        stopSelf()
                    }
                }
        } catch (unlikely: SecurityException) {
            // missing location permission: nothing to remove
        }
    }

    /**
     * Creating a channel that already exists does not change its importance. The channel's name is
     * the trip_is_active text.
     */
    private fun generateNotification(): Notification {

        val notificationText = getString(R.string.trip_is_active)

        // Create notification channels for O devices
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID,
                notificationText,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }

        // Create notification builder for fluent notification definition
        val notificationBuilder = NotificationCompat.Builder(
            applicationContext,
            NOTIFICATION_CHANNEL_ID
        )

        // Title, small icon, default sound/vibration/lights, ongoing and publicly visible
        return notificationBuilder
            .setContentTitle(notificationText)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setDefaults(Notification.DEFAULT_ALL)
            .setOngoing(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .build()
    }

    companion object {
        /**
         * startForeground rejects an ID of 0, so this must stay non-zero.
         */
        private const val NOTIFICATION_ID = 12345678
        private const val NOTIFICATION_CHANNEL_ID = "channel_01"
        /**
         * Receivers register for this action and read EXTRA_LOCATION, so both strings must match
         * their side.
         */
        const val ACTION_FOREGROUND_ONLY_LOCATION_BROADCAST =
            "action.FOREGROUND_ONLY_LOCATION_BROADCAST"
        const val EXTRA_LOCATION = "extra.LOCATION"

    }
}

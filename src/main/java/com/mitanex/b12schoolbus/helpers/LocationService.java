/*
 * Runs as a foreground service that streams the device location for a trip. onCreate first posts
 * an ongoing notification, then reads the trip ids once from the default preferences. It registers
 * a fused-location callback on the main looper, and each result's newest fix is posted through the
 * tracking service. A failed call or an error status hands that fix to saveOfflineLocation, which
 * stores it locally. onDestroy removes the same callback, so updates stop only when the service is
 * destroyed.
 */
package com.mitanex.b12schoolbus.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.mitanex.b12schoolbus.Application;
import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.api.objects.CosmosLocationBody;
import com.mitanex.b12schoolbus.api.objects.OfflineLocation;
import com.mitanex.b12schoolbus.localStorage.LocalPreferences;
import com.mitanex.b12schoolbus.localStorage.RealmDB;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Foreground tracking service of a started trip. Each fix goes to the tracking host with the ids
 * saved in the default preferences when the trip started. A fix that cannot be sent is kept
 * through RealmDB, and the end-trip request carries it.
 */
public class LocationService extends Service {

    /**
     * startForeground rejects 0, so any fixed non-zero id is used; posting under one constant id
     * keeps a single notification.
     */
    private static final int NOTIFICATION_ID = 12345678;
    /**
     * Shared by the channel created in generateNotification and the builder that posts to it; the
     * two must match on API 26 and later.
     */
    private static final String NOTIFICATION_CHANNEL_ID = "channel_01";

    /**
     * Kept in a field so onDestroy can pass this same instance to removeLocationUpdates.
     */
    private LocationCallback locationCallback;

    @Override
    public void onCreate() {
        super.onCreate();
        // Done before any other setup, so the service is in the foreground as soon as it is
        // created.
        startForeground(NOTIFICATION_ID, generateNotification());

        // Written by UnStartedTripActivity just before it starts this service.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String instanceId = prefs.getString(getString(R.string.trip_id_service), null);
        String tenantId = prefs.getString(getString(R.string.intent_tenant_id), null);
        // Read once here and captured by the callback, so later preference changes do not reach a
        // running service. A missing trip id becomes "0" through the default, while the other two
        // ids are passed on as null.
        String tripId = String.valueOf(prefs.getInt(getString(R.string.trip_id), 0));

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // Only the newest fix of a batch is sent; any earlier fixes in the same result are
                // dropped.
                Location location = locationResult.getLastLocation();
                if (location != null)
                    sendLocation(location, instanceId, tripId, tenantId);
            }
        };

        // Its own callback, so LocationUtils.UnregisterLocationUpdates elsewhere cannot stop it.
        LocationUtils.getFusedLocationProviderClient(this).requestLocationUpdates(
                LocationUtils.getLocationRequest(this), locationCallback, Looper.getMainLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes this a start-only service that gives bindService callers no binder.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocationUtils.getFusedLocationProviderClient(this).removeLocationUpdates(locationCallback);
    }

    private void sendLocation(Location location, String instanceId, String tripId, String tenantId) {
        Application.getCosmosTrackingServerService().sendLocationToCosmosServer(
                new CosmosLocationBody(location.getLatitude(), location.getLongitude(), instanceId, tripId, tenantId))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // isSuccessful is false outside 200–299, so an error status is handled
                        // like a network failure and the fix is kept.
                        if (!response.isSuccessful())
                            saveOfflineLocation(location);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        saveOfflineLocation(location);
                    }
                });
    }

    /**
     * Kept under the stored trip instance id, which is the id End trip reads the fixes back with.
     */
    private void saveOfflineLocation(Location location) {
        // The stored time is the moment of saving, taken from the clock rather than from the fix.
        RealmDB.saveOfflineLocationLocally(new OfflineLocation(
                Utility.getDateTimeFromTimestamp(System.currentTimeMillis()),
                new com.mitanex.b12schoolbus.api.objects.Location(location.getLatitude(),
                        location.getLongitude(), (double) location.getAccuracy()),
                LocalPreferences.getTripInstanceId(this)));
    }

    private Notification generateNotification() {
        String notificationText = getString(R.string.trip_is_active);

        // Notification channels exist only from API 26; on older versions the builder ignores the
        // channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                    notificationText, NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists does not add a second one, so calling
            // this on every onCreate leaves a single channel.
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        // setOngoing keeps the notification from being swiped away while the service runs, and
        // VISIBILITY_PUBLIC shows its text on the lock screen.
        return new NotificationCompat.Builder(getApplicationContext(), NOTIFICATION_CHANNEL_ID)
                .setContentTitle(notificationText)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setDefaults(Notification.DEFAULT_ALL)
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
    }
}

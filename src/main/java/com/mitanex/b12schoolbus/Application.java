/*
 * Process-wide setup: on start it tries to update the security provider, then builds three
 * Retrofit instances over one OkHttp client. It keeps them, along with the app instance, in static
 * fields that the rest of the app reads through the static getters. It also sets the default Realm
 * configuration. The getters return null until onCreate and init have assigned the fields.
 */
package com.mitanex.b12schoolbus;

import androidx.core.content.ContextCompat;

import com.mitanex.b12schoolbus.helpers.LocationUtils;
import com.mitanex.b12schoolbus.main.Constants;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Application extends android.app.Application {

    private static final long DATABASE_VERSION = 1L;
    private static Application mContext;
    private static ApiService apiService;
    private static Retrofit b12ReportsRetrofit;
    private static TrackingServerService cosmosTrackingServerService;


    public static TrackingServerService getCosmosTrackingServerService() {
        return cosmosTrackingServerService;
    }

    public static Application getContext() {
        return mContext;
    }

    public static Retrofit getB12ReportsRetrofit() {
        return b12ReportsRetrofit;
    }

    public static ApiService getApiService() {
        return apiService;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = Application.this;
        // Provider update failures are swallowed, and the finally block still builds the clients
        // and Realm, so startup continues when Play services cannot install the provider.
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
        } finally {
            init();
            setupRealm();
        }
    }

    public void init(){
        // One client is shared by all three Retrofit instances, so the 40-second connect and read
        // timeouts apply to every backend.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS)
                .readTimeout(40, TimeUnit.SECONDS)
                .build();

        // Callbacks run on the main thread, as Retrofit does by itself on a device, because they
        // touch views and the Realm store.
        Executor mainThread = ContextCompat.getMainExecutor(this);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.host("https://api.schoolbus.example")).client(client)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create()).build();

        Retrofit retrofitCosmos = new Retrofit.Builder()
                .baseUrl(Constants.host("https://tracking.schoolbus.example")).client(client)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create()).build();

        // Kept as a Retrofit object rather than a created service, so callers build their own
        // interface from it. It gets no explicit callback executor, unlike the other two.
        b12ReportsRetrofit = new Retrofit.Builder()
                .baseUrl(Constants.host("https://notify.schoolbus.example")).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build();

        // one-shot location request: stop listening as soon as a fix arrives
        LocationUtils.getLocationUpdates(Application.this, location -> {
            // The listener can be called with null. Only a real fix unregisters, so a null keeps
            // the request active.
            if (location != null) {
                LocationUtils.UnregisterLocationUpdates(getApplicationContext());
            }
        });

        apiService = retrofit.create(ApiService.class);
        cosmosTrackingServerService = retrofitCosmos.create(TrackingServerService.class);
    }

    /**
     * Every default Realm instance uses this file name and DATABASE_VERSION. With
     * deleteRealmIfMigrationNeeded, a schema change wipes the stored data instead of failing to
     * open.
     */
    private void setupRealm() {
        Realm.init(this);
        Realm.setDefaultConfiguration(new RealmConfiguration.Builder()
                .schemaVersion(DATABASE_VERSION)
                .deleteRealmIfMigrationNeeded().name("myschoolrealm.realm")
                .build());
    }

}

/*
 * Gathers static helpers used across the app: battery level, connectivity checks, dialogs, date
 * formatting and OAuth token upkeep. Token refresh sends the stored refresh token with a Basic
 * header built from client credentials. It then saves the new access token, refresh token and
 * absolute expiry time, and on a 400 reply wipes preferences and opens LoginActivity. Failures are
 * reported through reportErrorToB12 with a message from buildErrorReportMessage, which adds
 * tenant, phone and app version and has the refresh token masked out of the request body.
 * needToRefreshToken reads the expiry that refreshToken saves.
 */
package com.mitanex.b12schoolbus.helpers;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Base64;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.mitanex.b12schoolbus.ApiService;
import com.mitanex.b12schoolbus.Application;
import com.mitanex.b12schoolbus.CallbackWithRetry;
import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.activities.login.LoginActivity;
import com.mitanex.b12schoolbus.adapters.CallPersonAdapter;
import com.mitanex.b12schoolbus.api.objects.VerifyTokenResponse;
import com.mitanex.b12schoolbus.localStorage.LocalPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import okio.Buffer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utility {
    /**
     * Truncates to a whole percent: level 45 of scale 50 gives 90, and 2 of 3 gives 66. It returns
     * -1 when either extra is missing.
     */
    public static int getBatteryPercentage(Context context) {
        // A null receiver registers nothing and just returns the sticky battery broadcast, so
        // there is nothing to unregister.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level == -1 || scale == -1){
            return -1;
        }
        return (int)(((float)level / (float)scale) * 100.0f);
    }

    /**
     * The dialog is shown only when the list has entries. An empty list shows a toast instead.
     */
    public static void showCallPersonDialog(Context context, List<CallPersonItem> callPersonItemList){
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.call_person_dialog_layout);
        if (callPersonItemList.size() > 0){
            ListView lv = dialog.findViewById(R.id.lv_data);
            lv.setAdapter(new CallPersonAdapter(callPersonItemList, context));
            dialog.show();
        } else {
            Toast.makeText(context, context.getString(R.string.no_available_numbers_atm), Toast.LENGTH_LONG).show();
            dialog.dismiss();
        }
    }

    /**
     * Returns false only when there is no connected active network. A connected network may still
     * lack internet access, which isNetworkAvailable probes.
     */
    public static boolean checkInternetConnection(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The new tokens are stored asynchronously when the response arrives, so callers cannot rely
     * on them right after this returns.
     */
    public static void refreshToken(Context context){
        String authorization = "YOUR_CLIENT_ID:YOUR_CLIENT_SECRET";
        byte[] bytes = {};
        // NO_WRAP keeps the Base64 output on one line, since a line break would corrupt the header
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            bytes = Base64.encode(authorization.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        }
        authorization = "Basic " + new String(bytes);

        final String refreshToken = LocalPreferences.getRefreshToken(context);
        // Sends grant type refresh_token with the tenant id. The refresh token is captured first
        // so it can be masked out of any error report.
        Application.getApiService().refreshToken(authorization, LocalPreferences.getTenantId(context),
                "refresh_token", refreshToken).enqueue(new CallbackWithRetry<VerifyTokenResponse>() {
            @Override
            public void onResponse(Call<VerifyTokenResponse> call, Response<VerifyTokenResponse> response) {
                if (!response.isSuccessful()){
                    // The request body is read back from the raw response, and the refresh token
                    // is redacted from it before the report is sent.
                    reportErrorToB12(buildErrorReportMessage(context, "Failed to refresh token", response.raw() + "", maskValue(bodyToString(response.raw().request().body()), refreshToken)));
                    // A 400 reply is treated as an unusable refresh token, so all stored
                    // preferences are cleared and the login screen opened. Other error codes leave
                    // the stored tokens in place.
                    if (response.code() == 400){
                        LocalPreferences.clearSharedPreferences(context);
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                } else {
                    LocalPreferences.saveAccessToken(context, response.body().getAccessToken());
                    LocalPreferences.saveRefreshToken(context, response.body().getRefreshToken());
                    // expires_in is in seconds and is turned into an absolute millisecond
                    // timestamp. At time 1,000,000 ms with expiresIn 3600, 4,600,000 is saved.
                    LocalPreferences.saveExpiresIn(context, System.currentTimeMillis() + (response.body().getExpiresIn() * 1000L));
                }
            }

            @Override
            public void onFailure(Call<VerifyTokenResponse> call, Throwable t) {
                // Delegates failure handling to the parent callback.
                super.onFailure(call, t);
            }
        });

    }

    /**
     * Replaces the raw value, then its URL-encoded form, so the value is hidden either way. An
     * empty value is skipped because replacing an empty string would insert the marker between
     * every character.
     */
    private static String maskValue(String text, String value) {
        if (text == null || value == null || value.isEmpty()) {
            return text;
        }
        String masked = text.replace(value, "[redacted]");
        try {
            return masked.replace(URLEncoder.encode(value, "UTF-8"), "[redacted]");
        } catch (UnsupportedEncodingException e) {
            return masked;
        }
    }

    /**
     * Refreshes when there is no access token, no stored expiry (-1), or less than three days
     * left. An expiry 2 days away gives true and 5 days away gives false. A passed expiry gives a
     * negative difference and also true.
     */
    public static boolean needToRefreshToken(Context context){
        boolean refresh = true;
        if (LocalPreferences.getAccessToken(context) != null
                && LocalPreferences.getExpiresIn(context) != -1){
            long currentTimeStamp = System.currentTimeMillis();
            long difference = LocalPreferences.getExpiresIn(context) - currentTimeStamp;
            refresh = difference < TimeUnit.DAYS.toMillis(3);
        }
        return refresh;
    }

    /**
     * Returns a language tag such as en-US on Lollipop and later and null on older releases, so
     * callers must handle null.
     */
    public static String getCurrentLocale(Context context){
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return locale.toLanguageTag();
        }

        return null;
    }

    /**
     * Blocks the calling thread until the background probe finishes, bounded by the 1.5 s connect
     * and 1.5 s read timeouts. An interrupted or failed probe counts as unavailable.
     */
    public static boolean isNetworkAvailable(Context context, String url) {
        if (!checkInternetConnection(context)) {
            return false;
        } else {
            try {
                return new NetworkAsync().execute(url).get();
            } catch (ExecutionException | InterruptedException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Replies and failures are ignored, and a null message sends nothing.
     */
    public static void reportErrorToB12(String message){
        if (message != null){
            Application.getB12ReportsRetrofit().create(ApiService.class).reportErrorToB12("Reported from android.<br><br>" + message).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }

    /**
     * Puts HTML line breaks around tenant id, phone and app version so they render as separate
     * lines in the report.
     */
    public static String getUserInfoToReport(Context context){
        return "<br><br> Tenant Id = " + LocalPreferences.getTenantId(context) + "<br>" +
                " Logged User Phone = " + LocalPreferences.getCurrentUserPhoneNumber(context) + "<br>" +
                getAppVersion(context);
    }

    /**
     * Builds the report in this order: error text, user info, response, request.
     */
    public static String buildErrorReportMessage(Context context, String errorText, String response, String request){
        return errorText + getUserInfoToReport(context) + "<br><br> Response: <br>" +
                response + "<br><br> Request: <br>" +
                request;
    }

    /**
     * Probes a URL on a background thread. It counts as reachable only for HTTP 204 with an empty
     * or unknown-length body, so a 200 page counts as unreachable.
     */
    private static class NetworkAsync extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... url) {
            HttpURLConnection urlc = null;
            try {
                URL urlServer = new URL(url[0]);
                urlc = (HttpURLConnection)
                        urlServer.openConnection();
                urlc.setRequestProperty("User-Agent", "Android");
                // Asks the server not to keep the socket alive, since each probe makes a single
                // request.
                urlc.setRequestProperty("Connection", "close");
                // Connecting and reading the reply each time out after 1.5 s.
                urlc.setConnectTimeout(1500);
                urlc.setReadTimeout(1500);
                urlc.connect();
                // A 204 without Content-Length gives -1 and passes, while a 204 declaring 5 bytes
                // fails.
                return (urlc.getResponseCode() == 204 &&
                        (urlc.getContentLength() == 0 ||
                        urlc.getContentLength() == -1));
            } catch (IOException e) {
                return false;
            } finally {
                if (urlc != null) urlc.disconnect();
            }
        }
    }

    /**
     * Writes the body into an okio buffer and reads it as UTF-8. A null body or a write failure
     * yields an empty string.
     */
    public static String bodyToString(final RequestBody request){
        try {
            final Buffer buffer = new Buffer();
            if(request != null)
                request.writeTo(buffer);
            else
                return "";
            return buffer.readUtf8();
        }
        catch (final IOException e) {
            return "";
        }
    }

    /**
     * StringBuffer.reverse keeps surrogate pairs together, so characters outside the basic plane
     * stay intact.
     */
    public static String reverseString(String str){
        return new StringBuffer(str).reverse().toString();
    }

    /**
     * Returns 0 before 11:00:00 and 1 after it: 08:30:00 gives 0 and 14:15:00 gives 1. Exactly
     * 11:00:00 or text that does not parse as HH:mm:ss gives -1.
     */
    public static int checkTimeForStartTrip(String startTime) {
        Date time = null;
        Date cutoff = null;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        try {
            time = sdf.parse(startTime);
            cutoff = sdf.parse("11:00:00");
            if (time.before(cutoff))
                return 0;
            else if (time.after(cutoff))
                return 1;
        } catch (ParseException ignored) {}

        return -1;
    }

    /**
     * Formats versionCode and versionName as an HTML fragment for error reports.
     */
    public static String getAppVersion(Context context){
        PackageInfo pinfo = null;
        PackageManager manager = context.getPackageManager();
        try {
            pinfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "VersionCode = " + pinfo.versionCode +
                "<br>VersionName = " + pinfo.versionName;
    }

    /**
     * Formats epoch milliseconds in UTC without a zone marker, so readers of the string must
     * assume UTC.
     */
    public static String getDateTimeFromTimestamp(Long timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * Also uses UTC, so near midnight the day can differ from the device's local date.
     */
    public static String getDateFromTimestamp(Long timestamp){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(new Date(timestamp));
    }

    /**
     * Not cancelable, so the user must pick a button. A null listener leaves that button just
     * dismissing the dialog.
     */
    public static void showDialog(Context context, String title, String message, String positiveButtonText, DialogInterface.OnClickListener positiveClickListener, String negativeButtonText, DialogInterface.OnClickListener negativeClickListener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonText, positiveClickListener)
                .setNegativeButton(negativeButtonText, negativeClickListener)
                .setCancelable(false)
                .show();
    }

}

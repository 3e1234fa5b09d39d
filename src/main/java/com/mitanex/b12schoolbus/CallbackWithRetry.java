/*
 * Base Retrofit callback that answers a failed call by retrying it or by sending the user to an
 * error screen. Subclasses supply onResponse, and a subclass that overrides onFailure must call
 * super to keep this behavior. Each retry reuses this same instance, so its counter caps the
 * attempts for one logical request.
 */
package com.mitanex.b12schoolbus;

import android.content.Context;
import android.content.Intent;

import com.mitanex.b12schoolbus.activities.ErrorActivity;
import com.mitanex.b12schoolbus.activities.NoInternetActivity;
import com.mitanex.b12schoolbus.helpers.Utility;
import com.mitanex.b12schoolbus.main.Constants;

import retrofit2.Call;
import retrofit2.Callback;

public abstract class CallbackWithRetry<T> implements Callback<T> {

    private static final int TOTAL_RETRIES = 3;
    /**
     * Increments on every failure. The post-increment test lets failures one to three retry
     * (counts 0, 1, 2 are below 3), so the fourth failure in a row goes to the report branch.
     */
    private int retryCount = 0;

    @Override
    public void onFailure(Call<T> call, Throwable throwable) {
        Context context = Application.getContext();
        if (retryCount++ < TOTAL_RETRIES) {
            // The call is retried only when both isNetworkAvailable checks pass, first against a
            // general URL and then against the backend heartbeat. If the first check fails,
            // NoInternetActivity opens and nothing is reported.
            if (Utility.isNetworkAvailable(context, Constants.host("https://clients3.google.com/generate_204"))){
                if (Utility.isNetworkAvailable(context,Constants.host("https://api.schoolbus.example/api/heartbeat/getheartbeat"))){
                    retry(call);
                } else {
                    // internet works but the backend is unreachable: report it
                    Utility.reportErrorToB12(getErrorMessage(context,call, throwable, "Could not reach B12."));
                    // NEW_TASK is required because the context here is the Application, not an
                    // Activity.
                    context.startActivity(new Intent(context, ErrorActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            } else {
                context.startActivity(new Intent(context, NoInternetActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        } else {
            Utility.reportErrorToB12(getErrorMessage(context,call, throwable, "Could not execute call and finished retry limits."));
            context.startActivity(new Intent(context, ErrorActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    private void retry(Call<T> call) {
        // A Retrofit Call can run only once, so a clone is enqueued. Passing this keeps retryCount
        // across attempts.
        call.clone().enqueue(this);
    }

    private String getErrorMessage(Context context,Call<T> call, Throwable throwable,String errorLogTitle){

        String errorCause = "NA";
        String errorMessage = "NA";

        // Only the cause is reported, so a null throwable, or one without a cause, leaves both
        // fields as "NA".
        if (throwable != null && throwable.getCause() != null) {
            errorCause = throwable.getCause().toString();
            errorMessage = throwable.getCause().getMessage();
        }

        return errorLogTitle + Utility.getUserInfoToReport(context) + "<br> Url Failed = "
                + call.request().url()
                + "<br><br> Error Message : <br>" + errorMessage
                + "<br><br> Error Cause : <br>" + errorCause;
    }


}

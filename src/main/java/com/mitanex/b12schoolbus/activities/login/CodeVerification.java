/*
 * Second login screen: it asks the server to send a code to the number passed from LoginActivity,
 * then exchanges the code the user types for access and refresh tokens. On success the tokens and
 * tenant are written to two preference stores, HomeActivity opens, and the login screens are
 * finished. The Next button stays disabled until the code request answers. The loading view is
 * shown while a token request is in flight.
 */
package com.mitanex.b12schoolbus.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mitanex.b12schoolbus.Application;
import com.mitanex.b12schoolbus.CallbackWithRetry;
import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.activities.home.HomeActivity;
import com.mitanex.b12schoolbus.api.objects.PhoneNumberLoginRequestObj;
import com.mitanex.b12schoolbus.api.objects.VerifyPhoneNumberResponse;
import com.mitanex.b12schoolbus.api.objects.VerifyTokenResponse;
import com.mitanex.b12schoolbus.helpers.Utility;
import com.mitanex.b12schoolbus.localStorage.LocalPreferences;
import com.mitanex.b12schoolbus.main.BaseActivity;
import com.mitanex.b12schoolbus.main.Constants;

import java.nio.charset.StandardCharsets;

import retrofit2.Call;
import retrofit2.Response;

public class CodeVerification extends BaseActivity {

    EditText et_code;
    Button btn_next;
    View loadingView;
    String phoneNumber, tenantId;
    String verificationCode = null;
    /**
     * Counts reversed-code attempts. It is never reset, so only the first rejected code in this
     * screen's life gets the second try, and later rejections go straight to the invalid-code
     * message.
     */
    int counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_verification);
        et_code = findViewById(R.id.et_code);
        btn_next = findViewById(R.id.btn_next);
        btn_next.setEnabled(false);
        loadingView = findViewById(R.id.loadingView);
        this.<Toolbar>findViewById(R.id.toolbar).setNavigationOnClickListener(this::goBack);
        TextView txt_number = findViewById(R.id.txt_number);

        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra(getString(R.string.intent_phone_number));
        tenantId = intent.getStringExtra(getString(R.string.intent_tenant_id));

        // Both extras come from LoginActivity. If either is missing, no code is requested and Next
        // stays disabled.
        if (phoneNumber != null && tenantId != null) {
            txt_number.setText(phoneNumber);

            PhoneNumberLoginRequestObj bodyObj = new PhoneNumberLoginRequestObj();
            bodyObj.setPhone(phoneNumber);
            Application.getApiService().verifyPhoneNumber(tenantId, bodyObj)
                    .enqueue(new CallbackWithRetry<VerifyPhoneNumberResponse>() {
                        @Override
                        public void onResponse(Call<VerifyPhoneNumberResponse> call, Response<VerifyPhoneNumberResponse> response) {
                            // Enabled whatever the status code, so an error response still lets
                            // the user enter a code.
                            btn_next.setEnabled(true);
                        }

                        @Override
                        public void onFailure(Call<VerifyPhoneNumberResponse> call, Throwable t) {
                            // The retrying or error navigation is done by CallbackWithRetry; this
                            // override adds nothing further.
                            super.onFailure(call,t);
                        }
                    });
        }
    }

    public void goBack(View view) {
        finish();
    }

    public void next(View view) {
        verificationCode = et_code.getText().toString();
        // Only a six-character entry such as "123456" is sent. Anything shorter or longer shows
        // the long invalid-code toast.
        if (verificationCode != "" && verificationCode.length() == 6) {
            loadingView.setVisibility(View.VISIBLE);
            // The token endpoint takes HTTP Basic client credentials: the client id and secret
            // joined by a colon, Base64-encoded with NO_WRAP so no newline ends up inside the
            // header.
            byte[] data = Base64.encode("phone_number_authentication:CLIENT_SECRET".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            String authHeader = "Basic " + new String(data);

            Application.getApiService().verifyToken(authHeader, tenantId, phoneNumber, "phone_number_token", verificationCode)
                    .enqueue(new CallbackWithRetry<VerifyTokenResponse>() {
                        @Override
                        public void onResponse(Call<VerifyTokenResponse> call, Response<VerifyTokenResponse> response) {
                            if (response.isSuccessful()) {
                                goToHome(response);
                            } else {
                                // one more attempt with the code reversed
                                if(counter<1){
                                    counter++;
                                    Application.getApiService().verifyToken(authHeader, tenantId, phoneNumber,
                                            "phone_number_token", Utility.reverseString(verificationCode))
                                            .enqueue(new CallbackWithRetry<VerifyTokenResponse>() {
                                                @Override
                                                public void onResponse(Call<VerifyTokenResponse> call, Response<VerifyTokenResponse> response) {
                                                    if (response.isSuccessful()) {
                                                        goToHome(response);
                                                    } else {
                                                        // The HTTP status is appended to the message, e.g.
                                                        // "(400)".
                                                        loadingView.setVisibility(View.GONE);
                                                        Toast.makeText(CodeVerification.this,
                                                                getString(R.string.invalid_code) + " (" + response.code() + ")",
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                                    }
                                                }

                                                @Override
                                                public void onFailure(Call<VerifyTokenResponse> call, Throwable t) {
                                                    super.onFailure(call,t);
                                                    // The loading view is hidden right after super runs,
                                                    // even when super has just enqueued a retry, so that
                                                    // retry runs with the overlay gone.
                                                    loadingView.setVisibility(View.GONE);
                                                }
                                            });
                                }else{
                                    loadingView.setVisibility(View.GONE);
                                    Toast.makeText(CodeVerification.this,
                                            getString(R.string.invalid_code),
                                            Toast.LENGTH_SHORT)
                                            .show();
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<VerifyTokenResponse> call, Throwable t) {
                            super.onFailure(call,t);
                            loadingView.setVisibility(View.GONE);
                        }
                    });

        } else {
            Toast.makeText(this, getString(R.string.invalid_code),
                    Toast.LENGTH_LONG)
                    .show();
        }
    }

    private void goToHome(Response<VerifyTokenResponse> response) {

        LocalPreferences.saveAccessToken(this, response.body().getAccessToken());
        LocalPreferences.saveRefreshToken(this, response.body().getRefreshToken());
        LocalPreferences.saveTenantId(this, tenantId);
        // The expiry is converted to an absolute time in milliseconds: for example, 3600 becomes
        // the current time plus 3,600,000.
        LocalPreferences.saveExpiresIn(this, response.body().getExpiresIn() * 1000L + System.currentTimeMillis());
        LocalPreferences.saveCurrentUserPhoneNumber(this, phoneNumber);
        // HomeActivity reads the session from the newer store, where CodeVerificationActivity saves it.
        com.mitanex.b12schoolbus.main.helpers.LocalPreferences.Companion session =
                com.mitanex.b12schoolbus.main.helpers.LocalPreferences.Companion;
        session.saveAccessToken(this, response.body().getAccessToken());
        session.saveRefreshToken(this, response.body().getRefreshToken());
        session.saveTenantId(this, tenantId);
        // Only the newer store receives the login type, while the expiry and phone number go only
        // to the older one.
        session.saveLoginType(this, Constants.LOGIN_PHONE_NUMBER);

        Intent intent = new Intent(CodeVerification.this, HomeActivity.class);
        // finishAffinity below closes this screen and the activities beneath it in the task, so
        // Back from HomeActivity does not return to login.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        loadingView.setVisibility(View.GONE);

        finishAffinity();
    }
}

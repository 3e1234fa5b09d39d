/*
 * First login screen: it builds the full number from the chosen country code and the typed digits,
 * asks the backend which tenants that number belongs to, and forwards to CodeVerification with the
 * number and a tenant id. With one tenant it forwards at once. With several, it opens
 * SelectTenantActivity for a result and forwards from onActivityResult once a tenant is chosen,
 * saving that tenant's logo, admin number and name when a logo URL comes back.
 */
package com.mitanex.b12schoolbus.activities.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.mitanex.b12schoolbus.Application;
import com.mitanex.b12schoolbus.CallbackWithRetry;
import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.adapters.CountryAdapter;
import com.mitanex.b12schoolbus.api.objects.TenantsResult;
import com.mitanex.b12schoolbus.api.objects.UserTenantsResponse;
import com.mitanex.b12schoolbus.helpers.CountryItem;
import com.mitanex.b12schoolbus.localStorage.LocalPreferences;
import com.mitanex.b12schoolbus.main.BaseActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    /**
     * countryCode is set only by the spinner listener. phoneNumber is kept in a field because
     * onActivityResult needs it after the tenant picker returns.
     */
    String countryCode, phoneNumber, tenantId;
    private ArrayList<CountryItem> countryList;
    Spinner countrySpinner;
    EditText et_phone_number;
    View loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        et_phone_number = findViewById(R.id.et_phone_number);
        loadingView = findViewById(R.id.loadingView);

        initList();
        countrySpinner = findViewById(R.id.spinner_countries);
        CountryAdapter countryAdapter = new CountryAdapter(this, countryList);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                CountryItem countryItem = (CountryItem) parent.getItemAtPosition(position);
                countryCode = countryItem.getCountryCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void initList() {
        countryList = new ArrayList<>();
        // The list holds a single country, so every number gets this prefix.
        countryList.add(new CountryItem("962", R.drawable.jordan_flag));
    }

    public void next(View view) {

        String phone = et_phone_number.getText().toString();
        // One leading zero is dropped, so the local and short forms give the same number:
        // "0791234567" and "791234567" both become "962791234567".
        if (phone.startsWith("0")) {
            phone = phone.substring(1);
        }
        phoneNumber = countryCode + phone;
        // matches treats countryCode as a regular expression over the whole string. With empty
        // input phoneNumber equals the code, e.g. "962", so it matches and the enter-number toast
        // shows instead of a request.
        if (phoneNumber.matches(countryCode)) {
            Toast.makeText(this, getString(R.string.please_enter_phone_number), Toast.LENGTH_LONG).show();
        } else {
            loadingView.setVisibility(View.VISIBLE);

            Application.getApiService().getUserTenants(phoneNumber)
                    .enqueue(new CallbackWithRetry<UserTenantsResponse>() {
                        @Override
                        public void onResponse(Call<UserTenantsResponse> call, Response<UserTenantsResponse> response) {
                            if (!response.isSuccessful()) {
                                loadingView.setVisibility(View.GONE);
                                Toast.makeText(LoginActivity.this, getString(R.string.error) + " (" + response.code() + ")",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                UserTenantsResponse tenantsResponse = response.body();
                                // An empty tenant array shows the wrong-phone toast, and nothing
                                // is forwarded.
                                if (tenantsResponse.getResult().length < 1) {
                                    loadingView.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), getString(R.string.wrong_phone), Toast.LENGTH_SHORT).show();
                                } else {

                                    List<TenantsResult> list = Arrays.asList(tenantsResponse.getResult());
                                    if (list.size() == 1) {
                                        Intent intent = new Intent(LoginActivity.this, CodeVerification.class);
                                        intent.putExtra(getString(R.string.intent_phone_number), phoneNumber);
                                        intent.putExtra(getString(R.string.intent_tenant_id), list.get(0).getId());
                                        startActivity(intent);

                                        loadingView.setVisibility(View.GONE);
                                    } else {
                                        loadingView.setVisibility(View.GONE);
                                        Intent intent = new Intent(LoginActivity.this, SelectTenantActivity.class);
                                        // Arrays.asList returns a serializable List, which lets
                                        // the whole tenant list travel in one intent extra.
                                        intent.putExtra(getString(R.string.intent_result), (Serializable) list);
                                        // Request code 200 ties this launch to the check in
                                        // onActivityResult; changing one without the other drops
                                        // the result.
                                        startActivityForResult(intent, 200);
                                    }
                                    loadingView.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<UserTenantsResponse> call, Throwable t) {
                            super.onFailure(call,t);
                            // Hides the overlay right after super, which may already have enqueued
                            // a retry.
                            loadingView.setVisibility(View.GONE);
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or any other request code is ignored, leaving the user on this screen.
        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            loadingView.setVisibility(View.GONE);
            tenantId = data.getStringExtra(getString(R.string.intent_tenant_id));
            String url = data.getStringExtra(getString(R.string.intent_tenant_logo_url));
            // A result without a tenant id does nothing. The logo URL gates saving the extra
            // tenant details, so without one those stored values are left untouched here.
            if (tenantId != null) {
                Intent intent = new Intent(this, CodeVerification.class);
                intent.putExtra(getString(R.string.intent_phone_number), phoneNumber);
                intent.putExtra(getString(R.string.intent_tenant_id), tenantId);
                if( url != null){
                    LocalPreferences.saveTenantLogoUrl(this ,url);
                    LocalPreferences.saveTenantAdminNumber(this,data.getStringExtra(getString(R.string.intent_tenant_admin_number)));
                    LocalPreferences.saveTenantName(this,data.getStringExtra(getString(R.string.intent_tenant_name)));
                }
                startActivity(intent);
            }
        }
    }
}

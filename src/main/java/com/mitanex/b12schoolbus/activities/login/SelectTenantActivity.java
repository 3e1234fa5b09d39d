/*
 * Shows the tenant list handed over in the launching intent and returns the tapped tenant to the
 * caller. The list arrives as a serializable extra and is given to SelectTenantListAdapter. A tap
 * packs that tenant's id, logo URL, name and admin phone number into a result intent, then
 * finishes.
 */
package com.mitanex.b12schoolbus.activities.login;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.adapters.SelectTenantListAdapter;
import com.mitanex.b12schoolbus.api.objects.TenantsResult;
import com.mitanex.b12schoolbus.main.BaseActivity;

import java.util.List;

public class SelectTenantActivity extends BaseActivity {

    ListView listView;
    private List<TenantsResult> resultList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tenant);

        listView = findViewById(R.id.tenantsListView);

        Intent intent = getIntent();
        // The caller must put a serializable List of TenantsResult under this key. A missing extra
        // gives a null list, which is passed straight to the adapter.
        resultList = (List<TenantsResult>) intent.getSerializableExtra(getString(R.string.intent_result));

        SelectTenantListAdapter listAdapter = new SelectTenantListAdapter(this, resultList);

        listView.setAdapter(listAdapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The result is delivered through setResult to whoever started this screen for a
            // result. Naming LoginActivity in the intent does not start it.
            Intent resultIntent = new Intent(this, LoginActivity.class);
            // The list position indexes resultList directly, so the adapter's rows must keep the
            // same order as resultList.
            resultIntent.putExtra(getString(R.string.intent_tenant_id), resultList.get(position).getId());
            resultIntent.putExtra(getString(R.string.intent_tenant_logo_url), resultList.get(position).getTenantLogoUrl());
            resultIntent.putExtra(getString(R.string.intent_tenant_name), resultList.get(position).getTenantName());
            resultIntent.putExtra(getString(R.string.intent_tenant_admin_number), resultList.get(position).getPhoneNumber());
            setResult(RESULT_OK, resultIntent);
            finish();
        });
    }
}

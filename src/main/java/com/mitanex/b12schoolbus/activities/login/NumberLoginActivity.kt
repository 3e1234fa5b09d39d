/*
 * Runs a phone-number login screen for a country passed in the intent as JSON, showing its dial
 * code. On Next it builds the full number from the dial code plus the typed digits. The first
 * press asks Api for the tenants linked to that number: one tenant opens code verification at
 * once, and several fill a spinner. The next press then uses the chosen tenant. selectedCountry
 * and selectedTenant are the state shared by the click, text-change and callback handlers.
 */
package com.mitanex.b12schoolbus.activities.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.databinding.ActivityNumberLoginBinding
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.Extensions
import com.mitanex.b12schoolbus.models.country.Country
import com.mitanex.b12schoolbus.models.tenant.Tenant
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter

class NumberLoginActivity : AppCompatActivity() {
    private lateinit var binding: ActivityNumberLoginBinding
    private var selectedCountry: Country? = null
    private var selectedTenant: Tenant? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNumberLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val countryJson = intent.getStringExtra("country")
        // A missing "country" extra gives a null string, which Gson turns into a null
        // selectedCountry.
        selectedCountry = Gson().fromJson(countryJson, object : TypeToken<Country>(){}.type)
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        binding.btnNext.setOnClickListener {
            nextClicked()
        }
        // An edited number drops the tenant of the earlier lookup, so Next looks it up again.
        binding.etPhoneNumber.doAfterTextChanged { clearTenantSpinner() }
        binding.btnEmailLogin.setOnClickListener {
            startActivity(Intent(this, EmailLoginActivity::class.java))
            finish()
        }
        Extensions.notNull(selectedCountry) {
            binding.txtCountryCode.text = "+${it.dial}"
            binding.btnEmailLogin.visibility = if (it.isEmailAuthenticationEnabled) View.VISIBLE else View.GONE
        }
    }

    private fun nextClicked() {
        val phone = binding.etPhoneNumber.text.toString()
        // The dial code is joined with no plus sign, so dial "44" and phone "7700" give "447700".
        val number = "${selectedCountry?.dial}$phone"
        // A tenant is set only by the spinner or a single-tenant result, so its presence means the
        // lookup already ran for this number.
        if (selectedTenant != null && selectedCountry != null) {
            goToCodeVerification(number, selectedTenant!!.id)
        } else {
            getUserTenants(number)
        }
    }

    private fun clearTenantSpinner() {
        selectedTenant = null
        // INVISIBLE rather than GONE keeps the spinner's layout space, so the screen does not
        // shift when it appears.
        binding.spTenant.visibility = View.INVISIBLE
    }

    private fun showTenantSelection(tenants: List<Tenant>) {
        val spinnerAdapter = MaterialSpinnerAdapter(this, tenants)
        binding.spTenant.setAdapter(spinnerAdapter)
        binding.spTenant.setOnItemSelectedListener { view, position, id, item ->
            selectedTenant = item as Tenant
        }
        // Defaulting to the first tenant lets the next Next proceed even if the user never touches
        // the spinner.
        selectedTenant = tenants.first()
        binding.spTenant.visibility = View.VISIBLE
    }

    private fun goToCodeVerification(number: String, tenantId: String) {
        startActivity(Intent(this, CodeVerificationActivity::class.java)
            .putExtra("phone_number", number)
            .putExtra("tenant_id", tenantId))
    }

    private fun getUserTenants(number: String) {
        binding.loadingView.root.visibility = View.VISIBLE
        // Clearing first means a tenant from an earlier number cannot outlive a new lookup.
        clearTenantSpinner()
        Api.getPhoneNumberUserTenants(number) { status, tenants, errorType ->
            binding.loadingView.root.visibility = View.GONE
            if (status) {
                if (!tenants.isNullOrEmpty()) {
                    if (tenants.size > 1) {
                        showTenantSelection(tenants)
                    } else {
                        // Keeping the tenant means returning to this screen and pressing Next
                        // skips the lookup.
                        selectedTenant = tenants.first()
                        goToCodeVerification(number, tenants.first().id)
                    }
                } else {
                    // A successful call with no tenants is reported as an invalid number.
                    Toast.makeText(applicationContext, getString(R.string.invalid_phone_number), Toast.LENGTH_SHORT).show()
                }
            } else {
                // Only a connection failure gets its own message; every other error type shares
                // the generic one.
                if (errorType == Api.Companion.ErrorType.CONNECTION_FAILURE) {
                    Toast.makeText(applicationContext, getString(R.string.connection_error), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(applicationContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
}

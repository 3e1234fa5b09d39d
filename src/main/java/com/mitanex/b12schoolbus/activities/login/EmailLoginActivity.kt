/*
 * Signs a user in by e-mail. The entered address is checked, the tenants it belongs to are looked
 * up, and an AppAuth authorization flow is launched for the chosen tenant. When the browser flow
 * returns, the authorization code is exchanged for tokens, which are stored with the tenant id and
 * login type before the home screen opens. selectedTenant is the shared state: it stays null until
 * a lookup or a spinner choice sets it, and any edit of the e-mail clears it, so Next either
 * authorizes at once or first fetches tenants.
 */
package com.mitanex.b12schoolbus.activities.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.activities.home.HomeActivity
import com.mitanex.b12schoolbus.databinding.ActivityEmailLoginBinding
import com.mitanex.b12schoolbus.main.Constants
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.AppAuth
import com.mitanex.b12schoolbus.main.helpers.Extensions
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.models.tenant.Tenant
import com.jaredrummler.materialspinner.MaterialSpinnerAdapter
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.ClientSecretBasic

class EmailLoginActivity : AppCompatActivity() {

    lateinit var binding: ActivityEmailLoginBinding
    /**
     * Null means no tenant is chosen for the current e-mail. nextClicked branches on it, and the
     * token callback reads it to save the tenant id.
     */
    private var selectedTenant: Tenant? = null
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity reaches the started state.
     */
    private val appAuthResultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data.notNull { data: Intent ->
                    AuthorizationResponse.fromIntent(data).notNull { response: AuthorizationResponse ->
                        binding.loadingView.root.visibility = View.VISIBLE
                        val authService = AppAuth.getAuthorizationService(this)
                        val tokenRequest = response.createTokenExchangeRequest()
                        val clientAuth = ClientSecretBasic("CLIENT_SECRET_PLACEHOLDER")
                        authService.performTokenRequest(tokenRequest, clientAuth) { tokenResponse, exception ->
                            binding.loadingView.root.visibility = View.GONE
                            // A null token response shows a generic error and keeps the user on
                            // this screen, while a non-null one runs the storage block below.
                            if (tokenResponse == null) {
                                Toast.makeText(applicationContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                            }
                            tokenResponse.notNull {
                                // Each token is saved only when present, so a response without a
                                // refresh token leaves any stored refresh token as it was.
                                it.accessToken.notNull { accessToken ->
                                    LocalPreferences.saveAccessToken(this, accessToken)
                                }
                                it.refreshToken.notNull { refreshToken ->
                                    LocalPreferences.saveRefreshToken(this, refreshToken)
                                }
                                LocalPreferences.saveTenantId(this, selectedTenant!!.id)
                                // login type of the e-mail sign-in
                                LocalPreferences.saveLoginType(this, Constants.LOGIN_EMAIL)
                                startActivity(Intent(this@EmailLoginActivity, HomeActivity::class.java))
                                // finishAffinity closes this screen and the screens below it in
                                // the task, so Back from home does not lead back to the login
                                // flow.
                                finishAffinity()
                            }
                        }
                    }
                }
            }
        }

    /**
     * The request is built from the e-mail, tenant id and identity provider, and its result
     * arrives in appAuthResultLauncher.
     */
    private fun startAppAuth(email: String, tenantId: String, idp: String) {
        val service = AppAuth.getAuthorizationService(this)
        val authRequest = AppAuth.getAuthorizationRequest(email, tenantId, idp)
        val intent = service.getAuthorizationRequestIntent(authRequest)
        intent.action = "android.support.customtabs.action.CustomTabsService"
        appAuthResultLauncher.launch(intent)
    }

    /**
     * An empty or null list shows the invalid e-mail message. One tenant is selected and
     * authorized at once. Two or more fill the spinner, and the user must press Next again.
     */
    private fun getUserTenants(email: String) {
        binding.loadingView.root.visibility = View.VISIBLE
        clearTenantSpinner()
        Api.getEmailUserTenants(email) { success, tenants, errorType ->
            binding.loadingView.root.visibility = View.GONE
            if (success) {
                if (tenants.isNullOrEmpty()) {
                    Toast.makeText(applicationContext, getString(R.string.invalid_email), Toast.LENGTH_SHORT).show()
                }
                else if (tenants.size > 1) {
                    showTenantSelection(tenants)
                }
                else {
                    selectedTenant = tenants.first()
                    startAppAuth(email, tenants.first().id, tenants.first().preferredIdp)
                }
            }
            else {
                // A connection failure gets its own message, and every other error type gets the
                // generic one.
                if (errorType == Api.Companion.ErrorType.CONNECTION_FAILURE) {
                    Toast.makeText(applicationContext, getString(R.string.connection_error), Toast.LENGTH_SHORT).show()
                }
                else {
                    Toast.makeText(applicationContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner's space in the layout, so the screen does not
     * shift.
     */
    private fun clearTenantSpinner() {
        selectedTenant = null
        binding.spTenant.visibility = View.INVISIBLE
    }

    private fun showTenantSelection(tenants: List<Tenant>) {
        val adapter = MaterialSpinnerAdapter<Tenant>(this, tenants)
        binding.spTenant.setAdapter(adapter)
        binding.spTenant.setOnItemSelectedListener { _, _, _, item ->
            selectedTenant = item as Tenant
        }
        // The first tenant is the default, so a second press of Next works even if the spinner is
        // never touched. For example, with tenants A and B, the second press authorizes against A
        // unless B was picked.
        selectedTenant = tenants.first()
        binding.spTenant.visibility = View.VISIBLE
    }

    private fun nextClicked() {
        val email = binding.etEmail.text.toString()
        // With a valid e-mail, an existing tenant choice skips the lookup. Otherwise the tenants
        // are fetched first.
        if (Extensions.isEmailValid(email)) {
            selectedTenant?.let {
                startAppAuth(email, it.id, it.preferredIdp)
            } ?: run {
                getUserTenants(email)
            }
        }
        else {
            Toast.makeText(this, getString(R.string.invalid_email), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.toolbar.setNavigationOnClickListener {
            finish()
        }
        binding.btnNext.setOnClickListener {
            nextClicked()
        }
        // An edited e-mail drops the tenant of the earlier lookup, so Next looks it up again.
        binding.etEmail.doAfterTextChanged { clearTenantSpinner() }
    }
}

package com.mitanex.b12schoolbus.activities.login

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.activities.home.HomeActivity
import com.mitanex.b12schoolbus.databinding.ActivityCodeVerificationBinding
import com.mitanex.b12schoolbus.main.Constants
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.poovam.pinedittextfield.PinField

/**
 * Second phone-login step: requests a code for the number, then exchanges the entered code for
 * tokens.
 */
class CodeVerificationActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCodeVerificationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCodeVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        /**
         * Get the phone number from the intent extras
         */
        val phoneNumber = intent.extras?.getString("phone_number", "")

        /**
         * Get the tenant ID from the intent extras
         */
        val tenantId = intent.extras?.getString("tenant_id", "")

        /**
         * Handle the navigation click for the toolbar
         */
        binding.toolbar.setNavigationOnClickListener {
            finish()
        }

        /**
         * Set the phone number text in the TextView
         */
        binding.txtPhoneNumber.text = phoneNumber

        /**
         * Check if phoneNumber and tenantId are not null or blank
         */
        if (!phoneNumber.isNullOrBlank() && !tenantId.isNullOrBlank()) {
            /**
             * Verify the phone number using the API
             */
            Api.verifyPhoneNumber(tenantId, phoneNumber)

            /**
             * Set the OnTextCompleteListener for the PinField
             * Call the verifyToken function when the text is complete
             */
            binding.etCode.setOnTextCompleteListener(object : PinField.OnTextCompleteListener {
                override fun onTextComplete(enteredText: String): Boolean {
                    // Both values are non-blank here, because the listeners are only attached
                    // after that check; with missing extras no code is requested and entry does
                    // nothing.
                    verifyToken(enteredText, phoneNumber, tenantId)
                    return true
                }
            })

            /**
             * Set the OnClickListener for the "Next" button
             * Call the verifyToken function if the PinField is not blank
             */
            binding.btnNext.setOnClickListener {
                // Manual submit for the same code; the blank check keeps an empty code from being
                // sent. Either path may call verifyToken.
                if (binding.etCode.text.isNullOrBlank().not()) {
                    verifyToken(binding.etCode.text.toString(), phoneNumber, tenantId)
                }
            }
        }
    }

    /**
     * Verify the token using the phone number and tenant ID
     */
    private fun verifyToken(code: String, phoneNumber: String, tenantId: String) {
        /**
         * Show the loading view
         */
        binding.loadingView.root.isVisible = true

        // The loading view is hidden first, whatever the outcome.
        Api.verifyToken(phoneNumber, tenantId, code) { isSuccess, authModel, type ->
            /**
             * Hide the loading view
             */
            binding.loadingView.root.isVisible = false

            /**
             * Check if the request was successful
             */
            if (isSuccess) {
                /**
                 * Save the authentication data and start the HomeActivity
                 */
                authModel.notNull {
                    // Type 1 makes MainActivity refresh through the phone-login token path on
                    // later launches.
                    LocalPreferences.saveAccessToken(this, it.accessToken)
                    LocalPreferences.saveRefreshToken(this, it.refreshToken)
                    // The tenant ID from the intent is stored with the tokens because MainActivity
                    // needs both to restore a session.
                    LocalPreferences.saveTenantId(this, tenantId)
                    // Phone login
                    LocalPreferences.saveLoginType(this, Constants.LOGIN_PHONE_NUMBER)

                    startActivity(Intent(this, HomeActivity::class.java))
                    // Clears the login screens from the task so back does not return to them.
                    finishAffinity()
                }
            } else {
                /**
                 * Show an appropriate error message based on the error type
                 */
                if (type == Api.Companion.ErrorType.CONNECTION_FAILURE) {
                    // Only connection failures get their own message; every other failure is
                    // reported as an incorrect code.
                    Toast.makeText(
                        this@CodeVerificationActivity,
                        getString(R.string.connection_error),
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    Toast.makeText(
                        this@CodeVerificationActivity,
                        getString(R.string.incorrect_code),
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        }
    }
}

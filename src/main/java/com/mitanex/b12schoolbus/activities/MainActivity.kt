/*
 * Chooses the first screen at launch. Without a network it opens NoInternetActivity; with no
 * stored refresh token or tenant ID it goes to country selection. Otherwise it refreshes the
 * session according to the stored login type. Phone logins refresh through Api and save the new
 * tokens; email logins refresh through AppAuth. Either path then opens HomeActivity on success or
 * CountryActivity on failure.
 */
package com.mitanex.b12schoolbus.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12schoolbus.activities.home.HomeActivity
import com.mitanex.b12schoolbus.activities.login.CountryActivity
import com.mitanex.b12schoolbus.databinding.ActivityMainBinding
import com.mitanex.b12schoolbus.main.Constants
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.AppAuth
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.main.helpers.Utils

class MainActivity : AppCompatActivity() {
    private lateinit var binding: ActivityMainBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (Utils.isNetworkAvailable(this)) {
            val refreshToken = LocalPreferences.getRefreshToken(this)
            val tenantId = LocalPreferences.getTenantId(this)

            // Blank values count as missing, since the phone refresh below needs both values.
            if (refreshToken.isNullOrBlank() || tenantId.isNullOrBlank()) {
                startActivity(Intent(this@MainActivity, CountryActivity::class.java))
                // finishAffinity clears this activity and any below it in the task, so Back cannot
                // return to this launch screen.
                finishAffinity()

                return
            }

            LocalPreferences.getLoginType(this).notNull { loginType ->
                when (loginType) {
                    // Phone login
                    Constants.LOGIN_PHONE_NUMBER -> {
                        // The refreshed access and refresh tokens replace the stored ones, and the
                        // unchanged tenant ID is written back with them.
                        Api.refreshToken(refreshToken, tenantId) { isSuccess, authModel ->
                            if (isSuccess) {
                                authModel.notNull {
                                    LocalPreferences.saveAccessToken(this, it.accessToken)
                                    LocalPreferences.saveRefreshToken(this, it.refreshToken)
                                    LocalPreferences.saveTenantId(this, tenantId)

                                    startActivity(Intent(this, HomeActivity::class.java))
                                }
                            } else {
                                // Wiping every preference means the next launch fails the
                                // blank-token check above and goes straight to country selection.
                                LocalPreferences.clearSharedPreferences(this)
                                startActivity(Intent(this, CountryActivity::class.java))
                            }

                            // This runs after either outcome, once the next activity has been
                            // started.
                            finishAffinity()
                        }
                    }
                    // AppAuth login
                    Constants.LOGIN_EMAIL -> {
                        // Only a success flag comes back here, and no preferences are written in
                        // this branch.
                        AppAuth.refreshNewToken(this@MainActivity) { isSuccess ->
                            if (isSuccess) {
                                startActivity(Intent(this, HomeActivity::class.java))
                            } else {
                                startActivity(Intent(this, CountryActivity::class.java))
                            }

                            finishAffinity()
                        }
                    }
                }
            }
        } else {
            // MainActivity stays open under this screen, because finishAffinity is not called on
            // this path.
            startActivity(Intent(this, NoInternetActivity::class.java))
        }
    }
}

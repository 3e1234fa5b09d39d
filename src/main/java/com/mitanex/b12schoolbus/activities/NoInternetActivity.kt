/*
 * Shows an offline screen with a retry button. A tap checks the network again and, only when it is
 * available, starts a fresh MainActivity.
 */
package com.mitanex.b12schoolbus.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12schoolbus.databinding.ActivityNoInternetBinding
import com.mitanex.b12schoolbus.main.helpers.Utils

class NoInternetActivity : AppCompatActivity() {
    private lateinit var binding: ActivityNoInternetBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNoInternetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.btnRetry.setOnClickListener {
            if (Utils.isNetworkAvailable(this)) {
                startActivity(Intent(this, MainActivity::class.java))
                // Clears the task, including the MainActivity left underneath this screen, so only
                // the new instance remains.
                finishAffinity()
            }
        }
    }
}

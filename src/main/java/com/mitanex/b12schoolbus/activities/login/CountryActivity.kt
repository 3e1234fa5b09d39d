/*
 * Lets the user pick a country and opens the login screen that matches that country's
 * authentication method. On creation it clears local preferences, wires the Next button, then
 * requests the country list. Only a successful response fills the spinner; a failure shows a
 * toast. The spinner's listener stores the chosen item in selectedCountry, which the Next handler
 * reads through notNull.
 */
package com.mitanex.b12schoolbus.activities.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.adapters.country.CountryAdapter
import com.mitanex.b12schoolbus.databinding.ActivityCountryBinding
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.models.country.Country
import com.google.gson.Gson

class CountryActivity : AppCompatActivity() {
    private lateinit var binding: ActivityCountryBinding
    /**
     * Set only by the spinner listener, so it stays null until the list has loaded and an item is
     * selected.
     */
    var selectedCountry: Country?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCountryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //Clearing the preferences of local storage
        LocalPreferences.clearSharedPreferences(this)

        binding.btnNext.setOnClickListener{
            selectedCountry.notNull { country ->
                if (country.isSmsAuthenticationEnabled){
                    // For SMS countries the whole Country is serialized to JSON under "country".
                    // Email-only countries open EmailLoginActivity with no extras.
                    startActivity(Intent(this, NumberLoginActivity::class.java).putExtra("country",Gson().toJson(country)))
                }
                else{
                    startActivity(Intent(this, EmailLoginActivity::class.java))
                }
            }
        }

        getCountries()
    }


    private fun setupCountriesAdapter(countries: List<Country>?) {
        countries.notNull {
            // Countries with neither SMS nor email authentication are filtered out, so they never
            // appear as choices.
            binding.spCountries.adapter = CountryAdapter(binding.spCountries.context, it.filter { item-> item.isSmsAuthenticationEnabled || item.isEmailAuthenticationEnabled})

            binding.spCountries.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                    // The cast relies on the adapter above being built from Country items.
                    selectedCountry = parent.getItemAtPosition(position) as Country
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

        }
    }

    private fun getCountries(){
        // The loading view is shown before the request and is hidden first in the callback,
        // whatever the outcome.
        binding.loadingView.root.visibility = View.VISIBLE
        Api.getCountries { success, countries, errorType ->
            binding.loadingView.root.visibility = View.GONE
            when {
                success -> {
                    setupCountriesAdapter(countries)
                }
                // Connection failures get their own message. Any other unsuccessful result falls
                // through to the generic message below.
                errorType == Api.Companion.ErrorType.CONNECTION_FAILURE ->{
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.connection_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                else->{
                    Toast.makeText(
                        applicationContext,
                        getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }
}

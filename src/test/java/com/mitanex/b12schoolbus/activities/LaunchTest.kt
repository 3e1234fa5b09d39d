package com.mitanex.b12schoolbus.activities

import com.mitanex.b12schoolbus.StubBackend
import com.mitanex.b12schoolbus.activities.login.CountryActivity
import com.mitanex.b12schoolbus.follow
import com.mitanex.b12schoolbus.models.country.Country
import com.mitanex.b12schoolbus.waitFor
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    companion object {
        @BeforeClass @JvmStatic fun backend() { StubBackend.reset() }
    }

    @Test
    fun noSessionGoesToCountriesWithALogin() {
        com.mitanex.b12schoolbus.startProviders()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val country = follow<CountryActivity>(main)
        val spinner = country.findViewById<android.widget.Spinner>(com.mitanex.b12schoolbus.R.id.sp_countries)
        waitFor { spinner.adapter != null }
        val names = (0 until spinner.adapter.count).map { (spinner.adapter.getItem(it) as Country).toString() }
        assertEquals(3, names.size)
    }
}

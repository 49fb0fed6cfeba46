/*
 * Robolectric tests of app start. The launcher intent sends a signed-out user to LoginActivity and
 * finishes MainActivity. When signed in, MainActivity shows five bottom tabs with orders selected
 * and a menu button that opens the drawer showing the store name.
 */
package com.melrevio.store

import android.content.Intent
import android.view.View
import androidx.core.view.GravityCompat
import com.melrevio.store.databinding.ActivityMainBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTestBase() {
    @Test fun signedOutLauncherOpensSignIn() {
        val main = launch(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals(LoginActivity::class.java.name, nextStarted(main)!!.component!!.className)
        assertTrue(main.isFinishing)
    }

    @Test fun signedInMainShowsNavigationTopBarAndDrawer() {
        signIn()
        val main = launch(MainActivity::class.java)
        val binding = ActivityMainBinding.bind(main.findViewById<View>(R.id.drawerLayout))
        assertEquals(5, binding.bottomNavigation.menu.size())
        assertEquals(R.id.navOrders, binding.bottomNavigation.selectedItemId)
        binding.menuButton.performClick()
        settle()
        binding.drawerLayout.computeScroll() // a frame: no drawing pass runs here
        assertTrue(binding.drawerLayout.isDrawerVisible(GravityCompat.START))
        assertEquals("Pizzaria Bella", binding.drawerContent.drawerStoreName.text)
    }
}

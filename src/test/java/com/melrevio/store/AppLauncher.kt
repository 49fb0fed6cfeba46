package com.melrevio.store

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.File
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as its host would, against the stub server, and saves a screenshot of each screen
 * it reaches under target/screens (README: "Start the app"). Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher : AppTestBase() {
    private val dir = File("target/screens").apply { mkdirs() }

    @Test fun start() {
        val launcher = launch(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val login = launch(LoginActivity::class.java, nextStarted(launcher)!!)
        shot(login, "01-sign-in")
        login.findViewById<EditText>(R.id.emailInput).setText(EMAIL)
        login.findViewById<EditText>(R.id.passwordInput).setText(PASSWORD)
        login.findViewById<View>(R.id.loginButton).performClick()
        waitUntil { login.isFinishing }
        val main = launch(MainActivity::class.java, nextStarted(login)!!)
        idle(1_500)
        shot(main, "02-orders")
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)
        drawer.openDrawer(GravityCompat.START, false)
        idle()
        shot(main, "03-drawer")
        drawer.closeDrawer(GravityCompat.START, false)
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        listOf(R.id.navSell to "04-sale", R.id.navCatalog to "05-catalog", R.id.navSettings to "06-more").forEach { (tab, name) ->
            tabs.selectedItemId = tab
            idle(1_500)
            shot(main, name)
        }
        main.openOrder(1007)
        val order = launch(OrderDetailActivity::class.java, nextStarted(main)!!)
        idle(1_000)
        shot(order, "07-order")
        listOf(
            PrinterSetupActivity::class.java, RoboSettingsActivity::class.java, GarcomLoginActivity::class.java,
            MeusClientesActivity::class.java, TableManagementActivity::class.java, PerformanceActivity::class.java,
            DeliveryTrackingActivity::class.java, ReviewsActivity::class.java, CardapioDigitalActivity::class.java,
            EstabelecimentoActivity::class.java,
        ).forEachIndexed { i, type ->
            val screen = launch(type)
            idle(1_000)
            shot(screen, "%02d-%s".format(i + 8, type.simpleName))
        }
    }

    private fun shot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

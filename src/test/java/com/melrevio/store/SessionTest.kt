/*
 * Robolectric tests of the store session: the login form's checks and the server's refusal,
 * signing out from the drawer, and PortalActivity, which shows portal pages in a WebView that
 * shares the API client's session cookies. Sign-out is checked on the server by replaying the old
 * cookies. The portal tests show that cookies are copied back into the API client when the
 * activity is destroyed, and that the session ends when the portal lands on its login page.
 */
package com.melrevio.store

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.PermissionRequest
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.melrevio.store.databinding.ActivityLoginBinding
import com.melrevio.store.databinding.ActivityMainBinding
import com.melrevio.store.databinding.ActivityPortalBinding
import com.melrevio.store.util.SessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SessionTest : AppTestBase() {
    /**
     * Returns the inflated layout root, so it can be bound to a view binding.
     */
    private fun root(a: Activity) = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)

    @Test fun signInChecksFieldsShowsRefusalAndOpensMain() {
        val login = launch(LoginActivity::class.java)
        val b = ActivityLoginBinding.bind(root(login))
        b.loginButton.performClick()
        assertEquals("Informe o e-mail" to "Informe a senha", b.emailLayout.error to b.passwordLayout.error)
        // The local checks stop the request, so no session cookie is set.
        assertTrue(api.webCookies().isEmpty())
        b.emailInput.setText(EMAIL); b.passwordInput.setText("errada")
        b.loginButton.performClick()
        waitUntil { "E-mail ou senha inválidos." in snackTexts(login) }
        b.passwordInput.setText(PASSWORD)
        b.loginButton.performClick()
        waitUntil { login.isFinishing }
        val next = nextStarted(login)!!
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The session state is saved before MainActivity opens.
        assertEquals(true to "Pizzaria Bella", SessionManager(app).let { it.loggedIn to it.storeName })
        val main = launch(MainActivity::class.java, next)
        assertEquals("Pizzaria Bella", main.findViewById<TextView>(R.id.drawerStoreName).text)
    }

    @Test fun drawerSignOutEndsServerSession() {
        signIn()
        val main = launch(MainActivity::class.java)
        // Kept so the server session can be tried again after sign-out.
        val cookies = api.webCookies().joinToString("; ")
        main.findViewById<View>(R.id.drawerLogout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { main.isFinishing }
        assertEquals(LoginActivity::class.java.name, nextStarted(main)!!.component!!.className)
        assertFalse(SessionManager(app).loggedIn)
        api.absorbWebCookies(cookies)
        // Replaying the old cookies fails, so sign-out ended the session on the server and not
        // only on the device.
        assertEquals("Sessão expirada. Entre novamente.", runCatching { api.dashboard() }.exceptionOrNull()?.message)
    }

    @Test fun portalOpensWithSessionCookiesAndEndsSessionOnLoginPage() {
        signIn()
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(R.id.navSupport).performClick()
        // Built by hand so the activity's lifecycle can be stepped through to destroy further
        // down.
        val support = Robolectric.buildActivity(PortalActivity::class.java, nextStarted(main)).setup()
        val sb = ActivityPortalBinding.bind(root(support.get()))
        assertEquals("https://portal.example/painel/app/suporte", shadowOf(sb.webView).lastLoadedUrl)
        assertEquals(View.GONE, sb.appBar.visibility)
        val jar = CookieManager.getInstance()
        // The WebView cookie jar starts with exactly the API client's session cookie.
        assertEquals(api.webCookies().single(), jar.getCookie("https://portal.example"))
        jar.setCookie("https://portal.example", "portal_pref=1")
        // Taking the activity through destroy copies cookies from the WebView jar back into the
        // API client.
        support.pause().stop().destroy()
        assertTrue("portal_pref=1" in api.webCookies())

        val drawer = ActivityMainBinding.bind(main.findViewById(R.id.drawerLayout)).drawerContent
        clickRow(drawer.drawerFeaturesList, 1)
        val portal = launch(PortalActivity::class.java, nextStarted(main)!!)
        val pb = ActivityPortalBinding.bind(root(portal))
        assertEquals("https://portal.example/painel/comecar?embed=1", shadowOf(pb.webView).lastLoadedUrl)
        assertEquals("Configurar loja", pb.toolbar.title)
        var granted: List<String>? = null
        shadowOf(pb.webView).webChromeClient.onPermissionRequest(object : PermissionRequest() {
            override fun getOrigin() = Uri.EMPTY
            override fun getResources() = arrayOf(RESOURCE_AUDIO_CAPTURE, RESOURCE_VIDEO_CAPTURE)
            override fun grant(resources: Array<String>) { granted = resources.toList() }
            override fun deny() = Unit
        })
        val asked = shadowOf(portal).lastRequestedPermission // the microphone alone is asked, so only it is granted
        // The result 0 is PERMISSION_GRANTED.
        portal.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        assertEquals(listOf(PermissionRequest.RESOURCE_AUDIO_CAPTURE), granted)
        // A page load that starts on the login page means the web session has ended, so the app
        // signs out and returns to LoginActivity.
        shadowOf(pb.webView).webViewClient.onPageStarted(pb.webView, "https://portal.example/login", null)
        assertFalse(SessionManager(app).loggedIn)
        assertEquals(LoginActivity::class.java.name, nextStarted(portal)!!.component!!.className)
    }
}

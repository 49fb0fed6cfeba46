package com.melrevio.store

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.FirebaseApp
import com.melrevio.store.network.MerchantApi
import com.melrevio.store.util.SessionManager
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Each test runs the app against its own stub server; activities it starts are closed after it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestBase {
    @get:Rule val stub = StubServer()
    val app: Application get() = ApplicationProvider.getApplicationContext()
    val api get() = MerchantApi.get(app)
    private val controllers = mutableListOf<ActivityController<*>>()
    private val finishedEarly = mutableSetOf<ActivityController<*>>()
    private val crashes = mutableListOf<Throwable>()

    @Before fun setUpWork() {
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e } // a crash on the main thread fails the test
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        // Material keeps its snackbar queue in a static: one left by an earlier test would hold this test's back.
        Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager")
            .apply { isAccessible = true }.set(null, null)
    }

    @After fun closeAll() {
        controllers.reversed().forEach {
            runCatching { if (it in finishedEarly) it.destroy() else it.pause().stop().destroy() }
        }
        WorkManagerTestInitHelper.closeWorkDatabase()
        FirebaseApp.clearInstancesForTest()
        crashes.firstOrNull()?.let { throw it }
    }

    /** Signs in as LoginActivity does, with the stub's account. */
    fun signIn() {
        val store = api.login(EMAIL, PASSWORD)
        SessionManager(app).apply { storeName = store.getAsJsonObject("store")["name"].asString; loggedIn = true }
    }

    /** Starts an activity as the system would: one that finishes in onCreate goes no further. */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T {
        val controller = Robolectric.buildActivity(type, intent).also { controllers += it }.create()
        if (controller.get().isFinishing) finishedEarly += controller
        else controller.start().postCreate(null).resume().visible()
        idle()
        return controller.get()
    }

    /** Lets animations (drawer, dialogs) run to their end. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))

    /** Runs the main looper until [done] holds, while the app's background calls finish. */
    fun waitUntil(timeoutMs: Long = 5_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(20)
        }
    }

    fun idle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
    }

    fun nextStarted(from: Activity): Intent? = shadowOf(from).nextStartedActivity

    companion object {
        const val EMAIL = "loja@pedit.test"
        const val PASSWORD = "segredo123"
    }
}

/*
 * A JUnit rule that runs a local stub HTTP server around each test and stops it afterwards, so the
 * app's API calls reach the stub.
 */
package com.melrevio.store

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.melrevio.store.network.MerchantApi
import org.junit.rules.ExternalResource

/** Starts stubs/server.py on a free local port and points the app's API setting at it. */
class StubServer : ExternalResource() {
    private lateinit var process: Process
    var baseUrl = ""
        private set

    /**
     * Port argument 0 lets the OS pick the port, and the script's first stdout line, "PORT n",
     * reports it. Stderr is discarded so the server never blocks on a full pipe. commit() writes
     * the base URL synchronously, so it is stored before the test body runs.
     */
    public override fun before() {
        process = ProcessBuilder("python3", "stubs/server.py", "0")
            .redirectError(ProcessBuilder.Redirect.DISCARD)
            .start()
        val port = process.inputStream.bufferedReader().readLine().removePrefix("PORT ").trim()
        baseUrl = "http://127.0.0.1:$port"
        ApplicationProvider.getApplicationContext<Context>()
            .getSharedPreferences(MerchantApi.PREFS, Context.MODE_PRIVATE).edit()
            .putString(MerchantApi.KEY_BASE_URL, baseUrl).commit()
    }

    public override fun after() {
        process.destroy()
    }
}

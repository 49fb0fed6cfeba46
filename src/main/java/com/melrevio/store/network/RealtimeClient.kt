/*
 * Keeps one background thread reading the server's event stream while at least one holder is
 * counted, and reconnects after a drop. The thread reads the stream line by line. Each "data:"
 * payload goes to dispatch(), which posts it to every listener on the main thread. acquire and
 * release are synchronized and must be paired; the last release interrupts the thread and cancels
 * the current call.
 */
package com.melrevio.store.network

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.Call

/**
 * One connection to the API's event stream, open while any screen holds it (acquire/release are
 * counted). Each event name reaches the listeners on the main thread.
 */
object RealtimeClient {
    private val main = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<(String) -> Unit>()
    private var holders = 0
    private var worker: Thread? = null
    /**
     * Volatile because the worker thread writes it and release() cancels it from whatever thread
     * calls release.
     */
    @Volatile private var call: Call? = null

    @Synchronized
    fun acquire(context: Context) {
        holders++
        if (holders == 1) start(context.applicationContext)
    }

    @Synchronized
    fun release() {
        if (holders == 0) return
        holders--
        if (holders == 0) {
            worker?.interrupt()
            worker = null
            call?.cancel()
        }
    }

    fun addListener(listener: (String) -> Unit) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: (String) -> Unit) {
        listeners.remove(listener)
    }

    private fun start(context: Context) {
        worker = Thread {
            val self = Thread.currentThread()
            // Reconnects after a dropped stream for as long as the connection is held.
            while (!self.isInterrupted) {
                runCatching {
                    val next = MerchantApi.get(context).realtimeCall()
                    call = next
                    // Covers a release that lands between creating the call and storing it. The
                    // new call is cancelled here, so execute() fails at once.
                    if (self.isInterrupted) next.cancel()
                    next.execute().use { response ->
                        if (!response.isSuccessful) return@use
                        val source = response.body!!.source()
                        while (!self.isInterrupted) {
                            // readUtf8Line returns null at the end of the stream. This loop then
                            // ends, and the outer loop reconnects after the pause.
                            val line = source.readUtf8Line() ?: break
                            if (line.startsWith("data:")) dispatch(line.removePrefix("data:").trim())
                        }
                    }
                }
                try {
                    Thread.sleep(RETRY_MS)
                } catch (e: InterruptedException) {
                    break
                }
            }
        }.apply { isDaemon = true; name = "realtime"; start() }
    }

    private fun dispatch(event: String) {
        if (event.isNotEmpty()) main.post { listeners.forEach { it(event) } }
    }

    private const val RETRY_MS = 3_000L
}

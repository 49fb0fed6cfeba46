/*
 * Robolectric tests of push notifications. They check that MainActivity starts Firebase and the
 * notification channel, that StoreFcmService sends a new token to the stub server through
 * WorkManager, and that an incoming message becomes a notification whose tap leads through
 * MainActivity to the order. The service is called directly through Robolectric.setupService
 * rather than through Firebase delivery.
 */
package com.melrevio.store

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Notification
import android.app.NotificationManager
import androidx.work.WorkInfo.State.SUCCEEDED
import androidx.work.WorkManager
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.RemoteMessage
import com.melrevio.store.service.StoreFcmService
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PushTest : AppTestBase() {
    private val notifications get() = app.getSystemService(NotificationManager::class.java)
    /**
     * Reads the stub's push-token list with the session cookies the API client holds, so it sees
     * the tokens stored for this signed-in store.
     */
    private fun serverTokens() = URL(stub.baseUrl + "/api/push-token").openConnection()
        .apply { setRequestProperty("Cookie", api.webCookies().joinToString("; ")) }.getInputStream().reader().readText()

    @Test fun mainStartsFirebaseTheChannelAndAsksToNotify() {
        signIn()
        val main = launch(MainActivity::class.java)
        assertTrue(FirebaseApp.getApps(app).isNotEmpty())
        assertNotNull(notifications.getNotificationChannel(StoreFcmService.CHANNEL_ID))
        assertEquals(listOf(POST_NOTIFICATIONS), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test fun newTokenReachesTheServer() {
        signIn()
        Robolectric.setupService(StoreFcmService::class.java).onNewToken("tok-1")
        // The upload runs as unique work named fcm_token, and single() also asserts that exactly
        // one such job was queued.
        waitUntil { WorkManager.getInstance(app).getWorkInfosForUniqueWork("fcm_token").get().single().state == SUCCEEDED }
        assertTrue("\"tok-1\"" in serverTokens())
    }

    @Test fun incomingMessageNotifiesAndItsTapOpensTheOrder() {
        signIn()
        Robolectric.setupService(StoreFcmService::class.java).onMessageReceived(RemoteMessage.Builder("x")
            .addData("title", "Novo pedido").addData("body", "Pedido #1007").addData("order_id", "1007").build())
        val shown = shadowOf(notifications).allNotifications.single()
        assertEquals("Novo pedido", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        // savedIntent is the intent the notification's PendingIntent would start.
        val tap = shadowOf(shown.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals("1007", tap.getStringExtra("order_id"))
        // When MainActivity gets an order_id, it forwards to the order detail, which must then
        // load order 1007.
        val next = nextStarted(launch(MainActivity::class.java, tap))!!
        val order = launch(OrderDetailActivity::class.java, next)
        waitUntil { order.findViewById<android.widget.TextView>(R.id.orderId).text == "#1007" }
    }
}

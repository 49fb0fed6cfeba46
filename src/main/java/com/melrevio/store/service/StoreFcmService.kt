/*
 * Handles Firebase Cloud Messaging. A new token is saved in the session, and a worker is scheduled
 * for it. Each incoming message is shown as a high-priority notification whose tap brings
 * MainActivity forward. Title and text come from the data payload first, then from the
 * notification payload, and fall back to the app name or empty text.
 */
package com.melrevio.store.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melrevio.store.MainActivity
import com.melrevio.store.R
import com.melrevio.store.util.SessionManager
import com.melrevio.store.worker.StoreFcmTokenWorker

/** Receives the push token and the order alerts that the portal sends through Firebase. */
class StoreFcmService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        SessionManager(this).fcmToken = token
        StoreFcmTokenWorker.schedule(this)
    }

    /** Shows the alert; its tap opens MainActivity with order_id as a string, as a push carries it. */
    override fun onMessageReceived(message: RemoteMessage) {
        // From Android 8 on, a notification posted to a channel that doesn't exist isn't shown, so
        // the channel is ensured first.
        ensureChannel(this)
        val data = message.data
        val orderId = data["order_id"]
        val intent = Intent(this, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        if (orderId != null) intent.putExtra("order_id", orderId)
        // The order id serves as both the PendingIntent request code and the notification id. A
        // newer alert for the same order therefore replaces the older one, and FLAG_UPDATE_CURRENT
        // refreshes its extras. Alerts without a numeric order id all use 0 and replace each
        // other.
        val requestCode = orderId?.toIntOrNull() ?: 0
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_nav_orders)
            .setContentTitle(data["title"] ?: message.notification?.title ?: getString(R.string.app_name))
            .setContentText(data["body"] ?: message.notification?.body.orEmpty())
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(
                PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE),
            )
            .build()
        getSystemService(NotificationManager::class.java).notify(requestCode, notification)
    }

    companion object {
        const val CHANNEL_ID = "orders"

        fun ensureChannel(context: Context) {
            // Notification channels exist only from API 26; older versions skip this.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
            val manager = context.getSystemService(NotificationManager::class.java)
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, "Pedidos", NotificationManager.IMPORTANCE_HIGH)
                        .apply { description = "Novos pedidos e atualizações" },
                )
            }
        }
    }
}

/*
 * Registers the app's default notification channel as soon as the helper is constructed, naming it
 * from a string resource and giving it default importance.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.aihuanhuan.network.R

import androidx.core.app.NotificationManagerCompat

class NotificationHelper(val context: Context, notificationManager: NotificationManager) {

    companion object {
        private const val DEFAULT_CHANNEL_ID = "galmetia_network_default_notify"
    }

    init {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        // Notification channels exist only from Android O (API 26), so on older versions nothing
        // is registered here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = context.getString(R.string.android_notification_channel_general)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val notificationChannel = NotificationChannel(
                DEFAULT_CHANNEL_ID,
                channelName,
                importance
            )
            notificationManager.createNotificationChannel(notificationChannel)
        }
    }
}

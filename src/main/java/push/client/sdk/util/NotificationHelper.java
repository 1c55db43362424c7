/*
 * Posts push messages as status-bar notifications and tells the app about them by broadcast.
 * parseNotification turns a server JSON body into a NotificationInfo. show(NotificationInfo,
 * String) parses that into a PushMessage, posts it through show(PushMessage) and then broadcasts.
 * The tap and dismiss PendingIntents come from actionIntent, and each is limited to this app's
 * package.
 */
package push.client.sdk.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import org.json.JSONObject;

import lib.core.push.model.PushMessage;
import push.client.sdk.model.NotificationInfo;
import push.client.sdk.util.log.PushLogger;

/**
 * Shows push messages in the status bar. A tap broadcasts mpaas.push.action.MESSAGE_CLICKED and
 * a dismissal MESSAGE_IGNORED, each with the message under "mp_push_msg".
 */
public final class NotificationHelper {
    public static final String TAG = PushLogger.getTag(NotificationHelper.class);
    public static final String CHANNEL_ID = "mpaas_default";
    public final Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    public static void log(String msg) {
        PushLogger.log(TAG, msg);
    }

    /**
     * The packet body is {"id": ..., "data": {...}}; data may also come as JSON text.
     */
    public static NotificationInfo parseNotification(JSONObject json) {
        // opt returns null for a missing key, which becomes an empty string; a JSONObject value
        // becomes its JSON text through toString, and a missing id gives an empty string.
        Object data = json.opt("data");
        return new NotificationInfo(json.optString("id"), data == null ? "" : data.toString());
    }

    /**
     * Shows the notification, then broadcasts the given action with the message inside the app.
     */
    public void show(NotificationInfo info, String action) {
        PushMessage message = PushMessage.parse(info.getData(), info.getId());
        show(message);
        Intent shown = new Intent(action);
        shown.setPackage(context.getPackageName());
        shown.putExtra("mp_push_msg", message);
        context.sendBroadcast(shown);
    }

    public void show(PushMessage message) {
        // A request code taken from the message id keeps each message's PendingIntents apart; a
        // null id uses 0, so such messages share one PendingIntent and FLAG_UPDATE_CURRENT swaps
        // in the newest message.
        int requestCode = message.getId() == null ? 0 : message.getId().hashCode();
        // The small icon falls back to a system drawable when the app's icon resource id is 0; the
        // click and delete intents share a request code but differ by action.
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setAutoCancel(true)
                .setContentIntent(actionIntent("mpaas.push.action.MESSAGE_CLICKED", message, requestCode))
                .setDeleteIntent(actionIntent("mpaas.push.action.MESSAGE_IGNORED", message, requestCode))
                .build();
        // The message id is the notification tag, with id 0, so a later message with the same id
        // replaces the notification already shown.
        NotificationManagerCompat.from(context).notify(message.getId(), 0, notification);
        log("show notification id=" + message.getId());
    }

    public PendingIntent actionIntent(String action, PushMessage message, int requestCode) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("mp_push_msg", message);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23, and newer Android versions require a PendingIntent to
        // state its mutability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}

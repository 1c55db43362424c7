package lib.core.push.handler;

import android.content.Context;

import lib.core.push.model.PushMessage;
import push.client.sdk.util.NotificationHelper;

/**
 * Handles a message that arrived through a vendor channel: it is shown as a notification.
 */
public class MessageHandler {
    public void handle(Context context, PushMessage message) {
        new NotificationHelper(context).show(message);
    }
}

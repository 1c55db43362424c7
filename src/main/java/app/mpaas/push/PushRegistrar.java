package app.mpaas.push;

import android.content.Context;

import app.mpaas.push.store.PreferenceStore;
import app.trigger.UserTriggerEvent;
import push.server.Connection;

/**
 * Registers the app with the push server: keeps the mPaaS app id the registration sends and
 * starts the connection as a user trigger.
 */
public final class PushRegistrar {
    public static void register(Context context, String appId) {
        PreferenceStore.getInstance(context).put("appId", appId == null ? "" : appId);
        new UserTriggerEvent(Connection.getInstance(context)).dispatch();
    }
}

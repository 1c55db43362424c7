package app.mpaas.mobile.push.bootstrap;

import android.content.Context;

import push.server.Connection;

/**
 * Creates the app's push connection at start; PushRegistrar then connects it.
 */
public final class PushBootstrap {
    public static void init(Context context) {
        Connection.getInstance(context);
    }
}

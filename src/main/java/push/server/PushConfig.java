/*
 * Connection settings for the push client: an Android Context, host, port and token. The port
 * defaults to 443, with static default host and port values.
 */
package push.server;

import android.content.Context;

import push.client.sdk.util.log.PushLogger;

public class PushConfig {
    public static final String TAG = PushLogger.getTag(PushConfig.class);

    public Context context;
    public String host = "";
    public int port = 443;
    public String token;

    public static String defaultHost = "";
    public static int defaultPort = 443;

    public PushConfig(Context context) {
        this.context = context;
    }
}

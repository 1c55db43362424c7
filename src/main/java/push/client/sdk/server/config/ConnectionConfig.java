package push.client.sdk.server.config;

/**
 * Timing of the push connection. keepLiveTime and reconnectTime are seconds, heartTimeout is ms;
 * the server's config packet (ConfigListener) replaces them.
 */
public final class ConnectionConfig {
    public static int keepLiveTime = 180;
    public static int reconnectTime = 300;
    public static int heartTimeout = 30000;
    public static boolean ctrlSelf = true;
    public static boolean ctrlAlways = true;
    public static long lastActiveTime = 0;
    public static long lastConnectedTime = 0;
    public static boolean pushStopped = false;
}

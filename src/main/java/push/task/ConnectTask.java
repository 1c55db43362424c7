/*
 * Runnable that brings the push connection up, keeping all its state on the shared Connection. If
 * the connection is already up it only notifies it. Otherwise it keeps the CPU awake with a timed
 * partial wake lock, records activity, prepares the channel and starts the heartbeat. It then
 * connects through a SOCKS or direct socket config.
 */
package push.task;

import android.content.Context;
import android.os.PowerManager;

import push.server.Connection;
import push.server.socket.SocketConfig;
import push.server.socket.proxy.Proxy;
import push.client.sdk.util.log.PushLogger;

public final class ConnectTask implements Runnable {
    public static final String TAG = PushLogger.createTag("ConnectTask");
    public final Connection connection;
    public ConnectTask(Connection connection){
        this.connection = connection;
    }

    @Override
    public final void run() {
        PushLogger.debug(TAG,"===== ConnectTask.run()=====");
        try {
            if (connection.isConnected()) {
                PushLogger.debug(TAG,"ConnectTask.run: pushManager.isConnected now!");
                connection.onAlreadyConnected();
            } else {
                // A new lock is created only when none exists or the current one is not held, so a
                // held lock is left alone; acquire(10000L) lets Android release it after ten
                // seconds.
                if (connection.wakeLock == null
                        || (connection.wakeLock != null && !connection.wakeLock.isHeld())) {
                    PowerManager powerManager = (PowerManager) connection.context.getSystemService(Context.POWER_SERVICE);
                    connection.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PushManager");
                    if (connection.wakeLock != null)
                        connection.wakeLock.acquire(10000L);
                }
                connection.setLastActiveTime(System.currentTimeMillis());

                connection.prepareChannel();
                connection.startHeartbeat();

                String host = connection.proxyHost;
                SocketConfig socketConfig;
                int port = connection.proxyPort;
                // SOCKS is used only when the proxy host is non-empty and the port is nonzero; a
                // host with port 0, for example, falls back to a direct NONE config.
                if (host != null && host.length() > 0 && port != 0) {
                    Proxy.ProxyType proxyType = Proxy.ProxyType.SOCKS;
                    Proxy proxy = new Proxy(proxyType, host, port);
                    socketConfig = new SocketConfig(connection.serverHost, connection.serverPort, proxy);
                } else {
                    Proxy.ProxyType proxyType = Proxy.ProxyType.NONE;
                    Proxy proxy = new Proxy(proxyType, null, 0);
                    socketConfig = new SocketConfig(connection.serverHost, connection.serverPort, proxy);
                }
                socketConfig.mode = SocketConfig.SocketMode.disabled;
                connection.connect(socketConfig);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so run returns normally to whatever executes
            // it.
            PushLogger.error(e);
        }

    }
}

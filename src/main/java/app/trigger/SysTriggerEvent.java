/*
 * Handles a system trigger by taking the first branch that applies. With no connection ever
 * created, it connects. If connected, it sends a heartbeat. For trigger code "17", it forces a
 * reconnect with cleared state. Otherwise it reconnects only when ServerRetryState.currentIndex is
 * negative. The pushTrack and triggerCode values come from the base-class fields.
 */
package app.trigger;

import push.client.sdk.server.config.ConnectionConfig;
import push.server.Connection;
import push.server.ServerRetryState;
import app.push.sdk.util.TimeFormatter;
import push.client.sdk.util.log.PushLogger;

public final class SysTriggerEvent extends TriggerEvent {

    public SysTriggerEvent(Connection connection) {
        super(connection);
    }

    @Override
    public final void onExecute() {
        long lastCreateConnectTime = connection.getCreateConnectTime();
        // Milliseconds since the last connection, used only in the log line.
        long lostedTime = System.currentTimeMillis() - ConnectionConfig.lastConnectedTime;
        PushLogger.log("sysTriggerEvent_onExecute isConnected=" + connection.isConnected() +
                ", lostedTime=" + lostedTime +
                ", lastConnectedTime=" + TimeFormatter.format(ConnectionConfig.lastConnectedTime) +
                ", lastCreateConnectTime=" + TimeFormatter.format(lastCreateConnectTime)
        );
        if (lastCreateConnectTime == 0) { // no connection has been created yet
            PushLogger.log("start connect SysTriggerEvent pushtrack:" + pushTrack);
            connection.connect();
            return;
        }

        if (connection.isConnected()) { // already connected: send a heartbeat
            PushLogger.log("submit heartbeat SysTriggerEvent pushtrack:" + pushTrack);
            connection.sendHeartbeat();
            return;
        }

        // 17: TRIGER_SERVICE_PROTECT
        if ("17".equals(triggerCode)) {
            PushLogger.log("start reconnect SysTriggerEvent pushtrack:" + pushTrack);
            // Before reconnect, this branch calls reconnectAfter with zero, zeroes the shared
            // lastConnectedTime and resets retry state, in that order.
            connection.reconnectAfter(0);
            ConnectionConfig.lastConnectedTime = 0;
            ServerRetryState.reset();
            connection.reconnect();
            return;
        }

        // For any code other than "17", a reconnect starts only while the retry index is below
        // zero; at zero or above, this event does nothing more than log.
        PushLogger.log("no connect SysTriggerEvent pushtrack:" + pushTrack);
        if (ServerRetryState.currentIndex < 0) {
            PushLogger.log("start reconnect SysTriggerEvent pushtrack:" + pushTrack);
            connection.reconnect();
        }
    }
}

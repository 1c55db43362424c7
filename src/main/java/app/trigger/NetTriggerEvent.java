/*
 * Reacts to a network change on the push connection. If the connection is still up, a heartbeat is
 * sent. Otherwise the connect time is reset to now, the shared retry state is cleared and a
 * reconnect starts. It runs only through TriggerEvent.dispatch, which skips onExecute when there
 * is no network or notifications are switched off.
 */
package app.trigger;

import push.client.sdk.server.config.ConnectionConfig;
import push.server.Connection;
import push.server.ServerRetryState;
import app.push.sdk.util.TimeFormatter;
import push.client.sdk.util.log.PushLogger;

//网络切换
public final class NetTriggerEvent extends TriggerEvent {

    public NetTriggerEvent(Connection connection) {
        super(connection);
    }

    @Override
    public final void onExecute() {
        // The TriggerEvent constructor has just copied this from the connection, so lostedTime is
        // milliseconds since the last connection; it is only logged.
        long lastConnectedTime = ConnectionConfig.lastConnectedTime;
        long lostedTime = System.currentTimeMillis() - lastConnectedTime;
        PushLogger.log("netTriggerEvent_onExecute " +
                "lostedTime=" + lostedTime +
                ", isConnected=" + connection.isConnected() +
                ", lastConnectedTime=" + TimeFormatter.format(lastConnectedTime) +
                " pushtrack" +
                pushTrack
        );
        if (connection.isConnected()) {
            PushLogger.log("submit heartbeat SysTriggerNetChange pushtrack" + pushTrack);
            connection.sendHeartbeat();
            return;
        }
        PushLogger.log("start reconnect SysTriggerNetChange pushtrack" + pushTrack);
        // The connect time and the static retry state are reset before reconnect, so this attempt
        // does not carry over earlier retry progress.
        connection.resetConnectTime(System.currentTimeMillis());
        ServerRetryState.reset();
        connection.reconnect();
    }

}

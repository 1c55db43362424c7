/*
 * Handles a user trigger on the push connection. It calls reconnect when the connection is not
 * started and push is not stopped, and calls connect otherwise.
 */
package app.trigger;

import push.client.sdk.server.config.ConnectionConfig;
import push.server.Connection;
import push.client.sdk.util.log.PushLogger;

public final class UserTriggerEvent extends TriggerEvent {


    public UserTriggerEvent(Connection tcpConnection) {
        super(tcpConnection);
    }

    @Override
    public final void onExecute() {
        // Both conditions must hold for reconnect; a started connection or a stopped push each
        // lead to connect().
        if (!this.connection.isStarted() && !ConnectionConfig.pushStopped) {
            this.connection.reconnect();
            PushLogger.log("usertrigger onExecute push reconnect pushtrack:" + this.pushTrack);
        } else {
            this.connection.connect();
            PushLogger.log("usertrigger onExecute push connect pushtrack:" + this.pushTrack);
        }

    }


}

/*
 * Handles type 2 packets. It reads the code "c" from the JSON body, and for codes 1 and 2 moves
 * the ServerManager's current server to the next entry in its list. It then reconnects whatever
 * the code was.
 */
package push.listener;

import push.client.sdk.server.config.ConnectionConfig;
import net.ixvevel.Packet;
import push.server.Connection;
import push.server.PacketIdFilter;
import push.server.ServerManager;

import push.client.sdk.util.log.PushLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerSwitchListener implements PacketListener {
    public static final String TAG = PushLogger.getTag(ServerSwitchListener.class);
    public final Connection connection;
    public ServerManager serverManager;

    public ServerSwitchListener(Connection connection) {
        this.connection = connection;
        // One ServerManager is built per listener from the connection's context and reused for
        // every packet.
        this.serverManager = new ServerManager(connection.context);
    }

    @Override
    public final void processPacket(Packet packet) {
        if (new PacketIdFilter(2).matches(packet)) {
            // -1 remains only when the body fails to parse. A parsable body without "c" gives 0
            // from optInt. Neither value switches servers.
            int errno = -1;
            ConnectionConfig.lastActiveTime = System.currentTimeMillis();
            this.connection.setLastActiveTime(System.currentTimeMillis());
            String jsonString = packet.getBody();
            try {
                JSONObject jobject = new JSONObject(jsonString);
                errno = jobject.optInt("c");
            } catch (JSONException e) {
                PushLogger.logException(e);
            }
            PushLogger.log(TAG, "processPacket() errno=" + errno);
            if (errno == 1 || errno == 2) {
                // move on to the next server in the list, unless there is none
                ServerManager serverManager = this.serverManager;
                String currentServer = serverManager.getCurrentServer();
                // There is no wrap-around. With the list A, B, C and current server B, index 1 + 1
                // selects C. If the current server is C, or the current server is empty, the
                // current server is left unchanged.
                if (currentServer.length() != 0 && !serverManager.isLastServer(currentServer)) {
                    String nextServer = serverManager.getServerAt(serverManager.indexOfServer(currentServer) + 1);
                    PushLogger.log(ServerManager.TAG, "toNextServer nextServer=" + nextServer);
                    serverManager.setCurrentServer(nextServer);
                } else {
                    PushLogger.log(ServerManager.TAG, "toNextServer return directly.");
                }
            }
            // Runs for every type 2 packet, including unparsable ones, so the connection always
            // restarts against whatever the current server now is.
            this.connection.reconnect();
        }
    }
}

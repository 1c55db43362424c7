/*
 * Handles type 3 heartbeat packets. It records the activity time both globally and on the
 * connection, answers a sequence-0 heartbeat with a sequence-1 heartbeat that has an empty body,
 * and then reschedules the keep-alive.
 */
package push.listener;

import push.client.sdk.server.config.ConnectionConfig;
import push.client.sdk.util.log.PushLogger;
import net.ixvevel.OutgoingPacket;
import net.ixvevel.Packet;
import push.server.Connection;
import push.server.PacketIdFilter;

public class HeartBeatListener implements PacketListener {
    public static final String TAG = PushLogger.getTag(HeartBeatListener.class);
    public final Connection connection;

    public HeartBeatListener(Connection connection) {
        this.connection = connection;
    }

    @Override
    public final void processPacket(Packet packet) {
        if (new PacketIdFilter(3).matches(packet)) {
            ConnectionConfig.lastActiveTime = System.currentTimeMillis();
            this.connection.setLastActiveTime(System.currentTimeMillis());
            PushLogger.log(TAG, "processPacket() got one HeartBeatPacket from Server!");
            // Only sequence 0 gets a reply, and the reply carries sequence 1, so a heartbeat that
            // arrives with sequence 1 is not answered again.
            if (packet.getSequence() == 0) {
                Packet respPacket;
                try {
                    respPacket = new OutgoingPacket();
                    respPacket.setType(3);
                    respPacket.setSequence(1);
                    respPacket.setBody("");
                } catch (Exception e) {
                    PushLogger.logException(e);
                    return;
                }
                this.connection.getPacketSender().send(respPacket);
            }
            this.connection.scheduleKeepAlive();
        }
    }
}

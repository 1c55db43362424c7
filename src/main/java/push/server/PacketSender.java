package push.server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import net.ixvevel.Packet;
import push.client.sdk.util.log.PushLogger;

/**
 * Writes packets to the connection's current socket, one whole packet at a time.
 */
public final class PacketSender {
    public static final String TAG = PushLogger.getTag(PacketSender.class);
    public final Connection connection;

    public PacketSender(Connection connection) {
        this.connection = connection;
    }

    /**
     * Returns false when there is no socket or the write fails; a failed write counts as a lost
     * connection.
     */
    public synchronized boolean send(Packet packet) {
        Socket socket = connection.socket;
        if (socket == null) {
            PushLogger.warn(TAG, "send: not connected, packet type " + packet.getType() + " dropped");
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            out.write(packet.toBytes());
            out.flush();
            return true;
        } catch (IOException e) {
            PushLogger.logException(e);
            connection.onConnectionLost(socket);
            return false;
        }
    }
}

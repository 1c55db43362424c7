package push.server;

import java.util.concurrent.CopyOnWriteArrayList;

import net.ixvevel.Packet;
import push.client.sdk.util.log.PushLogger;
import push.listener.PacketListener;

/**
 * Hands every packet read from the push socket to each registered listener, in order of
 * registration; a listener is registered once however often it is passed in.
 */
public final class PacketDispatcher {
    public final CopyOnWriteArrayList<PacketListener> listeners = new CopyOnWriteArrayList<>();

    public void register(PacketListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void dispatch(Packet packet) {
        for (PacketListener listener : listeners) {
            try {
                listener.processPacket(packet);
            } catch (RuntimeException e) {
                PushLogger.logException(e);
            }
        }
    }
}

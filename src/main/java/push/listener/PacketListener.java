/*
 * Declares the single callback each packet handler implements; each implementation shown checks
 * the packet type itself.
 */
package push.listener;

import net.ixvevel.Packet;

public interface PacketListener {

    void processPacket(Packet packet);
}

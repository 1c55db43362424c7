/*
 * Accepts packets whose type equals a message id fixed at construction. A negative id is rejected
 * with IllegalArgumentException, and a null packet never matches.
 */
package push.server;

import net.ixvevel.Packet;

public final class PacketIdFilter {
    public int id = -1;

    public PacketIdFilter(int msgid) {
        if (msgid < 0) {
            throw new IllegalArgumentException("Msg ID is invalid.");
        } else {
            this.id = msgid;
        }
    }

    public final boolean matches(Packet packet) {
        if (packet != null && packet.getType() == this.id) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final String toString() {
        return "PacketIDFilter by id: " + this.id;
    }

}

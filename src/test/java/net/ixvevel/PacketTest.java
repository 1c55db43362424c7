/*
 * Writes two outgoing packets into one stream and reads them back with IncomingPacket, checking
 * that type, sequence and body survive and that each read takes exactly one packet.
 */
package net.ixvevel;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PacketTest {

    @Test
    public void packetsRoundTripThroughTheWireFormat() throws Exception {
        Packet first = new OutgoingPacket();
        first.setType(14);
        first.setSequence(1);
        first.setBody("{\"k\":\"é\"}");
        Packet second = new OutgoingPacket();
        second.setType(3);
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        wire.write(first.toBytes());
        wire.write(second.toBytes());

        ByteArrayInputStream in = new ByteArrayInputStream(wire.toByteArray());
        Packet read = IncomingPacket.read(in);
        assertEquals(14, read.getType());
        assertEquals(1, read.getSequence());
        assertEquals("{\"k\":\"é\"}", read.getBody());
        // Length counts UTF-8 bytes, not characters: the body has nine characters, but é takes two
        // bytes, giving 10.
        assertEquals(10, read.getBodyLength());
        Packet next = IncomingPacket.read(in);
        assertEquals(3, next.getType());
        assertEquals("", next.getBody());
        // An empty stream shows the two reads consumed both packets, the one without a body
        // included.
        assertEquals(0, in.available());
    }
}

package net.ixvevel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A packet read from the wire, laid out as OutgoingPacket writes it.
 */
public class IncomingPacket extends Packet {
	public byte[] header;

	/**
	 * Reads one whole packet, blocking until it has arrived; throws EOFException when the stream
	 * ends.
	 */
	public static IncomingPacket read(InputStream in) throws IOException {
		DataInputStream input = new DataInputStream(in);
		IncomingPacket packet = new IncomingPacket();
		packet.header = new byte[OutgoingPacket.HEADER_LENGTH];
		input.readFully(packet.header);
		packet.setHeaderLength(OutgoingPacket.HEADER_LENGTH);
		packet.version = packet.header[0] & 0xff;
		packet.setType(packet.header[1] & 0xff);
		packet.setSequence(packet.header[2] & 0xff);
		packet.setFlags(packet.header[3] & 0xff);
		packet.setExtra(packet.header[4] & 0xff);
		packet.setReserved(packet.header[5] & 0xff);
		int bodyLength = ((packet.header[6] & 0xff) << 24) | ((packet.header[7] & 0xff) << 16)
				| ((packet.header[8] & 0xff) << 8) | (packet.header[9] & 0xff);
		byte[] body = new byte[bodyLength];
		input.readFully(body);
		packet.setBodyBytes(body);
		packet.setBodyLength(bodyLength);
		return packet;
	}

	@Override
	public byte[] getHeader() {
		return header;
	}
}

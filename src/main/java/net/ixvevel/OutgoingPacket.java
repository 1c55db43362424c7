package net.ixvevel;

/**
 * A packet built here to be sent. The header is HEADER_LENGTH bytes: version, type, sequence,
 * flags, extra, reserved (one byte each), then the body length as a big-endian int.
 */
public class OutgoingPacket extends Packet {
	public static final int HEADER_LENGTH = 10;

	public OutgoingPacket() {
		setHeaderLength(HEADER_LENGTH);
	}

	@Override
	public byte[] getHeader() {
		int bodyLength = getBodyLength();
		return new byte[]{(byte) version, (byte) type, (byte) sequence, (byte) flags, (byte) extra,
				(byte) reserved, (byte) (bodyLength >>> 24), (byte) (bodyLength >>> 16),
				(byte) (bodyLength >>> 8), (byte) bodyLength};
	}
}

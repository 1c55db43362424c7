/*
 * Holds the header fields and text body of a push protocol packet and turns them into bytes: the
 * header bytes a subclass supplies from getHeader(), followed by the body encoded as UTF-8. The
 * total size comes from headerLength and bodyLength. setBody keeps bodyLength equal to the body's
 * UTF-8 byte count, but setBodyBytes leaves bodyLength as it was.
 */
package net.ixvevel;

import java.io.UnsupportedEncodingException;

import push.client.sdk.util.log.PushLogger;

public abstract class Packet {
	public int reserved = 0;
	public int type = 0;
	public int headerLength = 0;
	public int sequence = 0;
	public int flags = 0;
	public int extra = 0;
	public int version = 1;
	public int bodyLength = 0;
	public String body = "";

	public abstract byte[] getHeader();
	
	/**
	 * Copies exactly getHeaderLength() bytes from getHeader() and then bodyLength bytes of the
	 * UTF-8 body. getHeader() must return at least that many bytes, and bodyLength must not exceed
	 * the encoded body, or arraycopy throws IndexOutOfBoundsException.
	 */
	public final byte[] toBytes() throws UnsupportedEncodingException {
		int headerLength = getHeaderLength();
		int bodyLength = getBodyLength();
		byte[] packet = new byte[headerLength + bodyLength];
		System.arraycopy(getHeader(), 0, packet, 0, getHeaderLength());
		byte[] body = getBody().getBytes("utf8");
		System.arraycopy(body, 0, packet, getHeaderLength(), getBodyLength());
		return packet;
	}
	
	public final int getType() {
		return this.type;
	}
	
	public final int getSequence() {
		return this.sequence;
	}

	public final int getFlags() {
		return this.flags;
	}

	public final int getExtra() {
		return this.extra;
	}

	public final int getVersion() {
		return this.version;
	}

	public final void resetVersion() {
		this.version = 1;
	}

	public final int getBodyLength() {
		return this.bodyLength;
	}

	public final String getBody() {
		return this.body;
	}

	public int getHeaderLength() {
		return this.headerLength;
	}
	
	public final void setType(int type) {
		this.type = type;
	}
	
	public final void setSequence(int seq) {
		this.sequence = seq;
	}

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final void setExtra(int extra) {
		this.extra = extra;
	}

	public final void setBodyLength(int bodyLength) {
		this.bodyLength = bodyLength;
	}

	public final void setReserved(int reserved) {
		this.reserved = reserved;
	}

	public final void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}

	/**
	 * Null and "" are both stored as "" with length 0. Any other body gets its UTF-8 byte count,
	 * not its char count: "héllo" gives 6, not 5.
	 */
	public final void setBody(String body) {
		this.body = body;
		try {
			if (null == body || body.equals("")) {
				this.body = "";
				this.bodyLength = 0;
			} else {
				this.bodyLength = body.getBytes("utf8").length;
			}
		} catch (UnsupportedEncodingException e) {
			PushLogger.logException(e);
		}
	}

	/**
	 * Decodes the bytes as UTF-8 and falls back to "" on an encoding failure. bodyLength is not
	 * recalculated here.
	 */
	public final void setBodyBytes(byte[] bytes) {
		String body = "";
		try {
			body = new String(bytes, "utf8");
		} catch (UnsupportedEncodingException e) {
			PushLogger.logException(e);
		}
		this.body = body;
	}
	
}

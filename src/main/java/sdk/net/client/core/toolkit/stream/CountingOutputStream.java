package sdk.net.client.core.toolkit.stream;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * BufferedOutputStream with counting ability
 */
public class CountingOutputStream extends BufferedOutputStream {

	public int bytesWritten = 0;

	public CountingOutputStream(OutputStream out) {
		super(out);
	}

	/**
	 * Writes the specified byte to this buffered output stream.
	 */
	public synchronized void write(int b) throws IOException {
		super.write(b);
		bytesWritten++;
	}

	/**
	 * Writes len bytes from the specified byte array starting at offset off to
	 * this buffered output stream.
	 */
	@Override
	public synchronized void write(byte[] b, int off, int len)
			throws IOException {
		super.write(b, off, len);
		bytesWritten += len;
	}
	
	/**
	 * Writes the whole specified byte array to this buffered output stream.
	 */
	@Override
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}
}

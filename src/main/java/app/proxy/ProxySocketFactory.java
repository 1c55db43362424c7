/*
 * Creates sockets for the four SocketFactory overloads. The two overloads without a local address
 * build the socket with Proxy.NO_PROXY and connect at once. The two that bind a local address use
 * the plain Socket constructor instead.
 */
package app.proxy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.SocketFactory;

public final class ProxySocketFactory extends SocketFactory {
    @Override
    public final Socket createSocket(String host, int port) throws IOException {
        // Proxy.NO_PROXY asks for a direct connection, so system proxy settings are not applied to
        // this socket.
        Socket socket = new Socket(Proxy.NO_PROXY);
        // Timeout of 15000 ms; a slower connect throws SocketTimeoutException.
        socket.connect(new InetSocketAddress(host, port), 15000);
        return socket;
    }

    @Override
    public final Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return new Socket(host, port, localHost, localPort);
    }

    @Override
    public final Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = new Socket(Proxy.NO_PROXY);
        // No timeout is given here, so the connect blocks until it succeeds or fails.
        socket.connect(new InetSocketAddress(host, port));
        return socket;
    }

    @Override
    public final Socket createSocket(InetAddress address, int port, InetAddress localAddress,
                                     int localPort) throws IOException {
        return new Socket(address, port, localAddress, localPort);
    }
}

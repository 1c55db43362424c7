/*
 * Checks that a socket from ProxySocketFactory connects straight to a listening socket on the
 * loopback address.
 */
package app.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProxySocketFactoryTest {

    @Test
    public void connectsDirectlyToTheHost() throws Exception {
        // Port 0 lets the system pick a free port, with a backlog of one; try-with-resources
        // closes all three sockets, accepted one included.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket socket = new ProxySocketFactory().createSocket("127.0.0.1", server.getLocalPort());
             Socket accepted = server.accept()) {
            assertTrue(socket.isConnected());
            assertEquals(server.getLocalPort(), socket.getPort());
        }
    }
}

/*
 * Drives the push Connection against a local PushGatewayServer under Robolectric. setUp points the
 * app's manifest metadata at that server, and start() boots the push stack, registers APP1 and
 * waits for the registration and for loggedIn. Tests then send packets from the server or fire
 * client events and wait on server.await for the expected packet; tearDown stops the client and
 * closes both servers.
 */
package push.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.mpaas.mobile.push.bootstrap.PushBootstrap;
import app.mpaas.push.PushRegistrar;
import app.mpaas.push.store.PreferenceStore;
import app.trigger.NetTriggerEvent;
import net.ixvevel.Packet;
import push.client.sdk.server.config.ConnectionConfig;
import push.gateway.PushGatewayServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {
    private Application app;
    private PushGatewayServer server;
    private PushGatewayServer server2;
    private Connection connection;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new PushGatewayServer(0);
        Bundle metaData = new Bundle();
        metaData.putString("rome.push.gw", "127.0.0.1");
        metaData.putString("rome.push.port", String.valueOf(server.getPort()));
        // Replaces the app's manifest metadata in Robolectric's package manager, so lookups of
        // these two keys see the local host and port.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // Without this, getInstance in start() could hand back a Connection left from an earlier
        // test, still aimed at that test's server.
        Connection.instance = null;
        ConnectionConfig.reconnectTime = 0;
        // Reset before every test because the registration test's login changes it to 20000.
        ConnectionConfig.heartTimeout = 30000;
    }

    @After
    public void tearDown() throws Exception {
        if (connection != null) {
            // started is cleared and the scheduler shut down before disconnecting, so no pending
            // scheduled task runs against servers that are about to close.
            connection.started = false;
            connection.scheduler.shutdownNow();
            connection.disconnect();
        }
        server.close();
        if (server2 != null) {
            server2.close();
        }
    }

    private Packet start() throws Exception {
        PushBootstrap.init(app);
        PushRegistrar.register(app, "APP1");
        connection = Connection.getInstance(app);
        Packet registration = server.await(0, 0, 10000);
        assertNotNull("registration reaches the server", registration);
        waitFor(() -> connection.loggedIn);
        return registration;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    @Test
    public void connectsRegistersLogsInAndStoresTheConfig() throws Exception {
        // With 20 on the server, the wait below expects the client's heartTimeout to become 20000,
        // so the client scales it by 1000.
        server.heartTimeout = 20;
        JSONObject registration = new JSONObject(start().getBody());
        assertEquals("APP1", registration.getString("appId"));
        String clientId = registration.getString("clientId");
        PreferenceStore store = PreferenceStore.getInstance(app);
        // The token the server issued for this client id must be the one stored as adToken in the
        // client's preferences.
        waitFor(() -> server.tokensByClient.get(clientId) != null
                && server.tokensByClient.get(clientId).equals(store.getString("adToken")));
        waitFor(() -> ConnectionConfig.heartTimeout == 20000);
        // Under load the client may log in again before this line; the last start is the one that counts.
        Intent started = null;
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            started = next;
        }
        assertEquals(app.getPackageName() + ".push.action.REGISTRATION_ID", started.getAction());
        assertEquals(store.getString("adToken"), started.getStringExtra("push_adtoken"));
    }

    @Test
    public void answersHeartbeatsBothWays() throws Exception {
        start();
        server.sendHeartbeat();
        // Both waits are for type 3; the second argument separates the reply to the server's
        // heartbeat (1) from one the client starts itself (0).
        assertNotNull("reply to the server's heartbeat", server.await(3, 1, 5000));
        connection.sendHeartbeat();
        assertNotNull("the client's own heartbeat", server.await(3, 0, 5000));
    }

    @Test
    public void aNetworkChangeHeartbeatsWhileConnectedAndReconnectsOtherwise() throws Exception {
        start();
        // The same event is expected to heartbeat while connected and, after disconnect(), to
        // reconnect and send a new registration.
        new NetTriggerEvent(connection).dispatch();
        assertNotNull("heartbeat while connected", server.await(3, 0, 5000));
        connection.disconnect();
        new NetTriggerEvent(connection).dispatch();
        assertNotNull("registration after reconnecting", server.await(0, 0, 10000));
    }

    @Test
    public void switchesToTheNextServerOnASwitchPacket() throws Exception {
        server2 = new PushGatewayServer(0);
        // Comma-separated gateways; the client starts on the first, and a switch packet with 1
        // should move it to server2 and save that address as CONNECT_SERVER_INFO.
        PreferenceStore.getInstance(app).put("CONNECT_SERVER_LIST", server.address() + "," + server2.address());
        start();
        server.sendServerSwitch(1);
        assertNotNull("registration on the next server", server2.await(0, 0, 10000));
        assertEquals(server2.address(), PreferenceStore.getInstance(app).getString("CONNECT_SERVER_INFO"));
    }

    @Test
    public void movesOnAfterThreeFailedConnects() throws Exception {
        // Binds and closes a socket to get a local port with nothing listening, so connects to
        // deadServer fail and the client is expected to go on to the next entry.
        ServerSocket closed = new ServerSocket(0);
        String deadServer = "127.0.0.1:" + closed.getLocalPort();
        closed.close();
        PreferenceStore.getInstance(app).put("CONNECT_SERVER_LIST", deadServer + "," + server.address());
        start();
        assertEquals(server.address(), PreferenceStore.getInstance(app).getString("CONNECT_SERVER_INFO"));
    }

    @Test
    public void showsANotificationAndAcknowledgesIt() throws Exception {
        start();
        server.sendNotification("n1", new JSONObject().put("title", "Hello").put("content", "World"));
        // Type 4 with 1 is the acknowledgement, whose body field k must echo the notification id
        // n1.
        Packet ack = server.await(4, 1, 5000);
        assertNotNull(ack);
        assertEquals("n1", new JSONObject(ack.getBody()).getString("k"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Hello", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }
}

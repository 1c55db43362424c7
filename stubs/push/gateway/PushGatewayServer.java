package push.gateway;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.ixvevel.IncomingPacket;
import net.ixvevel.OutgoingPacket;
import net.ixvevel.Packet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replacement of the push gateway server (rome.push.gw), on 127.0.0.1. It speaks the packet
 * protocol of net.ixvevel.Packet/OutgoingPacket: a registration (type 0) is answered with a login
 * result and, for a client without a known adToken, a config packet (type 14) issuing one;
 * client heartbeats (type 3, seq 0) are answered with seq 1; notification acks (type 4, seq 1)
 * are kept. The owner can send heartbeats, server switches (type 2) and notifications (type 4).
 * Every packet received is queued for await().
 */
public class PushGatewayServer implements Closeable {
    public final ServerSocket serverSocket;
    /** Sent in the config packet when not empty, e.g. "127.0.0.1:9443,127.0.0.1:9444". */
    public volatile String serverList = "";
    public volatile int keepLiveTime = 180;
    public volatile int heartTimeout = 30;
    public final Map<String, String> tokensByClient = new ConcurrentHashMap<>();
    public final BlockingQueue<Packet> received = new LinkedBlockingQueue<>();
    public volatile Socket client;

    public PushGatewayServer(int port) throws IOException {
        serverSocket = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptClients, "PushGatewayAccept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public String address() {
        return "127.0.0.1:" + getPort();
    }

    public void acceptClients() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                client = socket;
                Thread reader = new Thread(() -> serve(socket), "PushGatewayClient");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    public void serve(Socket socket) {
        try {
            while (true) {
                Packet packet = IncomingPacket.read(socket.getInputStream());
                received.add(packet);
                if (packet.getType() == 0) {
                    register(socket, packet);
                } else if (packet.getType() == 3 && packet.getSequence() == 0) {
                    send(socket, 3, 1, "");
                }
            }
        } catch (IOException | JSONException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    public void register(Socket socket, Packet packet) throws IOException, JSONException {
        JSONObject registration = new JSONObject(packet.getBody());
        String clientId = registration.optString("clientId");
        if (clientId.isEmpty()) {
            send(socket, 0, 0, new JSONObject().put("result", "101").toString());
            return;
        }
        send(socket, 0, 0, new JSONObject().put("result", "100").toString());
        String adToken = registration.optString("adToken");
        if (adToken.isEmpty() || !adToken.equals(tokensByClient.get(clientId))) {
            adToken = UUID.randomUUID().toString().replace("-", "");
            tokensByClient.put(clientId, adToken);
            JSONObject config = new JSONObject()
                    .put("adToken", adToken)
                    .put("keepLiveTime", keepLiveTime)
                    .put("heartTimeout", String.valueOf(heartTimeout))
                    .put("serverList", serverList);
            send(socket, 14, 0, new JSONObject().put("ServerCfg", config.toString()).toString());
        }
    }

    public synchronized void send(Socket socket, int type, int sequence, String body) throws IOException {
        Packet packet = new OutgoingPacket();
        packet.setType(type);
        packet.setSequence(sequence);
        packet.setBody(body);
        OutputStream out = socket.getOutputStream();
        out.write(packet.toBytes());
        out.flush();
    }

    public void sendToClient(int type, int sequence, String body) throws IOException {
        send(client, type, sequence, body);
    }

    public void sendHeartbeat() throws IOException {
        sendToClient(3, 0, "");
    }

    public void sendServerSwitch(int code) throws IOException, JSONException {
        sendToClient(2, 0, new JSONObject().put("c", code).toString());
    }

    public void sendNotification(String id, JSONObject data) throws IOException, JSONException {
        sendToClient(4, 0, new JSONObject().put("id", id).put("data", data).toString());
    }

    /**
     * The next received packet of that type and sequence (others are skipped), or null after the
     * timeout.
     */
    public Packet await(int type, int sequence, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            Packet packet = received.poll(Math.max(end - System.currentTimeMillis(), 0), TimeUnit.MILLISECONDS);
            if (packet == null || (packet.getType() == type && packet.getSequence() == sequence)) {
                return packet;
            }
        }
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        Socket socket = client;
        if (socket != null) {
            socket.close();
        }
    }
}

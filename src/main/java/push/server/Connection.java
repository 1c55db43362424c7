/*
 * Holds the app's single push socket and the timers around it. connect() hands a task to the task
 * executor. connect(SocketConfig) opens a plain or TLS socket and starts a daemon reader thread
 * that passes each packet to the dispatcher. Failures lead to onConnectionLost or scheduleConnect,
 * which retry on the scheduler thread. The socket field is the shared state: disconnect clears it
 * before closing, and onConnectionLost acts only while the failed socket is still current.
 * Heartbeats run on the same scheduler: scheduleKeepAlive queues the next one, and sendHeartbeat
 * arms a timeout that reconnects.
 */
package push.server;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import net.ixvevel.IncomingPacket;
import net.ixvevel.OutgoingPacket;
import net.ixvevel.Packet;
import push.client.sdk.server.config.ConnectionConfig;
import push.client.sdk.util.log.PushLogger;
import push.listener.ConfigListener;
import push.listener.HeartBeatListener;
import push.listener.LoginResultListener;
import push.listener.NotificationListener;
import push.listener.PacketListener;
import push.listener.ServerSwitchListener;
import push.server.socket.SocketConfig;
import push.task.ConnectTask;
import push.task.RegisterTask;

/**
 * The app's long-lived connection to the push server: ConnectTask opens it, RegisterTask sends
 * the registration, the five listeners handle what the server sends, and keep-alive heartbeats
 * and reconnects are scheduled here.
 */
public class Connection {
    public static final String TAG = PushLogger.getTag(Connection.class);
    public static Connection instance;

    public final Context context;
    public PowerManager.WakeLock wakeLock;
    public String proxyHost;
    public int proxyPort;
    public String serverHost;
    public int serverPort;
    public volatile boolean registered;
    public volatile boolean loggedIn;
    public String trigger = "0";

    public final PacketDispatcher dispatcher = new PacketDispatcher();
    public final PacketListener loginResultListener;
    public final PacketListener heartBeatListener;
    public final PacketListener serverSwitchListener;
    public final PacketListener configListener;
    public final PacketListener notificationListener;

    public final ServerManager serverManager;
    public final TaskExecutor taskExecutor = new TaskExecutor();
    /**
     * One daemon thread runs every scheduled connect, heartbeat and heartbeat timeout in turn, so
     * none of them overlap, and it does not keep the JVM from exiting.
     */
    public final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PushScheduler");
        thread.setDaemon(true);
        return thread;
    });
    public final PacketSender sender = new PacketSender(this);

    /**
     * The current socket, or null when disconnected; onConnectionLost compares it by identity, and
     * PacketSender reads it for each write.
     */
    public volatile Socket socket;
    public volatile boolean started;
    public volatile long lastActiveTime;
    public volatile long createConnectTime;
    public volatile long lastConnectedTime;
    /** Seconds reconnect() waits before connecting again. */
    public volatile int reconnectDelay = 0;
    public ScheduledFuture<?> keepAliveFuture;
    public ScheduledFuture<?> timeoutFuture;

    public Connection(Context context) {
        this.context = context.getApplicationContext();
        this.serverManager = new ServerManager(this.context);
        this.loginResultListener = new LoginResultListener(this);
        this.heartBeatListener = new HeartBeatListener(this);
        this.serverSwitchListener = new ServerSwitchListener(this);
        this.configListener = new ConfigListener(this);
        this.notificationListener = new NotificationListener(this);
    }

    /**
     * A lazy singleton; synchronized so that concurrent first calls build only one instance, and
     * later calls ignore their context.
     */
    public static synchronized Connection getInstance(Context context) {
        if (instance == null) {
            instance = new Connection(context);
        }
        return instance;
    }

    /**
     * Starts one connect attempt on the task thread.
     */
    public void connect() {
        started = true;
        // Only the first call stamps the time, unless resetConnectTime has set it back to 0.
        if (createConnectTime == 0) {
            createConnectTime = System.currentTimeMillis();
        }
        taskExecutor.execute(new ConnectTask(this));
    }

    /**
     * Opens the socket the config names, starts reading packets from it and registers.
     */
    public void connect(SocketConfig config) {
        // With no host, nothing is opened and no retry is scheduled.
        if (TextUtils.isEmpty(config.host)) {
            PushLogger.warn(TAG, "connect: no push server configured");
            return;
        }
        Socket newSocket;
        try {
            // The proxy may be NO_PROXY, which connects directly, and the connect waits at most
            // CONNECT_TIMEOUT, 15000 ms.
            newSocket = new Socket(config.proxy.toNetProxy());
            newSocket.connect(new InetSocketAddress(config.host, config.port), SocketConfig.CONNECT_TIMEOUT);
            if (config.mode == SocketConfig.SocketMode.enabled) {
                // TLS is layered over the socket that is already connected. autoClose true makes
                // closing the TLS socket close the plain one too, and the handshake runs on the
                // first read or write.
                newSocket = ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(newSocket, config.host, config.port, true);
            }
        } catch (IOException e) {
            PushLogger.warn(TAG, "connect to " + config.host + ":" + config.port + " failed: " + e);
            // The failure counts against the host:port text, and a new connect follows after
            // ConnectionConfig.reconnectTime seconds, 300 by default.
            serverManager.increaseFailedCount(config.host + ":" + config.port);
            scheduleConnect(ConnectionConfig.reconnectTime);
            return;
        }
        // socket is set before the reader starts, so a read failure on this socket passes the
        // identity check in onConnectionLost.
        socket = newSocket;
        lastConnectedTime = System.currentTimeMillis();
        ConnectionConfig.lastConnectedTime = lastConnectedTime;
        PushLogger.log(TAG, "connected to " + config.host + ":" + config.port);
        final Socket readSocket = newSocket;
        Thread reader = new Thread(() -> readPackets(readSocket), "PushReader");
        reader.setDaemon(true);
        reader.start();
        // RegisterTask runs on this thread, and registered turns true only when run() returns
        // without throwing.
        registered = false;
        new RegisterTask(this).run();
        registered = true;
    }

    public void readPackets(Socket readSocket) {
        try {
            InputStream in = readSocket.getInputStream();
            while (true) {
                // Each read blocks until a whole packet arrives, and listeners run on this reader
                // thread. The loop ends only on an IOException, including the EOFException at
                // stream end and the SocketException that a local close raises.
                Packet packet = IncomingPacket.read(in);
                dispatcher.dispatch(packet);
            }
        } catch (IOException e) {
            PushLogger.log(TAG, "reader stopped: " + e);
            onConnectionLost(readSocket);
        }
    }

    /**
     * A socket that failed while still current is dropped and a connect is scheduled after
     * ConnectionConfig.reconnectTime; a socket already replaced or closed here is ignored.
     */
    public synchronized void onConnectionLost(Socket lost) {
        // After disconnect, socket is null or a newer socket, so a reader woken by the closing of
        // its own socket returns here without scheduling another connect.
        if (socket != lost) {
            return;
        }
        disconnect();
        scheduleConnect(ConnectionConfig.reconnectTime);
    }

    public synchronized void disconnect() {
        // socket is cleared before the close, so the reader's resulting onConnectionLost call
        // finds it no longer current; close errors are only logged.
        Socket old = socket;
        socket = null;
        loggedIn = false;
        registered = false;
        cancelKeepAlive();
        if (old != null) {
            try {
                old.close();
            } catch (IOException e) {
                PushLogger.logException(e);
            }
        }
    }

    public void reconnect() {
        PushLogger.log(TAG, "reconnect after " + reconnectDelay + "s");
        // Waits reconnectDelay seconds, which stays 0 unless reconnectAfter set it, so by default
        // the next connect is queued at once.
        disconnect();
        scheduleConnect(reconnectDelay);
    }

    public void reconnectAfter(int seconds) {
        reconnectDelay = seconds;
    }

    public void scheduleConnect(int seconds) {
        // Negative delays become 0; the cast picks the Runnable overload of schedule, which calls
        // the no-argument connect().
        scheduler.schedule((Runnable) this::connect, Math.max(seconds, 0), TimeUnit.SECONDS);
    }

    public boolean isConnected() {
        Socket current = socket;
        // These checks see only local state: a socket the server closed still reads as connected
        // until a read or write fails.
        return current != null && current.isConnected() && !current.isClosed();
    }

    public boolean isStarted() {
        return started;
    }

    public void onAlreadyConnected() {
        PushLogger.log(TAG, "already connected to " + serverHost + ":" + serverPort);
    }

    /**
     * Closes any previous socket and picks the server to connect to: the stored list's current
     * entry, or the configured default when there is no list.
     */
    public void prepareChannel() {
        disconnect();
        String server = serverManager.getServerInfo();
        if (TextUtils.isEmpty(server)) {
            server = serverManager.getDefaultServer();
        }
        // Splits on the last colon. Text without a colon gives -1, so the host is the whole text,
        // and a non-numeric port part fails to parse and sets the port to 0.
        int colon = server.lastIndexOf(':');
        serverHost = colon < 0 ? server : server.substring(0, colon);
        try {
            serverPort = Integer.parseInt(server.substring(colon + 1));
        } catch (NumberFormatException e) {
            serverPort = 0;
        }
    }

    public void startHeartbeat() {
        scheduleKeepAlive();
    }

    /**
     * Sends the next heartbeat ConnectionConfig.keepLiveTime seconds from now; 0 sends none.
     */
    public synchronized void scheduleKeepAlive() {
        // Replaces any pending heartbeat and timeout; with the default keepLiveTime of 180, the
        // heartbeat goes out 180 seconds later.
        cancelKeepAlive();
        if (ConnectionConfig.keepLiveTime > 0) {
            keepAliveFuture = scheduler.schedule(this::sendHeartbeat, ConnectionConfig.keepLiveTime, TimeUnit.SECONDS);
        }
    }

    public synchronized void cancelKeepAlive() {
        if (keepAliveFuture != null) {
            keepAliveFuture.cancel(false);
        }
        if (timeoutFuture != null) {
            timeoutFuture.cancel(false);
        }
    }

    /**
     * Sends a heartbeat (type 3, sequence 0); without any packet from the server within
     * ConnectionConfig.heartTimeout ms the connection is made again.
     */
    public void sendHeartbeat() {
        if (!isConnected()) {
            return;
        }
        // Any packet that sets lastActiveTime at or after sentAt prevents the reconnect, and with
        // the default heartTimeout the check runs 30000 ms after sending. A failed send schedules
        // no timeout, because PacketSender has already reported the loss.
        final long sentAt = System.currentTimeMillis();
        Packet heartbeat = new OutgoingPacket();
        heartbeat.setType(3);
        heartbeat.setSequence(0);
        heartbeat.setBody("");
        if (getPacketSender().send(heartbeat)) {
            synchronized (this) {
                timeoutFuture = scheduler.schedule(() -> {
                    if (lastActiveTime < sentAt) {
                        PushLogger.log(TAG, "heartbeat timed out");
                        reconnect();
                    }
                }, ConnectionConfig.heartTimeout, TimeUnit.MILLISECONDS);
            }
        }
    }

    public void setLastActiveTime(long time) {
        lastActiveTime = time;
    }

    public PacketSender getPacketSender() {
        return sender;
    }

    public String getTrigger() {
        return trigger;
    }

    public void resetConnectTime(long time) {
        createConnectTime = time;
    }

    public long getCreateConnectTime() {
        return createConnectTime;
    }

    public long getLastConnectedTime() {
        return lastConnectedTime;
    }
}

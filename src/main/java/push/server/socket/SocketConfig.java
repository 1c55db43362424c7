package push.server.socket;

import push.server.socket.proxy.Proxy;

/**
 * Where one push socket connects. mode "disabled" is a plain socket, "enabled" wraps it in TLS.
 */
public final class SocketConfig {
    public enum SocketMode {enabled, disabled}

    public static final int CONNECT_TIMEOUT = 15000;

    public final String host;
    public final int port;
    public final Proxy proxy;
    public SocketMode mode = SocketMode.enabled;

    public SocketConfig(String host, int port, Proxy proxy) {
        this.host = host;
        this.port = port;
        this.proxy = proxy;
    }
}

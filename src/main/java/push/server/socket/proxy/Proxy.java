/*
 * Describes a push socket's proxy and converts it for java.net: SOCKS becomes a SOCKS proxy at
 * host and port, and any other type becomes a direct connection.
 */
package push.server.socket.proxy;

/**
 * The proxy a push socket goes through; NONE connects directly.
 */
public final class Proxy {
    public enum ProxyType {SOCKS, NONE}

    public final ProxyType type;
    public final String host;
    public final int port;

    public Proxy(ProxyType type, String host, int port) {
        this.type = type;
        this.host = host;
        this.port = port;
    }

    public java.net.Proxy toNetProxy() {
        if (type == ProxyType.SOCKS) {
            return new java.net.Proxy(java.net.Proxy.Type.SOCKS, new java.net.InetSocketAddress(host, port));
        }
        return java.net.Proxy.NO_PROXY;
    }
}

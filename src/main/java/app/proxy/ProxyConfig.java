/*
 * Holds one mutable proxy setting: a type (none, HTTP or SOCKS) plus a host and port.
 */
package app.proxy;

public final class ProxyConfig {
    public enum ProxyType {
        NONE, HTTP, SOCKS
    }
    public ProxyType type;
    public String host;
    public int port;

    public ProxyConfig(ProxyType type, String host, int port) {
        this.type = type;
        this.host = host;
        this.port = port;
    }
}

package sdk.net.client.core.toolkit.netprobe.model.record;

/**
 * One resolved address of a host, with its time to live.
 */
public class DnsRecord {
    public String host;
    public String ip;
    public long ttl;
}

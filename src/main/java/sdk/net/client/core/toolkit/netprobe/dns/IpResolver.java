package sdk.net.client.core.toolkit.netprobe.dns;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sdk.net.client.core.toolkit.netprobe.model.record.DnsRecord;

/**
 * Resolves hosts for one domain, keeping the records it found by host; the retry tasks drop a
 * host's records when its lookup timed out.
 */
public class IpResolver {

    public final String domain;

    public final Map<String, List<DnsRecord>> cache = new ConcurrentHashMap<>();

    public IpResolver(String domain) {
        this.domain = domain;
    }
}

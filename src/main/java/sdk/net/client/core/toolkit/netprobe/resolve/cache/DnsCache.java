package sdk.net.client.core.toolkit.netprobe.resolve.cache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sdk.net.client.core.toolkit.netprobe.model.record.DnsRecord;

/**
 * Resolved records by host, one cache per resolver domain.
 */
public class DnsCache {

    public static final Map<String, DnsCache> caches = new ConcurrentHashMap<>();

    public final Map<String, List<DnsRecord>> records = new ConcurrentHashMap<>();

    public static DnsCache get(String domain) {
        DnsCache cache = caches.get(domain);
        if (cache == null) {
            caches.putIfAbsent(domain, new DnsCache());
            cache = caches.get(domain);
        }
        return cache;
    }

    public List<DnsRecord> remove(String host) {
        return records.remove(host);
    }
}

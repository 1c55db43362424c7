/*
 * Compares two objects by casting each to DnsRecord and subtracting their ttl values; the
 * constructor does not keep its resolver.
 */
package sdk.net.client.core.toolkit.netprobe.dns;

import sdk.net.client.core.toolkit.netprobe.model.record.DnsRecord;
import java.util.Comparator;

public class RecordComparator implements Comparator {

    public RecordComparator(IpResolver resolver) {}

    // Orders records by ttl, largest first.
    @Override
    public int compare(Object o1, Object o2) {
        DnsRecord obj1 = (DnsRecord) o1;
        DnsRecord obj2 = (DnsRecord) o2;
        // For ttls 30 and 10 this gives 10 - 30 = -20 after the int cast, so the ttl-30 record
        // sorts first.
        return (int) (obj2.ttl - obj1.ttl);
    }
}

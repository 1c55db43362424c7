/*
 * Exercises netprobe helpers: the DNS retry tasks dropping a host from the resolver's cache and
 * DnsCache, the record comparator's TTL order, the speed test stop task and a byte-counting
 * stream.
 */
package sdk.net.client.core.toolkit.netprobe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import sdk.net.client.core.toolkit.netprobe.dns.CachedHostRetryTask;
import sdk.net.client.core.toolkit.netprobe.dns.DbHostRetryTask;
import sdk.net.client.core.toolkit.netprobe.dns.IpResolver;
import sdk.net.client.core.toolkit.netprobe.dns.RecordComparator;
import sdk.net.client.core.toolkit.stream.CountingOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sdk.net.client.core.toolkit.netprobe.model.record.DnsRecord;
import sdk.net.client.core.toolkit.netprobe.resolve.cache.DnsCache;

@RunWith(RobolectricTestRunner.class)
public class NetProbeTaskTest {

    private static DnsRecord record(long ttl) {
        DnsRecord record = new DnsRecord();
        record.ttl = ttl;
        return record;
    }

    @Test
    public void retryTasksDropTheTimedOutHost() {
        IpResolver resolver = new IpResolver("probe.test");
        List<DnsRecord> records = new ArrayList<>(Arrays.asList(record(30), record(600), record(60)));
        resolver.cache.put("a.test", records);
        // Fills the DnsCache of the same name the resolver was built with, so the tasks can be
        // seen removing hosts from it.
        DnsCache.get("probe.test").records.put("a.test", records);
        DnsCache.get("probe.test").records.put("b.test", records);

        new CachedHostRetryTask(resolver, "a.test").run();
        assertFalse(resolver.cache.containsKey("a.test"));
        assertFalse(DnsCache.get("probe.test").records.containsKey("a.test"));
        // DbHostRetryTask is only checked against DnsCache, while the cached-host task must also
        // clear the resolver's own map.
        new DbHostRetryTask(resolver, "b.test").run();
        assertFalse(DnsCache.get("probe.test").records.containsKey("b.test"));

        // The list itself is still held after the hosts went; sorting must give descending TTL, so
        // 30, 600, 60 becomes 600, 60, 30.
        Collections.sort(records, new RecordComparator(resolver));
        assertEquals(600, records.get(0).ttl);
        assertEquals(30, records.get(2).ttl);
    }

    @Test
    public void stopTaskStopsTheTester() {
        final boolean[] stopped = {false};
        SpeedTest speedTest = new SpeedTest();
        // A one-element array lets the lambda set a flag the test reads, since captured locals
        // must be effectively final.
        speedTest.tester = () -> stopped[0] = true;
        new SpeedTestStopTask(speedTest).run();
        assertTrue(stopped[0]);
    }

    @Test
    public void countingStreamCountsEveryWriteForm() throws IOException {
        ByteArrayOutputStream sink = new ByteArrayOutputStream();
        CountingOutputStream out = new CountingOutputStream(sink);
        out.write(1);
        out.write(new byte[] {2, 3});
        // Offset 1 and length 2 write 5 and 6, so one, two and two bytes make 5 in all, and each
        // form must pass through to the sink.
        out.write(new byte[] {4, 5, 6, 7}, 1, 2);
        out.flush();
        assertEquals(5, out.bytesWritten);
        assertEquals(5, sink.size());
    }
}

/*
 * Fallback MonitorService: phase start and end calls are ignored, and record only writes the
 * record's subType to the ServiceLoader logger at info level.
 */
package app.monitor;

import app.ServiceLoader;
import app.util.StringJoiner;
import java.util.Map;

public class MonitorAdapter implements MonitorService {

    @Override
    public void startLinkRecordPhase(String type, String pseudonym, Map<String, String> extras) {
        // do nothing
    }

    @Override
    public void endLinkRecordPhase(String type, String pseudonym, Map<String, String> extras) {
        // do nothing
    }

    @Override
    public void record(final MonitorRecord record) {
        // Null records are dropped silently instead of failing on getSubType.
        if (record == null) {
            return;
        }
        ServiceLoader.LOGGER.info(StringJoiner.builder("[MonitorInfoManagerAdapter#record] [record] subType=")
                .append(record.getSubType())
                .toString());
    }
}

/*
 * Keeps every monitor call as one string in calls, in call order, so a test can compare the whole
 * sequence at once.
 */
package app.monitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The remote MonitorService that src/test/resources/META-INF/services/MonitorInfoManager registers. */
public class RecordingMonitor implements MonitorService {
    public final List<String> calls = new ArrayList<>();

    @Override
    public void record(MonitorRecord record) {
        calls.add("record " + record);
    }

    @Override
    public void startLinkRecordPhase(String type, String pseudonym, Map<String, String> extras) {
        // Extras print through Map.toString, so one entry k to v reads {k=v} and a null map reads
        // null.
        calls.add("start " + type + " " + pseudonym + " " + extras);
    }

    @Override
    public void endLinkRecordPhase(String type, String pseudonym, Map<String, String> extras) {
        calls.add("end " + type + " " + pseudonym + " " + extras);
    }
}

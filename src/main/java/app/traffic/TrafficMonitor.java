/*
 * Keeps one shared set of traffic thresholds: three global byte limits plus per-host and per-url
 * repeat and size settings parsed from JSON. The constructor parses the bundled
 * trafficMonitor.config and then the string saved under "config" in the trafficCfg preferences;
 * updateConfig saves a changed string there and parses it again. parseConfig only adds or replaces
 * map entries, so settings from earlier strings stay until the process restarts. recordTraffic
 * fills in a missing host from the record's url.
 */
package app.traffic;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import app.apm.LoggerFactory;
import app.common.config.ConfigFileReader;
import app.guard.InstanceGuard;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficMonitor {

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * volatile so the double-checked getInstance publishes a fully built object; the first
     * caller's context is the one kept.
     */
    public static volatile TrafficMonitor instance;

    public Context context;
    /**
     * Keyed by the exact url string from the config; a later parse replaces an entry with the same
     * key.
     */
    public Map<String, UrlConfig> urlConfigs = new HashMap<String, UrlConfig>();
    public Map<String, HostConfig> hostConfigs = new HashMap<String, HostConfig>();

    // 缺省的 upload overflow 为 50k
    public long uploadLimit = 50 * 1024;

    // 缺省的 download overflow 为 150k
    public long downloadLimit = 150 * 1024;

    // 缺省的 total overflow 为 200k
    public long totalLimit = 200 * 1024;

    public static TrafficMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (TrafficMonitor.class) {
                if (instance == null) {
                    instance = new TrafficMonitor(context);
                }
            }
        }
        return instance;
    }

    public TrafficMonitor(Context context) {
        this.context = context;
        // An exception from readConfig or getSharedPreferences ends the block, so the stored
        // config is not parsed and the error is only logged.
        try {
            // The bundled file is parsed first and the stored config second. Because maps are
            // merged, stored entries override bundled ones with the same host or url.
            parseConfig(ConfigFileReader.readConfig(this.context, "trafficMonitor.config"));
            parseConfig(this.context.getSharedPreferences("trafficCfg", Context.MODE_MULTI_PROCESS).getString("config", null));
            LoggerFactory.logSink.debug("TrafficMonitor", "UrlLimit:" + urlConfigs.size() + ",TraficLimit:" + hostConfigs.size());
        } catch (Throwable e) {
            LoggerFactory.logSink.printException("TrafficMonitor", e);
        }
    }

    /**
     * Null or empty input changes nothing, as does input that is not a JSON object; synchronized
     * on the instance so two parses never interleave their writes to the limits and maps.
     */
    public final synchronized void parseConfig(String trafficCfg) {
        if (TextUtils.isEmpty(trafficCfg)) {
            return;
        }
        try {
            JSONObject trafficCfgObj = new JSONObject(trafficCfg);

            // 解析总流量配置
            try {
                // The three limits are assigned in order and a missing key throws: with only
                // uploadOverflowSize present, uploadLimit is updated while downloadLimit and
                // totalLimit keep their previous values.
                this.uploadLimit = trafficCfgObj.getLong("uploadOverflowSize");
                this.downloadLimit = trafficCfgObj.getLong("downloadOverflowSize");
                this.totalLimit = trafficCfgObj.getLong("totalOverflowSize");
                Log.v("TrafficMonitor", "parserTraficCfg totalreport:uploadOverflowSize=" + uploadLimit
                        + ",downloadOverflowSize" + downloadLimit + ",totalOverflowSize" + totalLimit);
            } catch (JSONException e) {
                LoggerFactory.logSink.error("TrafficMonitor", "parse totalrepoart cfg error");
            }

            /**
             * -1代表未做配置
             */
            JSONArray hostList = trafficCfgObj.optJSONArray("hostList");
            // optJSONArray gives null when hostList is absent or not an array, which this
            // condition turns into zero iterations.
            for (int t = 0; hostList != null && t < hostList.length(); t++) {
                // Each host entry has its own try, so an entry missing a required key is logged
                // and skipped while the others are still stored.
                try {
                    JSONObject hostObj = hostList.getJSONObject(t);
                    String host = hostObj.getString("host");
                    long reportSize = hostObj.getLong("reportSize");
                    long overflowSize = hostObj.getLong("overflowSize");
                    long degradeSize = hostObj.getLong("degradeSize");
                    int reportRepeat = hostObj.getInt("reportRepeat");
                    int overflowRepeat = hostObj.getInt("overflowRepeat");
                    int degradeRepeat = hostObj.getInt("degradeRepeat");
                    long chunkSizeThreshold = -1L;
                    int chunkReportRepeat = -1;
                    int chunkOverflowRepeat = -1;
                    int chunkDegradeRepeat = -1;
                    // The chunk keys are optional and read in order: if chunkReportRepeat is
                    // missing, chunkSizeThreshold keeps its parsed value and the three repeats
                    // stay -1.
                    try {
                        chunkSizeThreshold = hostObj.getLong("chunkSizeThreshold");
                        chunkReportRepeat = hostObj.getInt("chunkReportRepeat");
                        chunkOverflowRepeat = hostObj.getInt("chunkOverflowRepeat");
                        chunkDegradeRepeat = hostObj.getInt("chunkDegradeRepeat");
                    } catch (JSONException e) {
                    }
                    // Absent dataReportSize defaults to -1, the unconfigured marker.
                    long dataReportSize = hostObj.optLong("dataReportSize", -1);

                    Log.i("TrafficMonitor", "parserTraficCfg hostCfgCache:hostName=" + host + ",reportSize="
                            + reportSize + ",overflowSize=" + overflowSize + ",degradeSize=" + degradeSize + ",reportRepeat="
                            + reportRepeat + ",overflowRepeat=" + overflowRepeat + ",degradeRepeat=" + degradeRepeat
                            + ",chunkSizeThreshold=" + chunkSizeThreshold + ",chunkReportRepeat=" + chunkReportRepeat + ",chunkOverflowRepeat="
                            + chunkOverflowRepeat + ",chunkDegradeRepeat=" + chunkDegradeRepeat + ",dataReportSize=" + dataReportSize);
                    // If a host appears twice, the later entry overwrites the earlier one.
                    this.hostConfigs.put(host, new HostConfig(reportSize, overflowSize, degradeSize,
                            reportRepeat, overflowRepeat, degradeRepeat, chunkSizeThreshold, chunkReportRepeat,
                            chunkOverflowRepeat, chunkDegradeRepeat, dataReportSize));
                } catch (JSONException e) {
                    LoggerFactory.logSink.error("TrafficMonitor", "parse hostCfgCache error");
                }
            }

            // 下发的url配置
            try {
                // Unlike hostList, a missing urlList or one bad entry ends the whole url loop;
                // entries stored before the failure remain.
                JSONArray urlList = trafficCfgObj.getJSONArray("urlList");
                for (int s = 0; urlList != null && s < urlList.length(); s++) {
                    JSONObject urlObj = urlList.getJSONObject(s);
                    String url = urlObj.getString("url");
                    int reportRepeat = urlObj.getInt("reportRepeat");
                    int overflowRepeat = urlObj.getInt("overflowRepeat");
                    int degradeRepeat = urlObj.getInt("degradeRepeat");
                    long dataReportSize = urlObj.optLong("dataReportSize", -1);
                    this.urlConfigs.put(url, new UrlConfig(reportRepeat, overflowRepeat, degradeRepeat, dataReportSize));
                    Log.v("TrafficMonitor", "parserTraficCfg urlList:url=" + url + ",reportRepeat="
                            + reportRepeat + ",overflowRepeat=" + overflowRepeat + ",degradeRepeat=" + degradeRepeat);
                }
            } catch (JSONException e) {
                LoggerFactory.logSink.error("TrafficMonitor", "parse urlList error");
            }
        } catch (Exception ex) {
            // Invalid top-level JSON lands here before any field has changed.
            LoggerFactory.logSink.error("TrafficMonitor", "parse trafic config error ");
        }
    }

    public final void recordTraffic(TrafficRecord record) {

        String host = record.host;
        String url = record.url;
        long uploadSize = record.uploadSize;
        int uploadMask = (uploadSize < 0) ? (-1) : ((0 == uploadSize) ? (0) : (1));
        long downloadSize = record.downloadSize;
        int downloadMask = (downloadSize < 0) ? (-1) : ((0 == downloadSize) ? (0) : (1));
        String networkType = record.networkType;

        if (null != networkType) {
            "WIFI".equals(networkType);
        }

        // Records without a url are ignored, even when a host is given.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (TextUtils.isEmpty(host)) {
            // A missing host is taken from the host part of the parsed url; a malformed url is
            // logged and host stays empty.
            try {
                host = new URL(url).getHost();
            } catch (Throwable e) {
                LoggerFactory.logSink.error("TrafficMonitor", "noteTraficConsume, url: " + url + ", " + e);
            }
        }

        if (!TextUtils.isEmpty(host)) {
            long currentReportTime = System.currentTimeMillis();
            InstanceGuard.requireInstance();
        }

        return;
    }

    /**
     * Null is ignored, and a string equal to the stored one is neither saved nor parsed. commit
     * writes synchronously, so the new string is stored before parsing; because parsing merges,
     * hosts or urls dropped from the new config stay in memory until the next start.
     */
    public final void updateConfig(String config) {
        LoggerFactory.logSink.warn("TrafficMonitor", "updateTraficCfg: " + config);
        if (config != null) {
            String storedConfig = context.getSharedPreferences("trafficCfg", Context.MODE_MULTI_PROCESS).getString("config", null);
            if (!config.equals(storedConfig)) {
                context.getSharedPreferences("trafficCfg", Context.MODE_MULTI_PROCESS).edit().putString("config", config).commit();
                parseConfig(config);
            }
        }
    }

    /**
     * Inner class, so each instance needs an enclosing TrafficMonitor; values are stored as
     * parsed, with -1 in the chunk fields and dataReportSize when the config omits them.
     */
    public final class HostConfig {

        public final long reportSize;
        public final long overflowSize;
        public final long degradeSize;
        public final int reportRepeat;
        public final int overflowRepeat;
        public final int degradeRepeat;

        public final long chunkSizeThreshold; // 未配置时为-1

        public final int chunkReportRepeat;
        public final int chunkOverflowRepeat;
        public final int chunkDegradeRepeat;
        public final long dataReportSize;

        public HostConfig(long reportSize, long overflowSize, long degradeSize, int reportRepeat, int overflowRepeat,
                          int degradeRepeat, long chunkSizeThreshold, int chunkReportRepeat, int chunkOverflowRepeat,
                          int chunkDegradeRepeat, long dataReportSize) {
            super();
            this.reportSize = reportSize;
            this.overflowSize = overflowSize;
            this.degradeSize = degradeSize;
            this.reportRepeat = reportRepeat;
            this.overflowRepeat = overflowRepeat;
            this.degradeRepeat = degradeRepeat;

            this.chunkSizeThreshold = chunkSizeThreshold;
            this.chunkReportRepeat = chunkReportRepeat;
            this.chunkOverflowRepeat = chunkOverflowRepeat;
            this.chunkDegradeRepeat = chunkDegradeRepeat;
            this.dataReportSize = dataReportSize;
        }
    }

    /**
     * Per-url repeat counts as parsed; dataReportSize is -1 when the entry omits it.
     */
    public final class UrlConfig {

        public final int reportRepeat;
        public final int overflowRepeat;
        public final int degradeRepeat;
        public final long dataReportSize;

        public UrlConfig(int reportRepeat, int overflowRepeat, int degradeRepeat, long dataReportSize) {
            super();
            this.reportRepeat = reportRepeat;
            this.overflowRepeat = overflowRepeat;
            this.degradeRepeat = degradeRepeat;
            this.dataReportSize = dataReportSize;
        }
    }
}

/*
 * Turns push events such as notification arrival, open and ignore into analytics reports sent
 * through LoggerFactory.eventSink under a seed id and the PUSH module. There are two entry paths:
 * the legacy one takes a message id and a raw analytic string, and the current one takes a
 * PushMessage. Both turn the analytics into a JSONObject and hand it to buildAnalyticsParams,
 * which reads a fixed set of fields through getFirstNonEmpty. The instance methods only choose the
 * seed id and delegate to the static reporters.
 */
package push.report;

import android.text.TextUtils;

import app.apm.ApmModule;
import app.apm.LoggerFactory;
import push.message.MessageParser;
import lib.core.push.model.PushMessage;
import push.client.sdk.util.log.PushLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReporter {

    // 获取 PushReporter 实例
    public static PushReporter instance;

    /**
     * 获取PushReporter实例
     */
    public static PushReporter getInstance() {
        // Creates the single instance lazily on the first call; the second null check inside the
        // lock stops two threads that both saw null from each constructing one.
        if (instance == null) {
            synchronized (PushReporter.class) {
                if (instance == null) {
                    instance = new PushReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 上报 LegacyNotification 到达
     *
     * @param id       通知的id
     * @param analytic 通知的analytic扩展
     */
    @Deprecated
    public void reportNotificationArrivedLegacy(String id, String analytic) {
        // Uses the same seed id as reportNotificationArrived, so legacy and current arrivals are
        // reported under one event name.
        reportPushInfo(id, analytic, "MPPush_Notification_Arrived");
    }

    /**
     * 上报 NotificationMessage 到达
     *
     * @param pushMessage 透传消息
     */
    public void reportNotificationArrived(PushMessage pushMessage) {
        reportPush("MPPush_Notification_Arrived", pushMessage);
    }

    /**
     * 上报 LegacyNotification 打开
     *
     * @param id       通知的id
     * @param analytic 通知的analytic扩展
     */
    @Deprecated
    public void reportPushOpenLegacy(String id, String analytic) {
        reportPushInfo(id, analytic, "MPPush_Push_Open");
    }

    /**
     * 上报 通知打开
     *
     * @param pushMessage 透传消息
     */
    public void reportPushOpen(PushMessage pushMessage) {
        reportPush("MPPush_Push_Open", pushMessage);
    }

    /**
     * 上报 通知忽略
     *
     * @param pushMessage 透传消息
     */
    public void reportPushIgnore(PushMessage pushMessage) {
        reportPush("MPPush_Push_Ignore", pushMessage);
    }

    //===================================================================

    /**
     * 上报 LegacyMessage 通知信息统计
     *
     * @param id       消息 id
     * @param analytic 消息 analytic 字段值
     * @param seedId   打点id
     */
    @Deprecated
    public static void reportPushInfo(String id, String analytic, String seedId) {
        PushLogger.log("report push info seedId:" + seedId + " msgId:" + id + ";" + analytic + ";" + seedId);

        // Each call reports exactly once. An empty analytic string, an empty analytics extra or an
        // extra that is not valid JSON all end in a report built from an empty JSONObject, where
        // every field except msgId becomes "-".
        if (TextUtils.isEmpty(analytic)) {
            Map<String, String> params = buildAnalyticsParams(new JSONObject(), id);
            LoggerFactory.eventSink.report(seedId, ApmModule.PUSH, params);
        } else {
            String analyticsExtra = MessageParser.parse(analytic).getAnalyticsExtra();
            try {
                if (!TextUtils.isEmpty(analyticsExtra)) {
                    JSONObject analyticsJson = new JSONObject(analyticsExtra);

                    //生成上报内容
                    Map<String, String> params = buildAnalyticsParams(analyticsJson, id);
                    LoggerFactory.eventSink.report(seedId, ApmModule.PUSH, params);
                    // Returning here keeps the fallback report below from sending a second event
                    // for the same call.
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Map<String, String> params = buildAnalyticsParams(new JSONObject(), id);
            LoggerFactory.eventSink.report(seedId, ApmModule.PUSH, params);
        }
    }

    /**
     * 上报 notification 通知结果
     */
    public static void reportPush(String seedId, PushMessage pushMessage) {
        JSONObject analyticsJson;
        try {
            // A malformed analytics string does not stop the report; it is sent with an empty
            // object instead, so every analytics field falls back to "-".
            analyticsJson = new JSONObject(pushMessage.getAnalytics());
        } catch (JSONException e) {
            analyticsJson = new JSONObject();
            PushLogger.log("analytics to json error: ", e);
        }
        PushLogger.log("reportPush, seed: " + seedId + ", id: " + pushMessage.getId() + ", analytics: " + analyticsJson);

        Map<String, String> params = buildAnalyticsParams(analyticsJson, pushMessage.getId());
        LoggerFactory.eventSink.report(seedId, ApmModule.PUSH, params);
    }


    /**
     * 构建analytics参数
     */
    public static Map<String, String> buildAnalyticsParams(JSONObject analyticsJson, String id) {
        // Always fills exactly seven entries: five analytics fields read through getFirstNonEmpty,
        // plus msgId and a constant sdkVersion. Missing or empty values become "-"; for example
        // {"taskId":"42"} gives taskId 42 and "-" for templateCode, pushType, channel and scene.
        Map<String, String> params = new HashMap<>();
        String taskId = getFirstNonEmpty(analyticsJson, "ALIMpsTaskId", "taskId");
        params.put("taskId", TextUtils.isEmpty(taskId) ? "-" : taskId);

        String templateCode = getFirstNonEmpty(analyticsJson, "ALIMpsTemplateCode", "templateCode");
        params.put("templateCode", TextUtils.isEmpty(templateCode) ? "-" : templateCode);

        String pushType = getFirstNonEmpty(analyticsJson, "ALIMpsPushType", "pushType");
        params.put("pushType", TextUtils.isEmpty(pushType) ? "-" : pushType);

        String channel = getFirstNonEmpty(analyticsJson, "ALIMpsChannel", "channel");
        params.put("channel", TextUtils.isEmpty(channel) ? "-" : channel);

        // Only an exactly empty id becomes "-"; unlike the TextUtils.isEmpty checks above, this
        // test leaves a null id stored as null.
        params.put("msgId", "".equals(id) ? "-" : id);

        String scene = getFirstNonEmpty(analyticsJson, "ALIMpsScene", "scene");
        params.put("scene", TextUtils.isEmpty(scene) ? "-" : scene);

        // sdkVersion
        params.put("sdkVersion", "2.5.0");

        return params;
    }

    /**
     * Returns key1's value unless it is empty, and in that case tries key2 when key2 itself is
     * non-empty. optString gives an empty string for an absent key, which triggers the fallback;
     * for example {"channel":"x"} with key1 absent gives "x".
     */
    public static String getFirstNonEmpty(JSONObject json, String key1, String key2) {
        String value1 = json.optString(key1);
        if (TextUtils.isEmpty(value1) && !TextUtils.isEmpty(key2)) {
            value1 = json.optString(key2);
        }
        return value1;
    }

}

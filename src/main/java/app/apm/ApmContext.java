/*
 * Declares the full surface of the APM context object: identity getters and setters for app
 * version, device, user and session, plus page, business and flag state, action and event
 * recording with a Bundle, timing marks, one string-based report method per category, and
 * flushing. LoggerFactory keeps the active implementation in its static apmContext field and
 * starts it as NoopApmContext, whose methods each log a not-initialized warning and return null,
 * false or nothing.
 */
package app.apm;

import android.content.Context;
import android.os.Bundle;

import apm.providers.StatusCodeProvider;

public interface ApmContext {
    Context getContext();
    String getAppVersion();
    String getDeviceId();
    String getUserId();
    String getSessionId();
    StatusCodeProvider getConfig();
    boolean isDebug();
    boolean isRunning();
    String queryValue(String key);
    boolean checkFlag(String key, String val, boolean defaultVal);

    void setAppVersion(String val);
    void setDeviceId(String val);
    void setChannel(String channel);
    void setUserId(String userId);
    void setSessionId(String sessionId);
    void setProcessName(String value);
    void setBizName(String bizName);
    void setPageName(String pageName);
    void setFlag(String key, boolean value);
    void setConfigName(String configName);
    void setEnabled(boolean enabled);

    void addTag(String tag);
    void putValue(String key);
    void removeKey(String key);
    void clearState();

    void recordAction(String location, String method, Bundle bundle);
    void recordEvent(String location, String method, Bundle bundle);

    void markStart(String name);
    void markEnd(String name);
    void reportError(String extras);
    void reportCrash(String extras);
    void reportPerf(String extras);
    void reportNet(String extras);
    void reportLog(String extras);
    void reportExtra(String extras);

    void flushAll(boolean sync);
    void flushLog(String logCategory, boolean sync);
}

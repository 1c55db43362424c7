/*
 * Persists debug settings in a CacheStore named debug_preferences: an API log flag, the selected
 * environment name and a custom environment URL. The empty default for the name makes
 * APIController fall back to its index 0 environment.
 */
package app.api.prefs;

import android.content.Context;

import app.api.cache.BasePrefs;
import app.api.cache.CacheStore;
import app.api.cache.setting.BooleanSetting;
import app.api.cache.setting.StringSetting;

/**
 * App Environment Preferences
 */
public class EnvironmentPrefs extends BasePrefs {

    public BooleanSetting apiLog;
    public StringSetting environment;
    public StringSetting customEnvironment;

    public EnvironmentPrefs(Context context) {
        super(new CacheStore(context, "debug_preferences"));
        apiLog = new BooleanSetting(store, "api_log");
        environment = stringSetting("api_environment", "");
        customEnvironment = stringSetting("api_environment_custom", "");
    }

}

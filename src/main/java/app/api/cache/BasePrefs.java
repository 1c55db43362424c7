package app.api.cache;

import app.api.cache.setting.StringSetting;

/**
 * Base of a group of settings kept in one store.
 */
public class BasePrefs {

    public final CacheStore store;

    public BasePrefs(CacheStore store) {
        this.store = store;
    }

    public StringSetting stringSetting(String key, String defaultValue) {
        return new StringSetting(store, key, defaultValue);
    }
}

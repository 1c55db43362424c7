/*
 * Reads and writes one string key in a CacheStore, giving the constructor's default while it is
 * unset.
 */
package app.api.cache.setting;

import app.api.cache.CacheStore;

/**
 * A text setting with a default.
 */
public class StringSetting {

    public final CacheStore store;
    public final String key;
    public final String defaultValue;

    public StringSetting(CacheStore store, String key, String defaultValue) {
        this.store = store;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public String get() {
        return store.getPreferences().getString(key, defaultValue);
    }

    public void set(String value) {
        // Passing null to putString removes the key, so get returns the default again.
        store.getPreferences().edit().putString(key, value).apply();
    }
}

/*
 * Reads and writes one boolean key in a CacheStore; get falls back to false when the key is
 * absent.
 */
package app.api.cache.setting;

import app.api.cache.CacheStore;

/**
 * A boolean setting: its store, key and default (false).
 */
public class BooleanSetting<T> {

    public final CacheStore store;
    public final String key;
    public final boolean defaultValue;

    public BooleanSetting(CacheStore store, String key) {
        this.store = store;
        this.key = key;
        this.defaultValue = false;
    }

    public boolean get() {
        return store.getPreferences().getBoolean(key, defaultValue);
    }

    public void set(boolean value) {
        // apply saves in the background; a get right after already returns the new value.
        store.getPreferences().edit().putBoolean(key, value).apply();
    }
}

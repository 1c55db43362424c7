/*
 * Reads and writes one long key in a CacheStore, returning the constructor's default while the key
 * is unset.
 */
package app.api.cache.setting;

import app.api.cache.CacheStore;

/**
 * A number setting with a default.
 */
public class LongSetting {

    public final CacheStore store;
    public final String key;
    public final long defaultValue;

    public LongSetting(CacheStore store, String key, long defaultValue) {
        this.store = store;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public long get() {
        // getLong throws ClassCastException if the key holds a non-long value, such as an int.
        return store.getPreferences().getLong(key, defaultValue);
    }

    public void set(long value) {
        store.getPreferences().edit().putLong(key, value).apply();
    }
}

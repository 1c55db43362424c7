/*
 * Stores one long value under the key time_offset in the given CacheStore, defaulting to zero.
 */
package app.api.controller;

import app.api.cache.BasePrefs;
import app.api.cache.CacheStore;
import app.api.cache.setting.LongSetting;

public class TimeOffsetPrefs extends BasePrefs {

    public LongSetting timeOffset;

    public TimeOffsetPrefs(CacheStore store) {
        super(store);
        timeOffset = new LongSetting(store, "time_offset", 0L);
    }

}

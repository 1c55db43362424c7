/*
 * Wraps one private SharedPreferences file for push settings, read and written as strings by key.
 */
package app.mpaas.push.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push settings (tokens, server list, notify state, badge prefs) as strings in one
 * SharedPreferences file.
 */
public final class PreferenceStore {
    public static final String PREFS_NAME = "push_settings";
    public final SharedPreferences prefs;

    public PreferenceStore(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper; all of them reach the same file because the name and the
     * application context are the same.
     */
    public static PreferenceStore getInstance(Context context) {
        return new PreferenceStore(context);
    }

    public static PreferenceStore of(Context context) {
        return getInstance(context);
    }

    public String getString(String key) {
        return prefs.getString(key, null);
    }

    public String get(String key) {
        return getString(key);
    }

    /**
     * commit() writes synchronously, so the value is on disk when put returns.
     */
    public void put(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Stores the String.valueOf form, so 3 is stored as "3" and null as "null".
     */
    public void set(String key, Object value) {
        put(key, String.valueOf(value));
    }
}

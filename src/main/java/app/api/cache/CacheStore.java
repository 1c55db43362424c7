/*
 * Wraps a context and a store name; each getPreferences call asks the context for that private
 * SharedPreferences file by name.
 */
package app.api.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A named SharedPreferences store.
 */
public class CacheStore {

    public final Context context;
    public final String name;

    public CacheStore(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public SharedPreferences getPreferences() {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

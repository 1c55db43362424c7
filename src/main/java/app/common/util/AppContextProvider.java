package app.common.util;

import android.content.Context;

/**
 * The running Application, for code that is handed no context.
 */
public final class AppContextProvider {
    public static Context get() throws ReflectiveOperationException {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}

package app.sdk.framework.util.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Starts a service; answers the started component, or null when no such service exists.
 */
public class ServiceStarter {
    public static ComponentName startService(Context context, Intent intent) {
        return context.startService(intent);
    }
}

package lib.core.push.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import push.client.sdk.util.log.PushLogger;

/**
 * Starts the app's push services. From Android O a background app may not start a service, so
 * there the intent is handed over by binding to the service instead ("Oreo unlimited").
 */
public final class PushServiceLauncher {
    public static final String TAG = PushLogger.getTag(PushServiceLauncher.class);

    public static boolean isOreoUnlimited() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isOreoUnlimited(Context context) {
        return isOreoUnlimited() && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O;
    }

    public static void startService(final Context context, final Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            if (!isOreoUnlimited(context)) {
                PushLogger.logException(e);
                return;
            }
            PushLogger.log(TAG, "start not allowed, binding to deliver " + intent.getAction());
            context.getApplicationContext().bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    if (service instanceof ServiceBinder) {
                        ((ServiceBinder) service).handler.startCompat(intent);
                    }
                    context.getApplicationContext().unbindService(this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * The binder a push service returns so an intent can be handed to it.
     */
    public static final class ServiceBinder extends Binder {
        public final Object owner;
        public final IntentHandler handler;

        public ServiceBinder(Object owner, IntentHandler handler) {
            this.owner = owner;
            this.handler = handler;
        }
    }
}

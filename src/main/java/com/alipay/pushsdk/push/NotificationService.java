package com.alipay.pushsdk.push;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import push.server.NotificationStarter;

/**
 * Keeps the push process in the foreground below Android 7.0 (NotificationStarter); inForeground
 * marks a service already started so.
 */
public class NotificationService extends Service {
    public boolean inForeground;

    public static void startInForeground(NotificationService service, Notification notification) {
        service.startForeground(1, notification);
        service.inForeground = true;
    }

    public void stopInForeground() {
        stopForeground(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new NotificationStarter(this).run();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

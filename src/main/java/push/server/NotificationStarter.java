/*
 * Runnable that decides whether to run the NotificationService foreground start step. It does so
 * only below Android 7.0 and only when the service's inForeground flag is false. In that case it
 * starts the service in the foreground with a blank Notification and then calls stopInForeground;
 * in every other case it only logs.
 */
package push.server;

import android.app.Notification;
import android.os.Build;

import com.alipay.pushsdk.push.NotificationService;

import push.client.sdk.util.log.PushLogger;

public final class NotificationStarter implements Runnable {
    public final NotificationService service;

    public NotificationStarter(NotificationService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        boolean belowNougat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? false : true;
        // The flag is read once per run, so a change made after this line does not affect the
        // decision.
        boolean flagged = this.service.inForeground;
        // 仅在 Android 7.0 以下且服务未标记时启动
        if (!flagged ? belowNougat : false) {
            PushLogger.log("LauncherService.onCreate.shouldStart");
            // Runs only on that branch, before stopInForeground(); on 7.0 and above nothing is started.
            NotificationService.startInForeground(this.service, new Notification());
            this.service.stopInForeground();
        } else {
            PushLogger.log("LauncherService.onCreate.shouldNotStart");
        }
    }
}

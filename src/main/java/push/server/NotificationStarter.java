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
        // API level 24 is Android 7.0, so this is true only on API 23 and lower.
        boolean belowNougat = Build.VERSION.SDK_INT >= 24 ? false : true;
        boolean flagged = this.service.n;
        // 仅在 Android 7.0 以下且服务未标记时启动
        if (!flagged ? belowNougat : false) {
            PushLogger.log("LauncherService.onCreate.shouldStart");
            // Runs only on that branch, before b(); on 7.0 and above nothing is started.
            NotificationService.a(this.service, new Notification());
            int sdk = Build.VERSION.SDK_INT;
            this.service.b();
        } else {
            PushLogger.log("LauncherService.onCreate.shouldNotStart");
        }
    }
}

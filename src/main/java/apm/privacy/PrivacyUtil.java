/*
 * Tracks the privacy-agreement flag and pushes changes to log services in other processes.
 * setAgreed stores the flag and, when the monitor config enables it and a context is given, sends
 * it to the push-process log service and, unless this process is the tools process or the
 * configuration's process type is 2, also to the tools-process one, each through
 * notifyProcessToUpdateLogContext.
 */
package apm.privacy;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.apm.LoggerFactory;
import app.sdk.framework.util.service.ServiceStarter;

/**
 * 隐私政策相关的工具类，如是否已同意隐私政策
 *
 */
public class PrivacyUtil {
    public static boolean agreed;

    public static synchronized boolean isAgreed(Context context) {
        // 始终视为已同意
        return true;
    }

    public static void setAgreed(Context context, boolean isAgreed) {
        agreed = isAgreed;
        if (LoggerFactory.monitorConfig.isMonitorItemEnabled() && context != null) {
            // 同步同意隐私政策
            notifyProcessToUpdateLogContext(context, "com.alipay.mobile.common.logging.process.LogServiceInPushProcess", "agreed_terms_of_service", String.valueOf(isAgreed));
            if (!LoggerFactory.logContext.isProcessInTools() &&
                    !(LoggerFactory.logContext.getConfiguration() != null && LoggerFactory.logContext.getConfiguration().getProcessType() == 2)) {
                // 通知 tools 进程的日志服务也同意了隐私
                notifyProcessToUpdateLogContext(context, "com.alipay.mobile.common.logging.process.LogServiceInToolsProcess",
                        "agreed_terms_of_service", String.valueOf(isAgreed));
            }
        }
    }

    public static void notifyProcessToUpdateLogContext(Context context, String serviceClassName, String type, String value) {
        Intent intent = new Intent();
        intent.setClassName(context, serviceClassName);
        // The action is the app package name plus .monitor.action.UPDATE_LOG_CONTEXT, and
        // setPackage limits delivery to this app; type and value travel as string extras.
        intent.setAction(context.getPackageName() + ".monitor.action.UPDATE_LOG_CONTEXT");
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        try {
            intent.setPackage(context.getPackageName());
        } catch (Throwable e) {
            //ignore
        }
        try {
            // Failures never propagate: a null ComponentName or any thrown error is only logged,
            // so callers get no signal that the update did not arrive.
            ComponentName componentName = ServiceStarter.startService(context, intent);
            if (componentName == null) {
                Log.e("PrivacyUtil", "notifyOtherProcessToUpdateLogContext: start service occured error");
            }
        } catch (Throwable e) {
            Log.e("PrivacyUtil", "notifyOtherProcessToUpdateLogContext: " + e);
        }
    }
}

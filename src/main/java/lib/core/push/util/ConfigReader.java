package lib.core.push.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import lib.core.push.model.PushMessage;
import push.client.sdk.util.log.PushLogger;

/**
 * Reads the push settings from the manifest meta-data (rome.push.gw, rome.push.port, ...) and
 * opens the target of a clicked message.
 */
public final class ConfigReader {
    public static final String TAG = PushLogger.getTag(ConfigReader.class);

    /**
     * The meta-data value as a string, or "" when it is absent.
     */
    public static String getValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            PushLogger.logException(e);
        }
        return "";
    }

    /**
     * A message with a url opens it; any other opens the app's launcher activity.
     */
    public static void open(Context context, PushMessage message) {
        Intent intent;
        if (message != null && !TextUtils.isEmpty(message.url)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.url));
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (intent == null) {
            PushLogger.warn(TAG, "open: nothing to open for " + message);
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            PushLogger.logException(e);
        }
    }
}

package app.api.error;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * The installed build of the app.
 */
public class AppVersion {

    /**
     * The version code of the app's package, as text; "0" when the package cannot be read.
     */
    public static String getAppBuild(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return String.valueOf(info.versionCode);
        } catch (Exception e) {
            return "0";
        }
    }
}

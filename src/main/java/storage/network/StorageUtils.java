package storage.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import java.io.File;

/**
 * Permission checks, toasts and the files the chat page's camera and recorder write to. The
 * files are fixed per app so a returned picture or video can be found again by its path.
 */
public class StorageUtils {

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static File getVideoDir(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "xmwebview/video");
        dir.mkdirs();
        return dir;
    }

    public static String getPhotoPath(Context context) {
        File dir = new File(context.getExternalFilesDir(null), "xmwebview/photo");
        dir.mkdirs();
        return new File(dir, "photo.jpg").getAbsolutePath();
    }
}

/*
 * Runnable that resolves a device id for a shared DeviceInfo and marks it temporary with a TEMP-
 * prefix unless settings data or storage write permission is found. It stores the result on the
 * owner and in the app's private preferences, then wakes waiters. The owner's utdidLoading flag is
 * held true for the whole run and utdidLock is notified at the end, so callers can wait on the
 * lock until the id is ready.
 */
package device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ut.device.UTDevice;

import app.apm.LoggerFactory;

public class UtdidTask implements Runnable
{

    public final DeviceInfo owner;

    public UtdidTask(DeviceInfo deviceInfo)
    {
        owner = deviceInfo;
    }

    @Override
    public void run()
    {
        // Set first so callers can tell that a lookup is in progress.
        owner.utdidLoading.set(true);
        String s;
        boolean hasPermission;
        boolean hasSettingsData;
        boolean temporary;
        if(owner.context == null)
            hasSettingsData = false;
        else
        {
            s = null;
            hasSettingsData = false;
            try
            {
                // The second settings key is read only when the first gives null or empty; a
                // failed read leaves s null.
                s = Settings.System.getString(owner.context.getContentResolver(), "mqBRboGZkQPcAkyk");
                if(TextUtils.isEmpty(s))
                    s = Settings.System.getString(owner.context.getContentResolver(), "dxCRMxhQkdGePGnp");
            }
            catch(Throwable throwable) { }
            Log.d("UtdidHelper", (new StringBuilder()).append("utdid data in settings: ").append(s).toString());
            if(!TextUtils.isEmpty(s))
                hasSettingsData = true;
        }
        // Without settings data or storage permission the utdid is marked as temporary
        if(hasSettingsData)
            temporary = false;
        else
        {
            if(owner.context == null)
            {
                hasPermission = false;
            } else
            {
                if(ContextCompat.checkSelfPermission(owner.context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
                    hasPermission = true;
                else
                    hasPermission = false;
                Log.d("UtdidHelper", (new StringBuilder()).append("has permission WRITE_EXTERNAL_STORAGE: ").append(hasPermission).toString());
            }
            // A granted permission gives a non-temporary id even without settings data.
            temporary = !hasPermission;
        }

        // A null context also ends with temporary true, so the result gets the TEMP- prefix.
        s = UTDevice.getUtdid(owner.context);
        owner.utdid = temporary ? (new StringBuilder()).append("TEMP-").append(s).toString() : s;
        String utdid = owner.utdid;
        SharedPreferences.Editor editor;

        try
        {
            // For package "com.x" the file is "com.x.config".
            editor = owner.context.getSharedPreferences((new StringBuilder()).append(owner.context.getPackageName()).append(".config").toString(), Context.MODE_PRIVATE).edit();
            editor.putString("utdid", utdid);
            editor.apply();
        }
        catch(Throwable throwable)
        {
            LoggerFactory.logSink.logException("DeviceInfo", throwable);
        }
        // Cleared before notifyAll so woken waiters see that loading has finished.
        owner.utdidLoading.set(false);
        synchronized(owner.utdidLock)
        {
            owner.utdidLock.notifyAll();
        }
    }
}

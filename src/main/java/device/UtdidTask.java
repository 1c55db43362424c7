package device;

import android.content.SharedPreferences;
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
        owner.utdidLoading.set(true);
        String s;
        boolean flag;
        boolean flag1;
        boolean flag2;
        if(owner.context == null)
            flag1 = false;
        else
        {
            s = null;
            flag1 = false;
            try
            {
                // The second key is read only when the first gives an empty value. Any exception
                // leaves s null, which counts as no settings data.
                s = Settings.System.getString(owner.context.getContentResolver(), "mqBRboGZkQPcAkyk");
                if(TextUtils.isEmpty(s))
                    s = Settings.System.getString(owner.context.getContentResolver(), "dxCRMxhQkdGePGnp");
            }
            catch(Throwable throwable) { }
            Log.d("UtdidHelper", (new StringBuilder()).append("utdid data in settings: ").append(s).toString());
            if(!TextUtils.isEmpty(s))
                flag1 = true;
        }
        // Without settings data or storage permission the utdid is marked as temporary
        if(flag1)
            flag2 = false;
        else
        {
            if(owner.context == null)
            {
                flag = false;
            } else
            {
                // 0 is PackageManager.PERMISSION_GRANTED.
                if(ContextCompat.checkSelfPermission(owner.context, "android.permission.WRITE_EXTERNAL_STORAGE") == 0)
                    flag = true;
                else
                    flag = false;
                Log.d("UtdidHelper", (new StringBuilder()).append("has permission WRITE_EXTERNAL_STORAGE: ").append(flag).toString());
            }
            flag2 = !flag;
        }

        // A null context also ends with flag2 true, so the result gets the TEMP- prefix.
        s = UTDevice.getUtdid(owner.context);
        owner.utdid = flag2 ? (new StringBuilder()).append("TEMP-").append(s).toString() : s;
        String string = owner.utdid;
        SharedPreferences.Editor editor;

        try
        {
            // Mode 0 is MODE_PRIVATE. For package "com.x" the file is "com.x.config".
            editor = owner.context.getSharedPreferences((new StringBuilder()).append(owner.context.getPackageName()).append(".config").toString(), 0).edit();
            editor.putString("utdid", string);
            editor.apply();
        }
        catch(Throwable throwable)
        {
            LoggerFactory.logSink.logException("DeviceInfo", throwable);
        }
        // Clears the flag before notifyAll so woken waiters that check it see loading finished.
        owner.utdidLoading.set(false);
        synchronized(owner.utdidLock)
        {
            owner.utdidLock.notifyAll();
        }
    }
}

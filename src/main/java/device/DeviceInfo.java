package device;

import android.content.Context;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The device identity UtdidTask fills in: the utdid, with the flag and lock its waiters use.
 */
public class DeviceInfo {

    public final Context context;
    public volatile String utdid;
    public final AtomicBoolean utdidLoading = new AtomicBoolean(false);
    public final Object utdidLock = new Object();

    public DeviceInfo(Context context) {
        this.context = context;
    }
}

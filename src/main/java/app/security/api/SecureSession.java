package app.security.api;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;

/**
 * The security context an EngineSession builds: it keeps the application context, the app key and
 * the init options, and is ready once init has run.
 */
public class SecureSession implements SecurityContext {

    public static final int STATE_NEW = 0;
    public static final int STATE_READY = 1;

    public Context context;
    public String appKey;
    public String param;
    public boolean adaptiveAppId;
    public int state = STATE_NEW;

    public void init(Context context, String appKey, String param, boolean adaptiveAppId) throws SecException {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.param = param;
        this.adaptiveAppId = adaptiveAppId;
        state = STATE_READY;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}

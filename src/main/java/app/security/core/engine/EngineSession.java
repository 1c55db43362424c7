/*
 * Performs one-time initialization under a lock: it notifies ReadyListeners of the start, builds
 * and initializes a SecureSession with the stored appKey, keeps it as the security context, then
 * tells every registered listener of success. Later calls skip the work and report the stored
 * state.
 */
package app.security.core.engine;

import android.content.Context;

import app.security.api.SecurityContext;
import app.security.api.SecureSession;
import app.security.core.engine.Engine.CompletionListener;
import app.security.core.engine.Engine.ReadyListener;

import com.alibaba.wireless.security.open.SecException;

import java.util.HashSet;
import java.util.Set;

public class EngineSession {

    public Set<CompletionListener> listeners = new HashSet<CompletionListener>();

    public Object lock = new Object();
    
    public String appKey = null;

    public EngineSession(){}
    public EngineSession(String appKey){
    	this.appKey = appKey;
    }

    public SecurityContext securityContext = null;

    public boolean initialized = false;

    // 返回 0 表示成功，1 表示失败
    public int init(final Context context, String param, boolean adaptiveAppId) throws SecException {
        synchronized (lock) {
            if (!initialized) {
                for (CompletionListener listener : listeners) {
                    if ((listener instanceof ReadyListener)) {
                        ((ReadyListener) listener).onStart();
                    }
                }
                // A null context throws SecException 101 before any listener hears success or
                // failure, and initialized stays false so a later call can try again.
                if (context != null) {
                    SecureSession secureSession = new SecureSession();
                    secureSession.init(context, appKey, param, adaptiveAppId);
                    secureSession.setState(secureSession.getState());
                    securityContext = secureSession;
                    initialized = true;
                } else {
                    throw new SecException(101);
                }

                // On this path initialized is already true, since the null case threw, so
                // listeners here only get onSuccess.
                final boolean innerInit = initialized;
                for (final CompletionListener listener : listeners) {
                    if (innerInit) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure();
                    }
                }
            }
        }
        // Returns 0 once initialized, including on repeated calls, and 1 otherwise.
        return !initialized ? 1 : 0;
    }

    public SecurityContext getSecurityContext() {
        return securityContext;
    }
}

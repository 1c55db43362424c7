/*
 * Engine implementation that hands initialization to its EngineSession, passing a null param and
 * adaptive flag true, and exposes the session's security context.
 */
package app.security.core.engine;

import android.content.Context;

import app.security.api.SecurityContext;

import com.alibaba.wireless.security.open.SecException;

public class DefaultEngine implements Engine {

    public EngineSession session;

    public DefaultEngine() {
        session = new EngineSession();
    }

    /**
     * The key is stored in the session and used when it initializes.
     */
    public DefaultEngine(String appKey) { session = new EngineSession(appKey); }

    @Override
    public int initialize(final Context context) throws SecException {
        return doInit(context);
    }

    public SecurityContext getSecurityContext() {
        return session.getSecurityContext();
    }

    public int doInit(final Context context) throws SecException {
        return session.init(context, null, true);
    }
}

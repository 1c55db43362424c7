/*
 * Contract for looking up services by class and creating secure requests from context, callback
 * and values.
 */
package app.security.core.engine;

import android.content.Context;

import app.security.api.SecureCallback;
import app.security.api.SecureRequest;

public interface EngineFactory {
    <T> T lookupService(Class<T> cls);

    SecureRequest createPlugin(Context context, SecureRequest request, SecureCallback callback, String aName, Object... values);
}

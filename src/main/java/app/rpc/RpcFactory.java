/*
 * Groups what one RPC setup uses: the config, an RpcInvoker built around this factory, per-factory
 * listeners and annotation interceptors, and static global lists shared by every factory.
 * getContext fetches the Android Context from AppContextProvider on first use and caches it.
 */
package app.rpc;

import android.content.Context;

import app.common.util.AppContextProvider;
import push.client.sdk.util.log.PushLogger;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RpcFactory {

    public static final Map<Class<? extends Annotation>, RpcInterceptor> globalInterceptors = new HashMap<Class<? extends Annotation>, RpcInterceptor>(5);

    public static final List<RpcListener> globalListeners = new ArrayList<RpcListener>(2);

    public RpcConfig config;

    public List<RpcListener> listeners = new ArrayList<RpcListener>(2);

    public RpcInvoker invoker;

    public Context context;

    public Map<Class<? extends Annotation>, RpcInterceptor> annotationInterceptors;

    public RpcFactory(RpcConfig config) {
        this.config = config;
        invoker = new RpcInvoker(this);
        annotationInterceptors = new HashMap<Class<? extends Annotation>, RpcInterceptor>(5);
    }

    public Context getContext() {
        try {
            if (context == null) {
                // If the provider throws or returns null, the error is logged (when thrown) and
                // null is returned; because the field stays null, the next call tries again.
                context = AppContextProvider.get();
            }
        } catch (Throwable e) {
            PushLogger.error("RpcFactory", "getContext fail", e);
        }

        return context;
    }

}

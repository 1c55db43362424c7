/*
 * Dynamic-proxy handler that forwards each call on a service interface to RpcInvoker.invoke.
 * Before forwarding, it fills any unset RpcOptions fields from its own debug and optionsReady
 * flags and from the config, then marks the call sync or async by its method. The config must be a
 * RpcConfigSource or the casts throw ClassCastException. One options object is reused and changed
 * on every call.
 */
package app.rpc;

import android.text.TextUtils;

import app.rpc.options.RpcOptions;
import remote.push.client.RpcConfigSource;
import remote.push.client.ConfigUtil;
import app.rpc.util.RpcMethodUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RpcInvocationHandler implements InvocationHandler {

    public RpcConfig config;

    public boolean optionsReady = false;

    public Class<?> serviceClass;

    public RpcInvoker invoker;

    public RpcOptions options;

    public boolean debug;

    public RpcInvocationHandler(RpcConfig config, Class<?> serviceClass, RpcInvoker invoker) {
        this.config = config;
        this.serviceClass = serviceClass;
        this.invoker = invoker;
        this.optionsReady = false;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Fill in any options the caller has not set yet.
        if (options == null)  {
            options = new RpcOptions();
        }

        if (options.debug == null) {
            options.debug = debug;
        }

        if (options.optionsReady == null) {
            options.optionsReady = optionsReady;
        }

        if (TextUtils.isEmpty(options.appKey)) {
            // Runs only when appKey is empty, so a value set on options before the first call is
            // kept.
            options.appKey = ConfigUtil.getValue(((RpcConfigSource)config).serviceName, "appkey");
        }

        if (TextUtils.isEmpty(options.secret)) {
            options.secret = ((RpcConfigSource)config).getSecret();
        }

        // init runs once per options object; initialized then stays true, so later calls skip it.
        if (options.initialized == null) {
            ((RpcConfigSource)config).init();
            options.initialized = true;
        }

        // Async is decided from each method called, so a sync call after an async one waits for
        // its answer.
        if (RpcMethodUtil.isAsync(method)) {
            options.setAsync(true);
        } else {
            options.setAsync(false);
        }

        return invoker.invoke(proxy, serviceClass, method, args, options);
    }
}

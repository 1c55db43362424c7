/*
 * Sends one push request to the server through a dynamic RPC proxy. invokeRpc builds a client
 * factory from a config source on the given context. It wraps PushRpcService in a
 * java.lang.reflect.Proxy whose calls go to an RpcInvocationHandler built from that factory's
 * config and invoker. It then fills the shared requestBuilder from RpcConfig.provider and the
 * caller's arguments, and returns the result of proxy.call.
 */
package push.rpc;

import android.content.Context;

import app.rpc.RpcInvocationHandler;
import push.client.sdk.util.log.PushLogger;
import push.rpc.config.RpcConfig;
import remote.push.client.PushResult;
import remote.push.client.RpcConfigSource;
import remote.push.client.service.PushRpcService;
import remote.push.client.service.model.PushRequest;

import java.lang.reflect.Proxy;

/**
 * 远程调用工厂类
 */
public class RpcFactory {
    /**
     * Kept as a field, so repeated invokeRpc calls on one instance fill and build the same
     * builder; DefaultRequestSender avoids this by creating a new RpcFactory for each send.
     */
    public PushRequest.Builder requestBuilder = new PushRequest.Builder();

    /**
     * Each call builds a fresh client factory and a dynamic PushRpcService proxy, then sends one
     * request. channel is sent as the port.
     */
    public PushResult invokeRpc(Context context, String pushToken, int channel, String channelToken) {

        // Fully qualified because app.rpc.RpcFactory has the same simple name as this class.
        app.rpc.RpcFactory factory = new app.rpc.RpcFactory(new RpcConfigSource(context));
        factory.context = context;
        PushLogger.debug("RpcFactory", "clazz=[" + PushRpcService.class.getName() + "]");
        //生成远程调用代理对象
        PushRpcService proxy = (PushRpcService) Proxy.newProxyInstance(
                PushRpcService.class.getClassLoader(),
                new Class[]{PushRpcService.class},
                new RpcInvocationHandler(factory.config, PushRpcService.class, factory.invoker)
        );

        //参数转换
        final PushRequest request = requestBuilder
                .setChannel(RpcConfig.provider.getChannel())
                .setAppVersion(RpcConfig.provider.getAppVersion(context))
                .setAppId(RpcConfig.provider.getAppId(context))
                .setConnectType(RpcConfig.provider.getConnectType(context))
                .setServiceName(pushToken)
                .setClientId(RpcConfig.provider.getClientId(context))
                .setPackageName(RpcConfig.provider.getPackageName(context))
                .setDeviceId(RpcConfig.provider.getDeviceId())
                .setMode(RpcConfig.provider.getMode())
                .setPort(channel)
                .setToken(channelToken)
                .setPushVersion("2.5.0")
                .setWorkspaceId(RpcConfig.provider.getWorkspaceId(context))
                .build();

        // The JDK dispatches this call on the proxy to the RpcInvocationHandler's invoke method,
        // and the PushResult it yields is returned to the caller as is.
        return proxy.call(request);
    }
}

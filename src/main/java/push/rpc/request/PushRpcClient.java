/*
 * Entry point for sending a push RPC request. A lazily created singleton collects metadata from
 * RpcConfig.provider and the caller's arguments into RequestParams. It then hands them to the
 * pluggable sender, by default DefaultRequestSender, and returns its ResultBean.
 */
package push.rpc.request;

import android.content.Context;

import push.rpc.config.RpcConfig;

public class PushRpcClient {
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * skip the lock after the first null check.
     */
    public volatile static PushRpcClient instance = null;

    /**
     * Public and replaceable; request uses whichever sender is set at the moment it runs.
     */
    public RequestSender sender = new DefaultRequestSender();

    public static PushRpcClient getInstance() {
        if (instance == null) {
            synchronized (PushRpcClient.class) {
                // The second check under the lock stops two threads that both saw null from
                // creating two clients.
                if (instance == null) {
                    instance = new PushRpcClient();
                }
            }
        }
        return instance;
    }

    /**
     * channel is passed as the port and channelToken as the token. Of these params, RequestParams
     * keeps only the push token, port and token.
     */
    public ResultBean request(Context context, String pushToken, int channel, String channelToken) {
        final RequestParams params = new RequestParams()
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
                .setWorkspaceId(RpcConfig.provider.getWorkspaceId(context));
        return sender.send(context, params);
    }

    public interface RequestSender {
        /**
         * @param context context
         * @param params  参数
         * @return 请求结果
         */
        ResultBean send(Context context,RequestParams params);
    }
}

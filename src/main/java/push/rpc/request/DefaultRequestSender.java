/*
 * Default RequestSender: for each send it makes a new RpcFactory, passes the params' service name,
 * port and token to invokeRpc, and copies the PushResult's success, message and code into a
 * ResultBean.
 */
package push.rpc.request;

import android.content.Context;

import push.rpc.RpcFactory;
import remote.push.client.PushResult;

public class DefaultRequestSender implements PushRpcClient.RequestSender {

    @Override
    public ResultBean send(Context context, RequestParams params) {
        RpcFactory factory = new RpcFactory();
        //推送发送请求
        PushResult responseInfo = factory.invokeRpc(context, params.getServiceName(),
                params.port, params.token);
        return new ResultBean()
                .setSuccess(responseInfo.success)
                .setMessage(responseInfo.message)
                .setCode(responseInfo.code);
    }
}

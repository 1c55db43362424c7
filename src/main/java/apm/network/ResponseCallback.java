/*
 * Callback contract for an RPC call: success, error and progress notifications, a completion hook
 * carrying a MonitorPoint and the result, plus hooks that report response details, recorded
 * request/response pairs, business events and footprints.
 */
package apm.network;

import java.util.Map;

/**
 * rpc 执行结果
 *
 */
public interface ResponseCallback {
    void onSuccess(String method, RpcResult rpcResult);

    void onError(RequestError error, Throwable exception);

    void onProgress(String key, int progress);

    void onComplete(MonitorPoint monitorPoint, RpcResult rpcResult);

    void onResponseDetail(String url, String method, String client, String host, String network, Map<String, String> extra);

    void onRecordResponse(String req, String resp, String type, Map<String, String> headers);

    void reportBizEvent(String bizType, String subType, String code, Map<String, String> extras);

    void footprint(String bizType, String subType, String param1, String param2, String param3, Map<String, String> extras);
}

/*
 * Chainable parameter holder for one push request: every setter returns this, so PushRpcClient
 * builds it in a single expression, and senders read serviceName, port and token straight from the
 * public fields.
 */
package push.rpc.request;

public class RequestParams {

    public String serviceName;

    /**
     * A boxed Integer stays null until setPort is called; DefaultRequestSender passes it to an int
     * parameter, where a null value would throw NullPointerException.
     */
    public Integer port;

    public String token;

    public RequestParams setChannel(String channel) {
        return this;
    }

    public RequestParams setAppVersion(String appVersion) {

        return this;
    }

    public RequestParams setAppId(String appId) {

        return this;
    }

    public RequestParams setConnectType(String connectType) {

        return this;
    }

    public RequestParams setServiceName(String serviceName) {
        this.serviceName = serviceName;
        return this;
    }

    public RequestParams setClientId(String clientId) {

        return this;
    }

    public RequestParams setPackageName(String packageName) {

        return this;
    }

    public RequestParams setDeviceId(String deviceId) {

        return this;
    }

    public RequestParams setWorkspaceId(String workspaceId) {

        return this;
    }

    public RequestParams setMode(Integer mode) {

        return this;
    }

    /**
     * Returns the push token, which PushRpcClient stores here as the service name.
     */
    public String getServiceName() {
        return serviceName;
    }

    public RequestParams setPort(Integer port) {
        this.port = port;
        return this;
    }

    public RequestParams setToken(String token) {
        this.token = token;
        return this;
    }

    public RequestParams setPushVersion(String pushVersion) {

        return this;
    }
}

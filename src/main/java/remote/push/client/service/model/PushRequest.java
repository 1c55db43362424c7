/*
 * Carries one push RPC request as plain public fields. The nested Builder fills them: each setter
 * assigns one field and returns the builder so that calls chain.
 */
package remote.push.client.service.model;

/**
 * One push RPC request: the app and device identity, the push token (serviceName) and the
 * channel (port) and channel token (token) it reports.
 */
public class PushRequest {
    public String channel;
    public String appVersion;
    public String appId;
    public String connectType;
    public String serviceName;
    public String clientId;
    public String packageName;
    public String deviceId;
    /**
     * Unset int fields stay 0, and unset string fields stay null.
     */
    public int mode;
    public int port;
    public String token;
    public String pushVersion;
    public String workspaceId;

    /**
     * Setters may be called in any order and repeated, and the last value set for a field wins.
     */
    public static class Builder {
        /**
         * The builder owns one request for its whole life: build returns that same object, so
         * setters called after build still change it, and two builds return the same instance.
         */
        public final PushRequest request = new PushRequest();

        public Builder setChannel(String channel) {
            request.channel = channel;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            request.appVersion = appVersion;
            return this;
        }

        public Builder setAppId(String appId) {
            request.appId = appId;
            return this;
        }

        public Builder setConnectType(String connectType) {
            request.connectType = connectType;
            return this;
        }

        public Builder setServiceName(String serviceName) {
            request.serviceName = serviceName;
            return this;
        }

        public Builder setClientId(String clientId) {
            request.clientId = clientId;
            return this;
        }

        public Builder setPackageName(String packageName) {
            request.packageName = packageName;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            request.deviceId = deviceId;
            return this;
        }

        public Builder setMode(int mode) {
            request.mode = mode;
            return this;
        }

        public Builder setPort(int port) {
            request.port = port;
            return this;
        }

        public Builder setToken(String token) {
            request.token = token;
            return this;
        }

        public Builder setPushVersion(String pushVersion) {
            request.pushVersion = pushVersion;
            return this;
        }

        public Builder setWorkspaceId(String workspaceId) {
            request.workspaceId = workspaceId;
            return this;
        }

        /**
         * No field is checked or given a default here; the request holds whatever the setters
         * assigned.
         */
        public PushRequest build() {
            return request;
        }
    }
}

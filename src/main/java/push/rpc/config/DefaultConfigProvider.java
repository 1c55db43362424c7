/*
 * Supplies the default request metadata for push RPC calls. Package name and client id come from
 * DeviceInfo, workspace id and app id from ConfigUtil, and connect type from NetworkUtils; channel
 * and app version come first from NoopTag.instance. Each method reads its source afresh on every
 * call, and getChannel and getAppVersion catch any Throwable and fall back.
 */
package push.rpc.config;

import android.content.Context;
import android.text.TextUtils;

import app.apm.LoggerFactory.NoopTag;
import push.util.DeviceInfo;
import push.util.NetworkUtils;
import remote.push.client.ConfigUtil;

public class DefaultConfigProvider implements RpcConfig.ConfigProvider {
    @Override
    public String getPackageName(Context context) {
        return DeviceInfo.from(context).rpcPackageName;
    }

    @Override
    public String getClientId(Context context) {
        return DeviceInfo.from(context).rpcClientId;
    }

    @Override
    public String getDeviceId() {
        return DeviceInfo.getDeviceId();
    }

    @Override
    public String getWorkspaceId(Context context) {
        return ConfigUtil.getString(context, "workspaceId");
    }

    @Override
    public String getChannel() {
        try {
            return NoopTag.instance.getChannel();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // Reached only when getChannel threw; errors as well as exceptions are caught.
        return "default";
    }

    @Override
    public int getMode() {
        // Fixed value, so every request built through this provider sends mode 1.
        return 1;
    }

    @Override
    public String getAppVersion(Context context) {
        try {
            return NoopTag.instance.getVersion();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        String appVersion;
        appVersion = DeviceInfo.from(context).appVersion;
        // Fallback used only when NoopTag throws; the marker is removed wherever it appears, e.g.
        // "3.1.0ctch1" becomes "3.1.0".
        if (appVersion.contains("ctch1")) {
            appVersion = appVersion.replace("ctch1", "");
        }
        return appVersion;
    }

    @Override
    public String getConnectType(Context context) {
        return String.valueOf(NetworkUtils.getConnectTypeCode(context));
    }

    @Override
    public String getAppId(Context context) {
        if (context != null) {
            String pushAppId = ConfigUtil.getString(context, "ALIPUSH_APPID");
            if (!TextUtils.isEmpty(pushAppId)) {
                String[] parts = pushAppId.split("-");
                // The value needs at least one dash: "abc-123" splits into ["abc","123"] and "abc"
                // is returned, while a value without a dash, an empty value or a null context
                // gives null.
                if (parts != null && parts.length >= 2) {
                    return parts[0];
                }
            }
        }
        return null;
    }
}

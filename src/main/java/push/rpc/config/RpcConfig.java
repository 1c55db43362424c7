/*
 * Holds the process-wide ConfigProvider that PushRpcClient and RpcFactory read for request
 * metadata on every call; being a public static field, assigning another implementation changes
 * all later requests.
 */
package push.rpc.config;

import android.content.Context;

public class RpcConfig {
    public static ConfigProvider provider = new DefaultConfigProvider();

    public interface ConfigProvider {
        String getPackageName(Context context);

        String getClientId(Context context);

        String getDeviceId();

        String getWorkspaceId(Context context);

        String getChannel();

        int getMode();

        String getAppVersion(Context context);

        String getConnectType(Context context);

        String getAppId(Context context);
    }
}

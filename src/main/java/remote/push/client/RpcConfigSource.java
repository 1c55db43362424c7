package remote.push.client;

import android.content.Context;

import app.rpc.RpcConfig;
import apm.config.MpaasPropertiesUtil;

/**
 * The push RPC's configuration from the mPaaS settings: gateway url (rpcGW), app key and secret.
 */
public class RpcConfigSource implements RpcConfig {
    public final Context context;
    public String serviceName = "push";

    public RpcConfigSource(Context context) {
        this.context = context;
    }

    public void init() {
        MpaasPropertiesUtil.loadProperties(context);
    }

    public String getUrl() {
        return ConfigUtil.getString(context, "rpcGW");
    }

    public String getSecret() {
        return ConfigUtil.getString(context, "secret");
    }
}

package app.rpc.options;

/**
 * Per-proxy call options, filled in by RpcInvocationHandler on first use.
 */
public class RpcOptions {
    public Boolean debug;
    public Boolean optionsReady;
    public Boolean initialized;
    public Boolean async;
    public String appKey;
    public String secret;

    public void setAsync(boolean async) {
        this.async = async;
    }
}

/*
 * Runnable that makes a host be resolved afresh: it removes the host from the resolver's own
 * cache, logs a timeout notice, then removes it from the DnsCache kept for the resolver's domain.
 */
package sdk.net.client.core.toolkit.netprobe.dns;

import sdk.net.client.core.toolkit.log.NetProbeLogger;
import sdk.util.common.logging.ThrowableLogger;

public class CachedHostRetryTask implements Runnable {
    public final IpResolver resolver;

    public final String host;

    public CachedHostRetryTask(IpResolver resolver, String host) {

        this.resolver = resolver;
        this.host = host;

    }

    public void run() {
        try {
            resolver.cache.remove(host);
            NetProbeLogger.log("",
                    "getIpFromCache,dns time out,request again,host:" + host);

            sdk.net.client.core.toolkit.netprobe.resolve.cache.DnsCache.get(resolver.domain).remove(host) ;
        } catch (Throwable throwable) {
            ThrowableLogger.log(throwable,
                    new StringBuilder("getIpFromCache exception:"), "");
        }

    }


}

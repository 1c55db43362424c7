/*
 * Runnable that logs a timeout notice for a host and removes that host from the DnsCache kept for
 * the resolver's domain, leaving the resolver's own cache untouched.
 */
package sdk.net.client.core.toolkit.netprobe.dns;

import sdk.net.client.core.toolkit.log.NetProbeLogger;
import sdk.util.common.logging.ThrowableLogger;

public class DbHostRetryTask implements Runnable {
    public final IpResolver resolver;

    public final String host;

    public DbHostRetryTask(IpResolver resolver, String host) {

        this.resolver = resolver;
        this.host = host;

    }

    public void run() {

        try {
            NetProbeLogger.log("",
                    "getIpFromDB,dns time out,request again,host:" + host);
            sdk.net.client.core.toolkit.netprobe.resolve.cache.DnsCache.get(resolver.domain).remove(host) ;
        } catch (Throwable throwable) {
            ThrowableLogger.log(throwable,
                    new StringBuilder("getIpFromDB exception:"), "");
        }

    }


}

/*
 * Mutable holder for a network response's extras, retry flag, URL and request and response
 * headers. create returns a new instance with extras cleared to null; none of its parameters are
 * stored in the result.
 */
package apm.network;

import java.util.Map;

import org.apache.http.Header;

/**
 * 代表一个网络请求操作的反馈信息
 *
 */
public class NetworkResponse implements Cloneable {
    /** 包含的extras字段 */
    public Map<String,String>	extras;

    /**重新请求*/
    public boolean shouldRetry;

    /**url*/
    public String url;

    /**请求headers*/
    public Header[] requestHeaders;

    /**反馈headers*/
    public Header[] responseHeaders;

    public NetworkResponse() {}

    public static NetworkResponse create(NetworkStatus status, String key, long retryDelay, long currentRetryCount,
                                         String MD5) {
        NetworkResponse res = new NetworkResponse();
        res.reset();
        return res;
    }

    /**
     * 重置当前的 extras
     */
    public void reset() {
        this.extras = null;
    }
}

package app.api.request;

import app.api.response.ResponseCallback;

import java.util.UUID;

/**
 * One API call: either a path under the selected environment's URL, or a full URL.
 */
public class ApiRequest {

    public enum HttpMethod {
        GET, POST
    }

    public HttpMethod method;
    /**
     * The environment URL (set by APIController for path requests), or the full URL.
     */
    public String url;
    /**
     * Appended to url; null for a full-URL request.
     */
    public String path;
    public String tag;
    public String requestId;
    public ResponseCallback callback;
    public boolean cancelled = false;
    public boolean signed = false;

    public long duration;
    public int retryCount = 0;
    public int attempts = 0;
    public boolean clockSynced = false;
    public boolean finished = false;

    public ApiRequest(String path, HttpMethod method) {
        this.path = path;
        this.tag = path;
        this.method = method;
    }

    public ApiRequest(String url, String tag, HttpMethod method) {
        this.url = url;
        this.tag = tag;
        this.method = method;
    }

    /**
     * Gives the request its id before it is sent.
     */
    public void prepare() {
        if (requestId == null) {
            requestId = UUID.randomUUID().toString();
        }
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getUrl() {
        return path == null ? url : url + path;
    }

    /**
     * The number of poll attempts made so far.
     */
    public int getAttempts() {
        return attempts;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void incrementRetryCount() {
        retryCount++;
    }

    public String getRequestId() {
        return requestId;
    }

    public boolean isClockSynced() {
        return clockSynced;
    }

    public void setClockSynced(boolean clockSynced) {
        this.clockSynced = clockSynced;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void startAttempt() {
        attempts++;
        finished = false;
    }

    public void finishAttempt() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}

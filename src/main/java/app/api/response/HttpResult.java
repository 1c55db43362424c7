/*
 * Holds the outcome of one HTTP call: the body text, the status and an error code. Here -1 means
 * no error, and hasError looks only at that code, never at the status.
 */
package app.api.response;

public class HttpResult {

    public int errorCode = -1;
    public String message;

    public int status;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean hasError() {
        return errorCode != -1;
    }

    public void setBody(String body) {

    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}

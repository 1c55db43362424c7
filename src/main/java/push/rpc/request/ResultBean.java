/*
 * Carries the outcome of a push request as a success flag, a code and a message; setters chain,
 * and toString renders all three, printing null for any field never set.
 */
package push.rpc.request;

public class ResultBean {
    public Boolean success;
    public String code;
    public String message;

    public ResultBean setSuccess(Boolean success) {
        this.success = success;
        return this;
    }

    public ResultBean setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public String toString() {
        return "ResultBean{" +
                "success=" + success +
                ", code='" + code + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    public ResultBean setCode(String code) {
        this.code = code;
        return this;
    }
}

/*
 * Signature result with text, status, validity flag and signature; getDefault lazily creates one
 * shared instance.
 */
package app.security;

/**
 * 签名结果对象
 */
public class SignResult {

    /**
     * 默认的签名结果，首次获取时创建
     */
    public static SignResult instance;

    public String text = "";

    public int status = SecurityRequest.defaultStatus;

    /**
     * 签名是否有效
     */
    public boolean valid = false;

    public String signature = "";

    /**
     * Created on the first call and then reused, so setValid on the returned object is seen by
     * every later caller.
     */
    public static final SignResult getDefault() {
        if (instance == null) {
            instance = new SignResult();
        }
        return instance;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public String getSignature() {
        return signature;
    }

    public SignResult(String signature) {
        this.valid = false;
        this.signature = signature;
    }

    public SignResult() {
        valid = false;
    }
}

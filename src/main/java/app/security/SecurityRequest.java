/*
 * Request holding data, a message and a status that is checked against 1, 2 and defaultStatus.
 */
package app.security;

/**
 * 安全组件请求对象
 */
public class SecurityRequest {

    /**
     * 初始化，默认状态
     */
    public static int defaultStatus;

    public String data;

    /**
     * Captured from defaultStatus at construction, which is 0 unless assigned; later changes to
     * defaultStatus affect isDefault but not this field.
     */
    public int status = SecurityRequest.defaultStatus;

    public String message;

    public boolean isFailed(){
        return status == 2;
    }

    public boolean isSuccess(){
        return status == 1;
    }

    public boolean isDefault(){
        return status == SecurityRequest.defaultStatus;
    }

}

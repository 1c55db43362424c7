package apm.providers;

/**
 * 状态码提供者
 */
public interface StatusCodeProvider {

    /**
     * 获取状态码
     */
    int getStatusCode();
}

package i.c.c.a.c.a.providers;

/**
 * 状态码提供者
 */
public interface StatusCodeProvider {

    /**
     * 获取状态码
     */
    int getStatusCode();
}

package i.c.c.a.c.a.network;

/**
 * 网络请求状态
 */
public enum NetworkStatus {
    UNKNOWN
}

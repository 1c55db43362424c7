/*
 * Holds request states; UNKNOWN is its only constant.
 */
package apm.network;

/**
 * 网络请求状态
 */
public enum NetworkStatus {
    UNKNOWN
}

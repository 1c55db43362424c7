package apm.network;

/**
 * rpc 执行失败的错误信息
 */
public class RequestError {
}

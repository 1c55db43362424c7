package i.c.c.a.c.a.network;

/**
 * rpc 执行失败的错误信息
 */
public class RequestError {
}

/*
 * Interceptor contract: each overload receives the proxied target, the shared context holder, a
 * byte payload, service class, method, arguments and an annotation, and returns a boolean
 * decision.
 */
package app.rpc;

import com.alipay.literpc.android.phone.mrpc.core.RpcException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

public interface RpcInterceptor {
    boolean intercept(Object target, ThreadLocal<Object> contextHolder, byte[] argsSign, Class<?> serviceClazz, Method method, Object[] args, Annotation annotation, ThreadLocal<Map<String, Object>> extObjs);
    boolean intercept(Object target, ThreadLocal<Object> contextHolder, byte[] argsSign, Class<?> serviceClazz, Method method, Object[] args, Annotation annotation);
    /**
     * ExceptionHandlerTask calls this overload; a true result means the exception needs
     * processing.
     */
    boolean intercept(Object target, ThreadLocal<Object> contextHolder, byte[] argsSign, Class<?> serviceClazz, Method method, Object[] args, RpcException exception, Annotation annotation);
}

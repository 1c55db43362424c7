/*
 * Bundles one failed RPC call (its target, payload, service class, method, arguments and the
 * RpcException it raised) so an RpcInterceptor can inspect it later. handleException passes
 * everything to the interceptor's exception overload, logs the decision, and returns it to the
 * caller.
 */
package app.rpc;

import com.alipay.literpc.android.phone.mrpc.core.RpcException;

import push.client.sdk.util.log.PushLogger;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class ExceptionHandlerTask implements RpcInvoker.RpcInvokerExceptionHandler {

    public final Object target;

    public final byte[] payload;

    public final Class serviceClass;

    public final Method method;

    public final Object[] args;

    public final RpcException exception;

    public ExceptionHandlerTask(final RpcInvoker invoker, final Object target,
                          final byte[] payload,
                          final Class serviceClass, final Method method,
                          final Object[] args, final RpcException exception) {
        this.target = target;
        this.payload = payload;
        this.serviceClass = serviceClass;
        this.method = method;
        this.args = args;
        this.exception = exception;
    }

    @Override
    public boolean handleException(RpcInterceptor interceptor, Annotation annotation) {
        // interceptor must be non-null; getClass() is called on it before the intercept call.
        PushLogger.debug("RpcInvoker", " Start execute exceptionHandle. rpcInterceptor is " + interceptor.getClass().getName());
        // RpcInvoker.contextHolder is a static field that is read when the handler runs, not
        // stored in the task, so the interceptor sees the holder as it is at handling time.
        boolean needsProcessing = interceptor.intercept(target,
                RpcInvoker.contextHolder,
                payload,
                serviceClass, method,
                args,
                exception,
                annotation);
        if (needsProcessing) {
            PushLogger.info("RpcInvoker", exception + " need process");
        } else {
            PushLogger.info("RpcInvoker", exception + " need not process");
        }
        // True means the interceptor judged that the exception needs processing; false means it
        // can be passed over.
        return needsProcessing;
    }
}

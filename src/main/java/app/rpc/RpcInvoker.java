/*
 * Sends each proxied service call as a JSON POST to the URL in the factory's config and turns the
 * reply into the method's return type. invoke runs call on the caller's thread or, for async
 * options, on a new thread whose failures are only logged. On failure, call passes the
 * RpcException to handle, which offers it to the interceptor for each of the method's annotations
 * before call throws it.
 */
package app.rpc;

import com.alipay.literpc.android.phone.mrpc.core.RpcException;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.rpc.options.RpcOptions;
import push.client.sdk.util.log.PushLogger;
import remote.push.client.RpcConfigSource;

/**
 * Sends one RPC call to the gateway its config names: an HTTP POST of the arguments as a JSON
 * array, the operation type ("service class.method") and app key in headers, and the JSON answer
 * read back as the method's return type. A failure is offered to the interceptors registered for
 * the method's annotations, then thrown as RpcException.
 */
public class RpcInvoker {
    public static final String TAG = "RpcInvoker";
    public static final ThreadLocal<Object> contextHolder = new ThreadLocal<Object>();
    public static final Gson gson = new Gson();

    public final RpcFactory factory;

    public RpcInvoker(RpcFactory factory) {
        this.factory = factory;
    }

    public interface RpcInvokerExceptionHandler {
        boolean handleException(RpcInterceptor interceptor, Annotation annotation);
    }

    public Object invoke(final Object proxy, final Class<?> service, final Method method, final Object[] args, final RpcOptions options) {
        // Async calls return null at once; the result is dropped, and an RpcException is only
        // logged.
        if (Boolean.TRUE.equals(options.async)) {
            Thread thread = new Thread(() -> {
                try {
                    call(proxy, service, method, args, options);
                } catch (RpcException e) {
                    PushLogger.error(TAG, "async call failed", e);
                }
            }, "RpcAsync");
            thread.start();
            return null;
        }
        return call(proxy, service, method, args, options);
    }

    public Object call(Object proxy, Class<?> service, Method method, Object[] args, RpcOptions options) {
        // For service app.Api and method login, this is "app.Api.login".
        String operationType = service.getName() + "." + method.getName();
        // Null args are sent as an empty JSON array, [], so the gateway always gets an array.
        byte[] payload = gson.toJson(args == null ? new Object[0] : args).getBytes(StandardCharsets.UTF_8);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(((RpcConfigSource) factory.config).getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Waits 15 s to connect and 30 s for the answer; a timeout lands in the catch below
            // with code 0.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Operation-Type", operationType);
            if (options.appKey != null) {
                connection.setRequestProperty("AppKey", options.appKey);
            }
            OutputStream out = connection.getOutputStream();
            out.write(payload);
            out.close();
            int code = connection.getResponseCode();
            // Any status other than 200, such as 500, is handled with that status as the
            // exception's code.
            if (code != HttpURLConnection.HTTP_OK) {
                throw handle(proxy, service, method, args, payload, new RpcException(code, "gateway answered " + code + " for " + operationType));
            }
            String body = readAll(connection.getInputStream());
            PushLogger.debug(TAG, operationType + " -> " + body);
            // Void methods return null without parsing the body.
            if (method.getReturnType() == void.class) {
                return null;
            }
            // The generic return type keeps type arguments, so List<Item> parses into Item objects
            // instead of maps.
            return gson.fromJson(body, method.getGenericReturnType());
        } catch (IOException | RuntimeException e) {
            // The exception thrown for a bad status is caught here too. Rethrowing it unchanged
            // keeps handle from running twice and keeps its status code from being replaced by 0.
            if (e instanceof RpcException) {
                throw (RpcException) e;
            }
            throw handle(proxy, service, method, args, payload, new RpcException(0, operationType + " failed: " + e, e));
        }
    }

    public RpcException handle(Object proxy, Class<?> service, Method method, Object[] args, byte[] payload, RpcException exception) {
        ExceptionHandlerTask task = new ExceptionHandlerTask(this, proxy, payload, service, method, args, exception);
        for (Annotation annotation : method.getAnnotations()) {
            // A factory interceptor for the annotation type is used before a global one.
            RpcInterceptor interceptor = factory.annotationInterceptors.get(annotation.annotationType());
            if (interceptor == null) {
                interceptor = RpcFactory.globalInterceptors.get(annotation.annotationType());
            }
            if (interceptor != null) {
                task.handleException(interceptor, annotation);
            }
        }
        // The exception is returned whatever the interceptors do, and the caller throws it.
        return exception;
    }

    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Reads in 4096-byte chunks until the end of the stream, closes the stream, and decodes
        // the whole body as UTF-8.
        byte[] chunk = new byte[4096];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}

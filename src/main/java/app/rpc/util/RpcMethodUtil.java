package app.rpc.util;

import java.lang.reflect.Method;

public final class RpcMethodUtil {
    /**
     * A method that returns nothing needs no answer, so it is sent without waiting.
     */
    public static boolean isAsync(Method method) {
        return method.getReturnType() == void.class;
    }
}

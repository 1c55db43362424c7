/*
 * Any call to requireInstance throws IllegalStateException; nothing else happens.
 */
package app.guard;

public class InstanceGuard {

    public static void requireInstance() {
        throw new IllegalStateException("need createInstance befor use");
    }
}

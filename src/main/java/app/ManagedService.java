package app;

import java.util.logging.Level;

/**
 * Holds one service: the remote implementation when it loads, else the default. The choice is made
 * on the first get() and kept.
 */
public abstract class ManagedService<T> {

    public volatile T service;

    public abstract T createDefault();

    public abstract T createRemote() throws ClassNotFoundException, IllegalAccessException, InstantiationException;

    public T get() {
        if (service == null) {
            synchronized (this) {
                if (service == null) {
                    T remote = null;
                    try {
                        remote = createRemote();
                    } catch (Throwable e) {
                        if (ServiceLoader.isLoggable(Level.FINE)) {
                            ServiceLoader.LOGGER.log(Level.FINE, getClass().getSimpleName() + " uses its default", e);
                        }
                    }
                    service = remote != null ? remote : createDefault();
                }
            }
        }
        return service;
    }
}

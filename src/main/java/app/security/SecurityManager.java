/*
 * Singleton supplying SecurityService implementations: createDefault returns a SecurityAdapter
 * whose encrypt and decrypt pass data through, and createRemote asks ServiceLoader under the key
 * "SecurityManager".
 */
package app.security;

import app.ManagedService;
import app.ServiceLoader;

public class SecurityManager extends ManagedService<SecurityService> {

    /**
     * * 单例获取
     */
    public static volatile SecurityManager manager = null;
    /**
     * The volatile field lets the unlocked first check skip locking once set; the second check
     * under the class lock stops racing callers from creating two managers.
     */
    public final static SecurityManager getInstance() {
        if (null != manager) {
            return manager;
        }
        synchronized (SecurityManager.class) {
            if (null != manager) {
                return manager;
            }
            manager = new SecurityManager();
        }
        return manager;
    }

    @Override
    public SecurityService createDefault() {
        return new SecurityAdapter();
    }

    @Override
    public SecurityService createRemote() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return ServiceLoader.load("SecurityManager", SecurityService.class);
    }
}

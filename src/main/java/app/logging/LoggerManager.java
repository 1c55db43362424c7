/*
 * Singleton supplying Logger implementations: createDefault returns a DefaultLogger backed by
 * android.util.Log, and createRemote asks ServiceLoader under the key "LoggerManager".
 */
package app.logging;

import app.ManagedService;
import app.ServiceLoader;

public class LoggerManager extends ManagedService<Logger> {

    /**
     * * 单例获取
     */
    public static LoggerManager manager = null;
    /**
     * Unlocked fast path once set; the recheck under the class lock keeps two first callers from
     * each creating a manager.
     */
    public final static LoggerManager getInstance() {
        if (null != manager) {
            return manager;
        }
        synchronized (LoggerManager.class) {
            if (null != manager) {
                return manager;
            }
            manager = new LoggerManager();
        }
        return manager;
    }

    @Override
    public Logger createDefault() {
        return new DefaultLogger();
    }

    @Override
    public Logger createRemote() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return ServiceLoader.load("LoggerManager", Logger.class);
    }

}

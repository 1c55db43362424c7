/*
 * Singleton supplying MonitorService implementations: createDefault returns a MonitorAdapter that
 * only logs, and createRemote asks ServiceLoader under the key "MonitorInfoManager" rather than
 * the class name.
 */
package app.monitor;

import app.ManagedService;
import app.ServiceLoader;

public class MonitorManager extends ManagedService<MonitorService> {

    /**
     * * 单例获取
     */
    public static MonitorManager manager = null;
    /**
     * The unlocked read serves the common case; the second check under the class lock ensures
     * racing first callers share one manager.
     */
    public final static MonitorManager getInstance() {
        if (null != manager) {
            return manager;
        }
        synchronized (MonitorManager.class) {
            if (null != manager) {
                return manager;
            }
            manager = new MonitorManager();
        }
        return manager;
    }

    @Override
    public MonitorService createDefault() {
        return new MonitorAdapter();
    }

    @Override
    public MonitorService createRemote() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return ServiceLoader.load("MonitorInfoManager", MonitorService.class);
    }
}

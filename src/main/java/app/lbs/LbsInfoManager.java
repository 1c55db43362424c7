/*
 * Singleton supplying LbsInfo implementations: createDefault builds a DefaultLbsInfo with empty
 * results, and createRemote asks ServiceLoader under the key "LbsInfoManager".
 */
package app.lbs;

import app.ManagedService;
import app.ServiceLoader;

public class LbsInfoManager extends ManagedService<LbsInfo> {

    /**
     * * 单例获取
     */
    public static LbsInfoManager manager = null;
    /**
     * Checks once without the lock for speed, then again under the class lock so racing first
     * callers create a single manager.
     */
    public final static LbsInfoManager getInstance() {
        if (null != manager) {
            return manager;
        }
        synchronized (LbsInfoManager.class) {
            if (null != manager) {
                return manager;
            }
            manager = new LbsInfoManager();
        }
        return manager;
    }

    @Override
    public LbsInfo createDefault() {
        return new DefaultLbsInfo();
    }

    @Override
    public LbsInfo createRemote() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return ServiceLoader.load("LbsInfoManager", LbsInfo.class);
    }
}

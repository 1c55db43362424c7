/*
 * Singleton supplying ProcessInfo implementations: createDefault returns a DefaultProcessInfo
 * whose id is -1, and createRemote asks ServiceLoader under the key "ProcessInfoManager".
 */
package app.process;

import app.ManagedService;
import app.ServiceLoader;

public class ProcessInfoManager extends ManagedService<ProcessInfo> {

    /**
     * * 单例获取
     */
    public static ProcessInfoManager manager = null;
    /**
     * The first read avoids locking after setup; the recheck inside the class lock keeps
     * concurrent first calls from building two managers.
     */
    public final static ProcessInfoManager getInstance() {
        if (null != manager) {
            return manager;
        }
        synchronized (ProcessInfoManager.class) {
            if (null != manager) {
                return manager;
            }
            manager = new ProcessInfoManager();
        }
        return manager;
    }

    @Override
    public ProcessInfo createDefault() {
        return new DefaultProcessInfo();
    }

    @Override
    public ProcessInfo createRemote() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return ServiceLoader.load("ProcessInfoManager", ProcessInfo.class);
    }

}

/*
 * Singleton supplying DeviceInfo implementations: createDefault builds a DefaultDeviceInfo, and
 * createRemote asks ServiceLoader for one under the key "DeviceInfoManager".
 */
package app.deviceinfo;

import app.ManagedService;
import app.ServiceLoader;

public class DeviceInfoManager extends ManagedService<DeviceInfo> {

    /**
     * * 单例获取
     */
    public static volatile DeviceInfoManager manager = null;
    /**
     * The first unlocked check skips locking once the volatile field is set; the second check
     * under the class lock stops two racing threads from both constructing a manager.
     */
    public final static DeviceInfoManager getInstance() {
        if (null != manager) {
            return manager;
        }
        synchronized (DeviceInfoManager.class) {
            if (null != manager) {
                return manager;
            }
            manager = new DeviceInfoManager();
        }
        return manager;
    }

    @Override
    public DeviceInfo createDefault() {
        return new DefaultDeviceInfo();
    }

    @Override
    public DeviceInfo createRemote() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return ServiceLoader.load("DeviceInfoManager", DeviceInfo.class);
    }

}

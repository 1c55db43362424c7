/*
 * Process-wide manager for the UserInfo service, built on ManagedService. createDefault supplies a
 * local UserInfoImpl, and createRemote asks ServiceLoader for the implementation registered under
 * the "UserInfoManager" key, which can throw reflection exceptions.
 */
package app.userinfo;

import app.ManagedService;
import app.ServiceLoader;

public class UserInfoManager extends ManagedService<UserInfo> {

    public static UserInfoManager instance;

    // Lazily created singleton with double-checked locking.
    public static final UserInfoManager getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (UserInfoManager.class) {
            // Checking again inside the lock means that if two threads both passed the first
            // check, only one of them creates a manager.
            if (instance != null) {
                return instance;
            }

            instance = new UserInfoManager();
            return instance;
        }
    }

    @Override
    public UserInfo createDefault() {
        return new UserInfoImpl();
    }

    // Looks up the implementation registered under this manager's name.
    @Override
    public UserInfo createRemote() throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        return ServiceLoader.load("UserInfoManager", UserInfo.class);
    }
}

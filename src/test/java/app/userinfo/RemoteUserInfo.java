package app.userinfo;

/** The remote UserInfo that src/test/resources/META-INF/services/UserInfoManager registers. */
public class RemoteUserInfo implements UserInfo {
    @Override
    public String getName() {
        return "remote";
    }
}

/*
 * Fallback UserInfo whose getName returns an empty string.
 */
package app.userinfo;

public class UserInfoImpl implements UserInfo {
    @Override
    public String getName() {
        return "";
    }
}

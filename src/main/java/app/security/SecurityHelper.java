/*
 * Static shortcuts that resolve the current SecurityService from the SecurityManager singleton on
 * each call and delegate signing to it.
 */
package app.security;

public class SecurityHelper {

    public static final SecurityService getSecurityService() {
        return SecurityManager.getInstance().get();
    }

    public static final SignResult sign(final SecurityRequest request) {
        return getSecurityService().sign(request);
    }

}

package social.signin;

/**
 * A plain stand-in for the sign-in services the sign-in screen offers (Facebook login, Google
 * sign-in, Google's one-tap phone number and anonymous sign-in), which can't be had here. Each
 * service answers with the account signed in with it on this device: none (null) unless a test's
 * own call signs one in. The app turns an account into its own token through its own login.
 */
public final class SocialSignIn {

    /** An account a service signed in: its account name and the credential it issued. */
    public static final class Account {
        public final String id;
        public final String token;

        public Account(String id, String token) {
            this.id = id;
            this.token = token;
        }
    }

    private static Account facebookAccount;
    private static Account googleAccount;
    private static Account phoneAccount;
    private static Account anonymousAccount;

    private SocialSignIn() {
    }

    public static synchronized Account facebook() {
        return facebookAccount;
    }

    public static synchronized Account google() {
        return googleAccount;
    }

    /** The phone number one-tap offers (id) with its verification credential (token). */
    public static synchronized Account phoneNumber() {
        return phoneAccount;
    }

    public static synchronized Account anonymous() {
        return anonymousAccount;
    }

    /** Signs accounts in on this device (null signs the service out). */
    public static synchronized void signIn(Account facebook, Account google, Account phone, Account anonymous) {
        facebookAccount = facebook;
        googleAccount = google;
        phoneAccount = phone;
        anonymousAccount = anonymous;
    }
}

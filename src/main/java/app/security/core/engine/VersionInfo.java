/*
 * Returns the fixed version constant 5.4.193 through the static getVersion method, so callers need
 * no instance.
 */
package app.security.core.engine;

public class VersionInfo {
    static {
        String[] versions = {"aa2d4b45c16efec52c37ea3d701390ba07dccb6d35defb45029d6d5249a7bcfe",
                "15035b30c918dd03f393f1047ef70f6e65793832ed8db61137879450c10aa30e",
                "be51a4a6a8d8031a096f5438259dc8e7196411606ffc16df49bd40c3c5b353ab"};
    }

    public static String getVersion() {
        return VERSION;
    }

    static final String VERSION = "5.4.193";
}

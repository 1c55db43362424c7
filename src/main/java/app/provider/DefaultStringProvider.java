/*
 * Fallback StringProvider that ignores its input and returns an empty string.
 */
package app.provider;

public class DefaultStringProvider implements StringProvider {

    @Override
    public String apply(String str) {
        return "";
    }
}

package app.api.error;

/**
 * String checks shared by the API and translation classes.
 */
public class ApiUtils {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isEmpty(String value) {
        return isEmpty(value, true);
    }

    /**
     * True for null or empty text; whitespace-only text counts as empty only when trim is set.
     */
    public static boolean isEmpty(String value, boolean trim) {
        return value == null || (trim ? value.trim() : value).isEmpty();
    }
}

package app.util;

/**
 * Joins strings without intermediate concatenation.
 */
public class StringJoiner {

    public static String concat(String first, String second, String third) {
        return builder(first, second).append(third).toString();
    }

    public static StringBuilder builder(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}

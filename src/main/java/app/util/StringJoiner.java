package app.util;

/**
 * Joins text for messages and names: concat gives the finished String, builder/newBuilder give a
 * StringBuilder to append to.
 */
public class StringJoiner {

    public static String concat(String prefix, Object value) {
        return prefix + value;
    }

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static String concat(StringBuilder builder, String second, String third) {
        return builder.append(second).append(third).toString();
    }

    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static StringBuilder builder(String first, String second) {
        return new StringBuilder(first).append(second);
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}

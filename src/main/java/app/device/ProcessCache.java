package app.device;

/**
 * The current process name, once it has been worked out.
 */
public class ProcessCache {
    public static String currentProcessName;
}

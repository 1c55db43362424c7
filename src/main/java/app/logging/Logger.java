/*
 * Level-based logging contract that takes a tag plus a message, a throwable, or both.
 */
package app.logging;

public interface Logger {
    void verbose(String tag, String content);
    void debug(String tag, String content);
    void info(String tag, String content);
    /**
     * In DefaultLogger this logs at info level, identical to info.
     */
    void info2(String tag, String content);
    void warn(String tag, String content);
    void warn(String tag, String content, final Throwable t);
    void warn(String tag, final Throwable t);
    void error(String tag, String content);
    void error(String tag, String content, final Throwable t);
    void error(String tag, final Throwable t);

    void error2(String tag, final Throwable t);
}

package apm.logging;

/**
 * 日志接口
 *
 */
public interface LogSink {

    /**
     * 日志信息<br/>
     *
     * @param tag
     *            日志标签
     * @param message
     *            日志内容
     */
    void info(String tag, String message);

    /**
     * 日志信息<br/>
     *
     * @param tag
     *            日志标签
     * @param message
     *            日志内容
     * @param exp
     *            异常
     */
    void infoWithThrowable(String tag, String message, Throwable exp);

    /**
     * 日志异常信息<br/>
     *
     * @param tag
     *            日志标签
     * @param exp
     *            异常
     */
    void infoThrowable(String tag, Throwable exp);

    /**
     * 日志调试消息<br/>
     *
     * @param tag
     *            日志标签
     * @param message
     *            日志内容
     */
    void debug(String tag, String message);

    /**
     * 日志调试消息<br/>
     *
     * @param tag
     *            日志标签
     * @param message
     *            日志内容
     * @param exp
     *            异常
     */
    void debugWithThrowable(String tag, String message, Throwable exp);

    /**
     * 日志调试异常<br/>
     *
     * @param tag
     *            日志标签
     * @param exp
     *            异常
     */
    void debugThrowable(String tag, Throwable exp);

    /**
     * 日志警告信息<br/>
     *
     * @param tag
     *            日志TAG
     * @param message
     *            日志内容
     */
    void warn(String tag, String message);

    /**
     * 日志警告异常<br/>
     *
     * @param tag
     *            日志TAG
     * @param exp
     *            异常
     */
    void warnThrowable(String tag, Throwable exp);

    /**
     * 扩展性日志信息<br/>
     *
     * @param tag
     *            日志TAG
     * @param message
     *            日志内容
     */
    void verbose(String tag, String message);

    /**
     * 日志错误信息<br/>
     *
     * @param tag
     *            日志TAG
     * @param message
     *            日志内容
     */
    void error(String tag, String message);

    /**
     * 追踪日志信息<br/>
     *
     * @param tag
     *            日志TAG
     * @param message
     *            日志内容
     */
    void trace(String tag, String message);

    default void log(String tag, String message) {
        info(tag, message);
    }

    default void logError(String tag, String message) {
        error(tag, message);
    }

    default void logException(String tag, Throwable exp) {
        warnThrowable(tag, exp);
    }

    default void printException(String tag, Throwable exp) {
        warnThrowable(tag, exp);
    }

}

package app.process;

/**
 * 默认空实现
 */
public class DefaultProcessInfo implements ProcessInfo {

    /**
     * Callers can test for -1 because it is never a real process id.
     */
    @Override
    public long getProcessId() {
        // return an invalid id
        return -1;
    }
}

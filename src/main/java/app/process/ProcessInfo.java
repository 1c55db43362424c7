/*
 * Contract for the process id; the default implementation reports -1.
 */
package app.process;

public interface ProcessInfo {
    /**
     * 获取进程Id
     */
    public long getProcessId();
}

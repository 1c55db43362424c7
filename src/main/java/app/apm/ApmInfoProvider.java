/*
 * Declares process, clock, memory and network queries, reached through LoggerFactory.infoProvider.
 */
package app.apm;

public interface ApmInfoProvider {
    boolean isForeground();
    boolean isLowMemory();
    long getTimestamp();
    int getPid();
    String getProcessName();
    String getRegion();
    int getNetworkType();
    String getNetworkName();
}

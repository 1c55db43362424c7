package app.listener;

/**
 * Listener for progress updates
 */
public interface ProgressListener {

    /**
     * Reports progress as the amount uploaded so far out of the total.
     */
    void update(long uploaded, long total);

}

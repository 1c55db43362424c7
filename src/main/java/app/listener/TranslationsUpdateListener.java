package app.listener;

/**
 * Listener for translation bundle updates
 */
public interface TranslationsUpdateListener {

    /**
     * Reports the bundle id before and after the update.
     */
    void update(long oldBundleId, long newBundleId);

}

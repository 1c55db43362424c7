package app.client.main

import app.listener.TranslationsUpdateListener
import app.log.LogUtils

/**
 * Told by LokaliseSdk (App adds it to LokaliseSdk.pendingListeners) when a new translation bundle
 * has been applied: the bundle id before and after.
 */
object ResourceListener : TranslationsUpdateListener {

    override fun update(oldBundleId: Long, newBundleId: Long) {
        LogUtils.instance.logInfo("ResourceListener", "translations updated: bundle $oldBundleId -> $newBundleId")
    }
}

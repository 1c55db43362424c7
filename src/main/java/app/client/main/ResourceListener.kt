package app.client.main

import app.listener.ProgressListener
import app.log.LogUtils

/**
 * Told by LokaliseSdk (App adds it to LokaliseSdk.pendingListeners) when a new translation bundle
 * has been applied: the bundle id before and after.
 */
object ResourceListener : ProgressListener {

    override fun update(uploaded: Long, total: Long) {
        LogUtils.instance.logInfo("ResourceListener", "translations updated: bundle $uploaded -> $total")
    }
}

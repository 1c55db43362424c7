/*
 * Records a screen view only as a debug line through LogUtils; the shown methods send nothing
 * anywhere else.
 */
package app.manager

import android.app.Activity
import android.content.Context
import app.log.LogUtils

class AnalyticManager(context: Context) {

    fun sendScreen(activity: Activity, screen: String) {
        LogUtils.instance.logDebug("AnalyticManager", "send Screen activity : $activity, screen : $screen ")
    }

    companion object
}

package app.ui.navigation

import androidx.lifecycle.Observer
import app.log.LogUtils
import com.galmetia.network.model.Resource

/**
 * Logs the outcome of the push unregistration that logout starts.
 */
object UnregisterPushObserver : Observer<Resource<Boolean>> {
    override fun onChanged(result: Resource<Boolean>?) {
        LogUtils.logDebug("UnregisterPushObserver", "unregister push: ${result?.status}, ${result?.data}")
    }
}

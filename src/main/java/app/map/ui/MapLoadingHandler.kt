/*
 * Hides a map host's loading overlay, either when hideLoading is called directly or when message
 * 1000 is handled, and then tells an optional callback. The host is held weakly, so once it is
 * collected hiding does nothing and the callback is not called.
 */
package app.map.ui

import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.RelativeLayout

import app.binding.Id
import app.log.LogUtils

import java.lang.ref.WeakReference

class MapLoadingHandler(mapFragment: MapLoadingHost, val callback: LoadingCallback?) : Handler() {
    val mapFragmentRef: WeakReference<MapLoadingHost> = WeakReference(mapFragment)
    var loading = false
    var hideDelay = 0L

    companion object

    fun hideLoading() {
        LogUtils.logDebug("MapFragment", "hideLoadingImmediate")
        loading = false
        // Drops any pending delayed hide, so it can't run again after this one.
        removeMessages(1000)
        val mapFragment = mapFragmentRef.get()
        if (null == mapFragment) {
            return
        } else {
            // A host that is not added skips the view lookup but still gets onHide.
            if(mapFragment.isAdded)
            {
                if (mapFragment.view?.findViewById<RelativeLayout>(Id.map_loading) != null) {
                    val mapLoading = mapFragment.view?.findViewById<RelativeLayout>(Id.map_loading)
                    mapLoading?.visibility = View.GONE
                }
            }
            callback?.onHide()
        }
    }

    override fun handleMessage(msg: Message) {
        if (msg.what == 1000) {
            hideLoading()
        }
    }

    interface LoadingCallback {
        fun onShow()
        fun onHide()
    }
}

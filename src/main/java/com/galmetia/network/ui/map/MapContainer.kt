/*
 * Lets an info window view react to touches while its marker shows that window. Each touch is
 * first translated into the view's own coordinates and dispatched to it. Only if the view does not
 * consume it does the touch fall back to normal RelativeLayout dispatch. The map, marker and view
 * are set from outside, and if any of them is null, touches pass through unchanged.
 */
package com.galmetia.network.ui.map

import android.content.Context
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Marker

/**
 * Map container for custom map control etc.
 */

class MapContainer @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    var map: AMap? = null
    var infoWindowView: View? = null
    var infoMarker: Marker? = null
        set(value) {
            field = value
        }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        // Fields are copied into locals so the null checks smart-cast and the values stay fixed
        // for the whole dispatch.
        val map = this.map
        val infoMarker = this.infoMarker
        val infoWindowView = this.infoWindowView
        var result = false

        // consume the touch on info window first if visible, letting other views still get its touch events
        if (map != null && infoMarker != null && infoWindowView != null) {
            if (infoMarker.isInfoWindowShown) {
                val screenPos: Point = map.projection.toScreenLocation(infoMarker.position)
                // The work is done on a copy, so the original event reaches super with its
                // coordinates intact. The copy is recycled after dispatch.
                val infoWindowMotionEvent: MotionEvent = MotionEvent.obtain(motionEvent)
                // Maps the marker's screen point to the view's bottom centre. For example, with
                // the marker at (500,800) and a 200x100 view, a touch at (450,750) becomes
                // (50,50).
                infoWindowMotionEvent.offsetLocation(
                    -screenPos.x + infoWindowView.width / 2f,
                    -screenPos.y + infoWindowView.height / 1f
                )
                result = infoWindowView.dispatchTouchEvent(infoWindowMotionEvent)
                infoWindowMotionEvent.recycle()
            }
        }

        // A consumed touch short-circuits the or, so super is not called and the map and other
        // children never see it.
        return result || super.dispatchTouchEvent(motionEvent)
    }
}

/*
 * Holds one fixed map coordinate as a shared companion constant.
 */
package app.util

import com.amap.api.maps.model.LatLng

class DefaultLocation {
    companion object {
        val DEFAULT_LOCATION = LatLng(30.2732025, 120.1538661)

    }
}

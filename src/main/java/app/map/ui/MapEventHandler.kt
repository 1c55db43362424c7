/*
 * Opens navigation from the current location to the station attached to a tapped map marker. When
 * the map app named by the am_maps_package string resource is installed, it is asked through its
 * own URI scheme to show the destination point. Otherwise a web navigation URL for driving is
 * opened with ACTION_VIEW.
 */
package app.map.ui

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.view.View
import com.aihuanhuan.network.R
import com.amap.api.maps.model.Marker
import com.galmetia.network.model.marker.MarkerData
import app.log.LogUtils

internal class MapEventHandler {
    /**
     * 開始進行地圖導航，並標記指定的點。
     */
    fun navigateToMarker(view: View, lastKnownLocation: Location, queriedMarker: Marker?) {
        // The marker's attached object must be MarkerData, and a null marker or any other object
        // does nothing.
        val markerData = queriedMarker?.`object` as? MarkerData

        markerData?.let {
            startNavigation(
                view.context,
                lastKnownLocation.latitude,
                lastKnownLocation.longitude,
                it.latitude,
                it.longitude,
                "title",
                "describle"
            )
        }
    }

    private fun startNavigation(
        context: Context,
        fromLat: Double,
        fromLng: Double,
        toLat: Double,
        toLng: Double,
        title: String,
        poiName: String
    ) {
        try {
            val packageName = context.getString(R.string.am_maps_package)
            var installed: Boolean

            // getPackageInfo throws NameNotFoundException when the package isn't installed, which
            // turns into false here.
            installed =
                try {
                    context.packageManager.getPackageInfo(packageName, 0)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }

            if (installed) {
                // This branch uses only the destination, and the start coordinates go into the web
                // URL alone.
                showPoiInAmap(context, toLat, toLng, poiName)
            } else {
                // Coordinates are written longitude first, then latitude, for both the start and
                // the destination.
                val url = ("https://uri.amap.com/navigation?from=$fromLng,$fromLat&to=" + toLng
                        + "," + toLat
                        + "&mode=car&src=YOUR_APP_SOURCE")

                LogUtils.instance.logDebug("MapEventHandler", "startNavigation > $url")
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                context.startActivity(intent)
            }
        } catch (e: Exception) {
            // Any failure, such as no activity handling the intent, is printed and dropped, so the
            // tap has no visible effect.
            e.printStackTrace()
        }
    }

    private fun showPoiInAmap(context: Context, lat: Double, lon: Double, poiName: String) {
        context.startActivity(Intent(
            Intent.ACTION_VIEW,
            Uri.parse(("androidamap://viewMap?sourceApplication=XX&poiname=" +
                    poiName + "&lat=" + lat + "&lon=" + lon
                    + "&dev=0"))
        ))
    }
}

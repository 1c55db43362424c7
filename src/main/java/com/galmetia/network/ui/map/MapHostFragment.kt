package com.galmetia.network.ui.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView

/**
 * The child fragment that holds the AMap map view and hands its map to the listener once the view
 * is up (MapFragment places it in R.id.map). The map view follows this fragment's lifecycle.
 */
class MapHostFragment : Fragment() {
    interface OnMapReadyListener {
        fun onMapReady(map: AMap?)
    }

    private var mapView: MapView? = null
    private var onMapReadyListener: OnMapReadyListener? = null

    fun setOnMapReadyListener(listener: OnMapReadyListener) {
        onMapReadyListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return MapView(inflater.context).also {
            it.onCreate(savedInstanceState)
            mapView = it
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onMapReadyListener?.onMapReady(mapView?.map)
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        mapView?.onPause()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView?.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        mapView?.onDestroy()
        mapView = null
        super.onDestroyView()
    }
}

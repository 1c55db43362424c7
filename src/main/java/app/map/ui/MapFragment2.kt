package app.map.ui

import androidx.fragment.app.Fragment

import app.manager.LocationTracker

import com.amap.api.maps.AMap
import com.galmetia.network.viewModel.MapViewModel

import i.k.z3

import m.a.b0
import m.a.e1
import m.a.m0

import org.kodein.di.Kodein

import q.b.a.a0
import q.b.a.d0
import q.b.a.j_2
import q.b.a.n_2
import q.b.a.s_2

/**
 * Abstract: subclasses must supply the camera-change, marker-click and map-click callbacks.
 */
abstract class MapFragment2 : Fragment(), j_2, b0,
        AMap.OnCameraChangeListener,
        AMap.OnMarkerClickListener,
        AMap.OnMapClickListener {
    override fun f(): n_2<*> = z3.d()

    /**
     * Built once per instance, and t() returns this same context every time.
     */
    private val coroutineContext: l.n.f_2 = m0.a().plus(z3.a(null as e1?, 1))

    private val kodein: Kodein by z3.a(this)
    val viewModel: MapViewModel by z3.a(this, d0.a(object : a0<MapViewModel>() {}), null)
    val locationTracker: LocationTracker by z3.a(this, d0.a(object : a0<LocationTracker>() {}.a()), null)
    /**
     * The holder gets this fragment at construction time.
     */
    var listener: g.l.f_2 = MapBindingAdapterHolder(this)

    override fun t(): l.n.f_2 = coroutineContext

    override fun d(): s_2? = null

    override fun e(): Kodein = kodein

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

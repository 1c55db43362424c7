/*
 * Base for map fragments: it injects the map view model and location tracker through Kodein, runs
 * coroutines on the main dispatcher under one Job, and caches view lookups by id for the
 * MapLoadingHost contract. When the view is destroyed, the cache is emptied and child coroutines
 * are cancelled, but the Job itself stays active, so later launches on the same instance still
 * run.
 */
package app.map.ui

import android.view.View
import android.util.SparseArray
import androidx.databinding.DataBindingComponent
import androidx.fragment.app.Fragment

import app.manager.LocationTracker

import com.amap.api.maps.AMap
import com.galmetia.network.viewModel.MapViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

import kotlin.coroutines.CoroutineContext

abstract class BaseMapFragment : Fragment(), KodeinAware, CoroutineScope,
        AMap.OnCameraChangeListener,
        AMap.OnMarkerClickListener,
        AMap.OnMapClickListener, MapLoadingHost {
    /**
     * Built once per instance, and coroutineContext returns this same context every time.
     */
    private val mapCoroutineContext: CoroutineContext = Dispatchers.Main.plus(Job())

    override val kodein: Kodein by closestKodein()
    val mapViewModel: MapViewModel by instance()
    val locationTracker: LocationTracker by instance()
    var dataBindingComponent: DataBindingComponent = MapBindingAdapterHolder(this)

    /** Views of the current view looked up by id once (cleared with the view). */
    private val cachedViews = SparseArray<View>()

    override val coroutineContext: CoroutineContext get() = mapCoroutineContext

    override fun getCachedView(id: Int): View? {
        // On a miss it falls back to findViewById on the current view and stores only non-null
        // results, so an id missing now is looked up again on the next call.
        return cachedViews.get(id) ?: view?.findViewById<View>(id)?.also { cachedViews.put(id, it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        cachedViews.clear()
        mapCoroutineContext.cancelChildren()
    }
}

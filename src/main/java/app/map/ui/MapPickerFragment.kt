/*
 * Hosts an AMap map in a child MapHostFragment, loads the station list and nearby battery ratings,
 * and lets the user pick one station marker. The choice, the station list and the visible region
 * go to a PickerListener. When the map is ready, locateAndLoadData either reuses a station list
 * younger than five minutes or locates the device once. The location callback then moves the
 * camera and calls startObserving, which fetches or reuses stations and ends in updateMarkerInfo.
 * Marker state, loading flags, caches and the map itself live in the shared MapViewModel, so this
 * fragment mostly routes map events and LiveData results into it.
 */
package app.map.ui

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.aihuanhuan.network.R
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.model.GoStationData
import com.galmetia.network.model.Status
import com.galmetia.network.model.marker.GSMarkerData
import com.galmetia.network.model.marker.MarkerData
import com.galmetia.network.ui.map.MapContainer
import com.galmetia.network.ui.map.MapHostFragment
import com.galmetia.network.utils.autoCleared
import com.galmetia.network.utils.showToast
import com.galmetia.network.viewModel.MapViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior

import app.binding.BaseFragment
import app.databinding.MapControlsBinding
import app.log.LogUtils
import app.manager.LocationTracker
import app.util.Utils
import app.ui.helper.DialogHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

import pub.devrel.easypermissions.EasyPermissions

import kotlin.coroutines.CoroutineContext

/**
 * Map fragment for picking a station.
 */
class MapPickerFragment : BaseFragment(), KodeinAware, CoroutineScope, AMap.OnCameraChangeListener,
    AMap.OnMarkerClickListener, AMap.OnMapClickListener, MapLoadingHost {

    /**
     * Valid only between onCreateView and onDestroyView, so callbacks that can arrive later guard
     * with the active flag before touching it.
     */
    private var binding by autoCleared<MapControlsBinding>()

    override val kodein by closestKodein()

    private val viewModel: MapViewModel by instance()

    private val gnLocationManager: LocationTracker by instance()

    private val config: Config by instance()

    /**
     * launch runs on the main thread. onDestroyView cancels only the children, so the Job stays
     * usable when the view is created again.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    /**
     * Passed to DataBindingUtil.inflate as the binding component, so the layout's adapters can
     * reach this fragment.
     */
    private val bindingComponent = MapBindingAdapterHolder(this)

    private var viewCreated = false
    /**
     * Set only in onMapReady. onCreateView then knows the map survived a view rebuild and rechecks
     * the location permission itself.
     */
    private var mapReady = false

    private lateinit var mMapContainer: MapContainer

    private lateinit var mContext: Context

    /**
     * Start times, read only to log how long locating and observing took.
     */
    private var locateStartTime = 0L
    private var observeStartTime = 0L

    @SuppressLint("MissingPermission")
    private fun checkLocationPermission() {
        if (EasyPermissions.hasPermissions(mContext, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // When the permission is held, the map's own location layer is switched off. Without
            // it, the host activity shows its permission dialog.
            viewModel.map?.isMyLocationEnabled = false
        }
        else {
            (activity as MainActivity).showPermissionDialog(getString(R.string.android_location_permission_missing_msg))
        }
    }

    /**
     * Implemented by the host to receive the current station list, the map's visible corners and
     * the station the user confirms.
     */
    interface PickerListener {
        fun onVmListUpdated(vmList: List<MarkerData>)

        fun onVisibleRegionChanged(topLeft: LatLng, topRight: LatLng, bottomLeft: LatLng, bottomRight: LatLng)

        fun onVmSelected(vm: MarkerData)
    }

    private var listener: PickerListener? = null
    /**
     * Set false in onDestroyView. The delayed search and the go-station observer check it so they
     * do nothing once the view is gone.
     */
    private var active: Boolean = true

    /**
     * Station ids that the host marks as usable. They are handed to updateAllMarkers on every
     * camera settle and by setAvailableVmIds.
     */
    private var availableVmIds: List<String> = listOf()

    /**
     * Returns null when the fragment has no view.
     */
    override fun getCachedView(id: Int): View? = view?.findViewById(id)

    fun setPickerListener(listener: PickerListener) {
        this.listener = listener
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.instance.debug(TAG, "onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtils.instance.debug(TAG, "onCreateView, savedInstanceState = $savedInstanceState")
        active = true
        viewCreated = true
        // The view model's loading delegate and bottom sheet behaviour are replaced next, on every
        // view creation, so they never point at a previous view.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_map_picker, container, false, bindingComponent)
        // The picker's own loading handler, so showLoading never reaches an unset delegate.
        viewModel.loadingViewDelegate = MapLoadingHandler(this, viewModel.loadingViewListener)
        // The picker's station panel is no bottom sheet: the behaviour its view model collapses
        // (hideActiveMarker) holds no view.
        viewModel.bottomSheetBehavior = BottomSheetBehavior()

        // An existing map fragment is reused by tag, so recreating the view does not add a second
        // MapHostFragment to the container.
        val mapFragment = childFragmentManager.findFragmentByTag(MAP_PICKER_FRAGMENT_TAG) as MapHostFragment? ?: MapHostFragment().also {
            childFragmentManager
                .beginTransaction()
                .add(R.id.map, it, MAP_PICKER_FRAGMENT_TAG)
                .commit()
        }

        // Set again on each view creation, so a reused map fragment reports to this fragment's
        // callback.
        mapFragment.setOnMapReadyListener(mapReadyCallback)


        // Inflate the marker pin layouts
        val mapPin = (inflater.inflate(R.layout.map_pin, container, false))
        // Inflated without attaching. StationPinIcons keeps the views as templates for the marker
        // icons.
        val goStationPin = (inflater.inflate(R.layout.gostation_pin, container, false))
        val clusteringPin = (inflater.inflate(R.layout.clustering_circle_pin, container, false))

        viewModel.mapPinFormat = StationPinIcons(mapPin, goStationPin, clusteringPin)

        // A retained map fragment may not call onMapReady again, so the permission check that
        // onMapReady would do runs here instead.
        if (mapReady) {
            LogUtils.instance.logWarn(TAG, "reload onCreateView")
            checkLocationPermission()
        }

        // Paired with the unregister in onDestroyView. Each view creation registers the receiver
        // once.
        activity?.registerReceiver(locationReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))

        return binding.root
    }

    /**
     * Shows or dismisses the location source dialog whenever the location providers change.
     */
    private val locationReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtils.instance.logWarn(TAG, "onReceive action = " + intent?.action)
            val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // With GPS back on, any open dialogs are dismissed. With it off, the location source
            // dialog is shown.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                DialogHelper.dismissAll()
            }
            else {
                DialogHelper.newLocationSourceDialog(activity)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtils.instance.debug(TAG, "onStart")
        if (!viewCreated) {
            // A non-zero cache time means a station list has been loaded before. Ratings near the
            // last known location are then synced without refreshing the rating list.
            if (viewModel.goStationCacheTime != 0L) {
                LogUtils.instance.logInfo(TAG, "go station has cache, sync default rating data")
                syncDefaultRatingData(viewModel.lastKnownLocation, false)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.instance.debug(TAG, "onResume")
    }

    override fun onPause() {
        LogUtils.instance.debug(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        super.onStop()
        LogUtils.instance.debug(TAG, "onStop")
        // Dialogs are tied to the activity, so they are dismissed whenever the fragment stops.
        DialogHelper.dismissAll()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.instance.debug(TAG, "onDestroyView")
        // Cleared first, so the delayed search and late go-station results see the view as gone
        // before the rest of the teardown.
        active = false
        viewModel.hideActiveMarker()
        viewModel.showLoading(false)
        // Stops any pending one-off location request and drops the callback, so location results
        // cannot reach a fragment without a view.
        gnLocationManager.cancelUpdateLocation(true)
        gnLocationManager.callback = null
        // Switching the location layer off can raise SecurityException when the permission is
        // missing. It is logged, and teardown continues.
        try {
            viewModel.map?.isMyLocationEnabled = false
        }
        catch (se: SecurityException) {
            LogUtils.instance.logError(TAG, "user does not grant permission ${Utils.getStackTraceString(se)}")
        }

        activity?.unregisterReceiver(locationReceiver)

        // Map data is cleared and coroutines started by updateMarkerInfo are cancelled. A later
        // view starts from an empty map state.
        viewModel.clearMapData()
        coroutineContext.cancelChildren()
    }

    override fun onCameraChange(cameraPosition: CameraPosition?) {
        LogUtils.instance.debug(TAG, "onCameraChange position ${cameraPosition?.target?.latitude}, ${cameraPosition?.target?.longitude} zoom ${cameraPosition?.zoom}")
        // Any camera move shows the search button. searchGoStation hides it again after reporting
        // the new region.
        if (binding.searchButton.visibility != View.VISIBLE) {
            binding.searchButton.visibility = View.VISIBLE
        }
    }

    override fun onCameraChangeFinish(cameraPosition: CameraPosition?) {
        LogUtils.instance.debug(TAG, "onCameraChangeFinish position ${cameraPosition?.target?.latitude}, ${cameraPosition?.target?.longitude} zoom ${cameraPosition?.zoom}")
        // The zoom and position come from the view model, not from the cameraPosition argument.
        val currentZoomLevel = viewModel.currentZoomLevel
        val position = viewModel.cameraPosition

        LogUtils.instance.logWarn(TAG, "onCameraIdle, old zoom = ${viewModel.oldZoomLevel}, new zoom = $currentZoomLevel, position = (${position.latitude}, ${position.longitude})")
        // Recorded before the redraw so the next settle can log the previous zoom.
        viewModel.oldZoomLevel = currentZoomLevel
        viewModel.updateAllMarkers(true, availableVmIds)

        // Below zoom 11 the user is asked to zoom in to see stations.
        if (currentZoomLevel < 11) {
            requireActivity().showToast(R.string.battery_automation_zoomin_station_toast)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtils.instance.debug(TAG, "onViewCreated++")
        binding.apply {
            lifecycleOwner = viewLifecycleOwner
            this.mapViewModel = viewModel
            this.mapPresenter = MapEventHandler()

            // The layout's root must be a MapContainer. onMapReady later gives it the map.
            mMapContainer = view as MapContainer
        }
        // Seeds the view model with the last location saved in Config, so the first camera move
        // has a target before any new fix arrives.
        viewModel.lastKnownLocation = config.lastKnownLocation

        binding.closeButton.setOnClickListener {
            dismiss()
        }

        binding.searchButton.setOnClickListener {
            searchGoStation()
        }

        binding.mapControls.appointButton.setOnClickListener {
            val lastKnownLocation = viewModel.lastKnownLocation
            LogUtils.instance.debug(TAG, "Appoint click > lastKnownLocation (${lastKnownLocation.latitude}, ${lastKnownLocation.longitude})")

            // Reports the selected station only when a marker is active and a listener is set. The
            // fragment is dismissed either way.
            viewModel.activeMarker?.let { activeMarker ->
                listener?.let { picker ->
                    picker.onVmSelected(activeMarker.`object` as MarkerData)
                }
            }

            dismiss()
        }

        binding.myLocationButton.setOnClickListener {
            // Ignored while loading, so a new locate request cannot overlap a running one.
            if (!viewModel.loadingViewDelegate.loading) {
                viewModel.findMyLocation()
            }
        }

        // Each time the view model publishes a current marker, ratings for the stations around it
        // are fetched.
        viewModel.observableCurrentMarker.observe(viewLifecycleOwner, Observer {
            LogUtils.instance.debug(TAG, "observableCurrentMarker updated > $it")
            it?.let {
                syncRatingData(it)
            }
        })

        LogUtils.instance.debug(TAG, "onViewCreated--")
    }

    override fun onMapClick(latLng: LatLng?) {
        viewModel.hideActiveMarker()
    }

    override fun onMarkerClick(marker: Marker): Boolean {
        // Returning false when detached lets the map handle the click. Every other path returns
        // true, which marks the click as handled.
        if (!isAdded) return false

        // Clicking the active marker again while it is still loading does nothing
        if (marker == viewModel.activeMarker && viewModel.loadingViewDelegate.loading) {
            return true
        }

        // If the marker is invisible that means it should have not been shown on the map.
        if (marker.isVisible.not()) {
            // Invisible markers are ignored because they should not be on the map.
            LogUtils.instance.logWarn(TAG, "ghost marker!")
            return true
        }

        val data = marker.`object` as? MarkerData

        if (data == null) {
            // A marker without MarkerData re-shows the info window of the active marker, or of the
            // current location marker when none is active.
            viewModel.activeMarker?.showInfoWindow() ?: viewModel.currentLocation?.showInfoWindow()
            return true
        }

        // A go-station marker below zoom level 16 stands for a cluster. The click zooms toward it
        // instead of selecting it.
        if (data is GSMarkerData && data.zoomLevel < 16) {
            LogUtils.instance.logWarn(TAG, "data: ${data.id}, lat = ${data.latitude}, lon = ${data.longitude}")

            // With the default of 16: a single-station cluster jumps to 16. At zoom 12 the target
            // is 14. At 14.5 the +2 step (16.5) is not below 16, so the target is 15.5. At 15.5
            // both steps overshoot, so the target is 16.
            val zoomLevel = when {
                data.count == 1 -> ZOOM_LEVEL_DEFAULT_VALUE.toFloat()
                (viewModel.currentZoomLevel + 2 < ZOOM_LEVEL_DEFAULT_VALUE) -> viewModel.currentZoomLevel + 2
                (viewModel.currentZoomLevel + 1 < ZOOM_LEVEL_DEFAULT_VALUE) -> viewModel.currentZoomLevel + 1
                else -> ZOOM_LEVEL_DEFAULT_VALUE.toFloat()
            }
            viewModel.map?.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(data.latitude, data.longitude), zoomLevel))
            return true
        }

        // With no active marker yet, the current location marker's info window is shown before the
        // new selection.
        if (viewModel.activeMarker == null && viewModel.currentLocation != null) {
            viewModel.currentLocation?.showInfoWindow()
        }

        // The previous selection is deselected before the clicked marker becomes active, so only
        // one marker is selected at a time.
        viewModel.activeMarker?.let {
            viewModel.deselectMarker(it)
        }

        viewModel.activeMarker = marker
        if (marker.`object` !is MarkerData) {
            LogUtils.instance.logWarn(TAG, "wrong marker without marker data")
            return true
        }

        // Here data is non-null, and the view model draws the active state for it.
        viewModel.showActiveMarker(data)

        // Marker type 0 is handled as a go station. Detail is requested only for available ones.
        if (data.markerType == 0) {
            LogUtils.instance.logInfo(TAG, (data as GSMarkerData).toJsonString())
            if (data.isAvailable) {
                viewModel.updateMarkerDetail(data)
            }
        }

        marker.showInfoWindow()
        return true
    }

    private val mapReadyCallback = object : MapHostFragment.OnMapReadyListener {
        override fun onMapReady(gMap: AMap?) {
            LogUtils.instance.logInfo(TAG, "onMapReady, $gMap")
            // A null map returns early and leaves mapReady false, so nothing below runs.
            viewModel.map = gMap ?: return

            viewModel.totalLoadingTime = SystemClock.elapsedRealtime()
            mapReady = true

            viewModel.map?.apply {
                // This fragment receives marker, map and camera-change events from now on.
                setOnMarkerClickListener(this@MapPickerFragment)
                setOnMapClickListener(this@MapPickerFragment)
                setOnCameraChangeListener(this@MapPickerFragment)

                // The map style is read from two asset files and applied before the camera moves.
                CustomMapStyleOptions().setEnable(true)
                    .setStyleData(AssetLoader.readAsset(requireContext(), "style.data"))
                    .setStyleExtraData(AssetLoader.readAsset(requireContext(), "style_extra.data"))
                    .also {
                        setCustomMapStyle(it)
                    }

                // Set up UI settings
                uiSettings.apply {
                    isMyLocationButtonEnabled = false
                    isCompassEnabled = false
                    isRotateGesturesEnabled = false
                    // All gestures are disabled first and then only scroll and zoom are
                    // re-enabled. The reverse order would leave every gesture disabled.
                    setAllGesturesEnabled(false)

                    // Drag map
                    isScrollGesturesEnabled = true
                    // Zoom in/out
                    isZoomGesturesEnabled = true
                }
            }

            // Loading is shown before the locate-and-load chain starts. Each branch of that chain
            // later hides it or completes it.
            viewModel.showLoading(true)

            locateAndLoadData()
            checkLocationPermission()
            // Gestures stay locked while loading is in progress.
            viewModel.enableGesture(!viewModel.loadingViewDelegate.loading)
            // Send a request to update the camera's location
            viewModel.createCameraUpdate(viewModel.lastKnownLocation)?.let {
                // The camera first jumps to the stored location without animation. A failed move
                // is logged, and setup continues.
                try {
                    viewModel.map?.moveCamera(it)
                }
                catch (e: Exception) {
                    LogUtils.instance.logError(TAG, "fail to move camera: ${e.message}")
                }
            }

            // The container gets the map only after it is fully configured.
            mMapContainer.map = viewModel.map
        }
    }

    fun locateAndLoadData() {
        try {
            // The callback is installed before any branch, so any location result reaches
            // locationCallback.
            gnLocationManager.callback = locationCallback
            if (Utils.isNetworkUnavailable(activity).not()) {
                // Example: cache time 100000 ms, now 250000 ms. The difference of 150000 is below
                // 300000, so the cached stations are used without locating.
                if (SystemClock.elapsedRealtime() - viewModel.goStationCacheTime < GO_STATION_CACHE_REMAIN_TIME) {
                    LogUtils.instance.logWarn(TAG, "locate and load data: in cache time")

                    startObserving()
                }
                else {
                    if (gnLocationManager.isLocationEnabled()) {
                        // Hide active marker
                        viewModel.hideActiveMarker()

                        locateStartTime = SystemClock.elapsedRealtime()

                        LogUtils.instance.logWarn(TAG, "locate and load data: start update location")
                        // The result arrives asynchronously through locationCallback, which moves
                        // the camera and then starts observing.
                        gnLocationManager.updateLocationOnce()
                    }
                    else {
                        // Hide loading
                        viewModel.showLoading(false)
                        // Location is off, so loading is hidden here and no location request is
                        // made.
                        DialogHelper.newLocationSourceDialog(activity)
                    }
                }
            }
            else {
                // No network: the dialog's click starts observing anyway, and the detail panel is
                // cleared at once.
                DialogHelper.newLocationSourceDialog(activity, object : DialogHelper.OnClickListener {
                    override fun onClick() {
                        DialogHelper.dismissAll()
                        startObserving()
                    }
                })
                viewModel.updateMarkerDetail(null)
            }
        }
        catch (se: SecurityException) {
            // A missing location permission shows the activity's permission toast. Any other
            // exception is only logged.
            LogUtils.instance.logError(TAG, "location permission exception: ${se.message}, ${Utils.getStackTraceString(se)}")
            val mainActivity: MainActivity = activity as MainActivity
            mainActivity.showPermissionToast(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        catch (e: Exception) {
            LogUtils.instance.logError(TAG, "locate and load data exception: ${Utils.getStackTraceString(e)}")
        }
    }

    private val locationCallback = object : LocationTracker.LocationCallback {
        // The tracker reports a missing permission, so the fine location permission is requested
        // through the activity.
        override fun onSecurityError() {
            Utils.requestPermission(activity as MainActivity, Manifest.permission.ACCESS_FINE_LOCATION)
        }

        override fun onLocationAdjusted(location: Location?) {
            LogUtils.instance.debug(TAG, "onLocationAdjusted")
            location?.let {
                // An adjusted fix is stored in the view model and in Config. Ratings are then
                // synced with a refreshed rating list.
                viewModel.lastKnownLocation = it
                config.lastKnownLocation = viewModel.lastKnownLocation

                syncDefaultRatingData(viewModel.lastKnownLocation, true)
            }
        }

        override fun onLocationChanged(location: Location?) {
            LogUtils.instance.logInfo(TAG, "onLocationChanged, time = ${SystemClock.elapsedRealtime() - locateStartTime} ms")
            // Measures only the camera animation. The log above reports the time since the locate
            // request.
            val startTime = SystemClock.elapsedRealtime()
            if (location != null) {
                viewModel.lastKnownLocation = location
                config.lastKnownLocation = viewModel.lastKnownLocation

                viewModel.createCameraUpdate(viewModel.lastKnownLocation)?.also {
                    // Observing starts only when the animation finishes. A cancelled animation
                    // only logs, so no stations are loaded in that case.
                    viewModel.map?.animateCamera(it, object : AMap.CancelableCallback {
                        override fun onCancel() {
                            onCameraLocateCurrentCancel()
                        }

                        override fun onFinish() {
                            LogUtils.instance.logInfo(TAG, "camera animate finish, time = ${SystemClock.elapsedRealtime() - startTime}ms")
                            startObserving()
                        }
                    })
                }
            }
            else {
                // With no fix, loading is hidden and nothing is observed.
                LogUtils.instance.logError(TAG, "can't get current location")
                // Hide loading
                viewModel.showLoading(false)
            }
        }

        override fun onTimeout() {
            LogUtils.instance.debug(TAG, "update location timeout")

            onLocationUnavailable()
        }

        override fun onCancelled() {
            LogUtils.instance.debug(TAG, "update location onCancelled")

            onLocationUnavailable()
        }

        // Shared by timeout and cancellation. The dialog appears only while location is enabled,
        // and with it off nothing further is shown.
        fun onLocationUnavailable() {
            viewModel.showLoading(false)

            if (gnLocationManager.isLocationEnabled()) {
                DialogHelper.newLocationSourceDialog(activity, object : DialogHelper.OnClickListener {
                    override fun onClick() {
                        // The dialog's click falls back to the location saved in Config, animates
                        // there, and starts observing when the animation finishes.
                        viewModel.lastKnownLocation = config.lastKnownLocation
                        viewModel.createCameraUpdate(viewModel.lastKnownLocation)?.let {
                            viewModel.map?.animateCamera(it, object : AMap.CancelableCallback {
                                override fun onCancel() {
                                    onCameraLocateCurrentCancel()
                                }

                                override fun onFinish() {
                                    startObserving()
                                }
                            })
                        }
                    }
                })
            }
        }
    }

    private fun onCameraLocateCurrentCancel() {
        LogUtils.instance.logWarn(TAG, "onCameraLocateCurrentCancel")
    }

    fun startObserving() {
        LogUtils.instance.logWarn(TAG, "start observing")
        observeStartTime = SystemClock.elapsedRealtime()
        // Time since the station list was last stamped by the go-station observer.
        val cacheExpirationTime = SystemClock.elapsedRealtime() - viewModel.goStationCacheTime

        viewModel.apply {
            // Both flags stay set until updateMarkerInfo clears them after the markers are
            // redrawn.
            isGSLoading = true
            isGSCLoading = true
        }
        // Reusing the cache needs both a list younger than five minutes and a non-empty marker
        // list. Otherwise the go-station list is cleared and fetched again.
        if ((cacheExpirationTime < GO_STATION_CACHE_REMAIN_TIME) && viewModel.markerDataList.isNotEmpty()) {
            LogUtils.instance.logInfo(TAG, "update go station cache time remain ${GO_STATION_CACHE_REMAIN_TIME - cacheExpirationTime}ms, use cache")
            updateMarkerInfo()
        }
        else {
            // Clear previous marker data list (for now: GS)
            viewModel.clearGSList()
            observeGoStationList(false)
            viewModel.zoomDataList.clear()
        }
    }

    private fun updateMarkerInfo() {
        // With no recorded go-station update, the list is fetched with refresh set. That observer
        // calls back into this method on success.
        if (config.getLastUpdate(Config.LastUpdate.GS) == null) {

            observeGoStationList(true)
        }
        else {
            LogUtils.instance.logWarn(TAG, "get go station list complete, sync default rating data")
            // Default ratings are synced before the marker redraw is launched, without a rating
            // list refresh.
            syncDefaultRatingData(viewModel.lastKnownLocation, false)
            launch {
                // Runs in this fragment's main-thread scope, so onDestroyView cancels it if the
                // view goes away first.
                viewModel.updateMyLocationMarker()
                viewModel.updateAllMarkers(true, availableVmIds)
                LogUtils.instance.logInfo(TAG, "observe GS and update time = ${SystemClock.elapsedRealtime() - observeStartTime} ms")
                viewModel.apply {
                    isGSLoading = false
                    isGSCLoading = false
                }

                // Ends the loading state that onMapReady started.
                viewModel.showLoadingComplete()

                // Handler() binds to the current looper, which is main inside this launch. The
                // one-second delay pushes the station list and visible region to the listener
                // after the markers are redrawn, unless the view is gone by then.
                Handler().postDelayed({ if (active) searchGoStation() }, 1000)
            }
        }
    }

    private fun observeGoStationList(refresh: Boolean) {
        // Observed on the activity's lifecycle, not the view's, so results can arrive after
        // onDestroyView. The active check drops them then.
        viewModel.getGoStationList(refresh).observe(mContext as LifecycleOwner, Observer { result ->
            if (!active) return@Observer
            // The cache time is stamped on every emission, loading and error included, which
            // restarts the five-minute window.
            viewModel.goStationCacheTime = SystemClock.elapsedRealtime()
            when (result.status) {
                Status.SUCCESS -> {
                    LogUtils.instance.debug(TAG, "get go station list success, length = ${result.data?.size}")
                    // Each GoStationData is wrapped as a GSMarkerData. The view model receives its
                    // own copy of the list.
                    val dataList: ArrayList<MarkerData> = arrayListOf()

                    (result.data as List<GoStationData>).forEach { data ->
                        dataList.add(GSMarkerData(data))
                    }

                    viewModel.setGSResult(ArrayList(dataList))

                    updateMarkerInfo()
                }

                Status.LOADING -> {
                    LogUtils.instance.debug(TAG, "Get go station list loading ...")
                }

                Status.ERROR -> {
                    LogUtils.instance.logError(TAG, "get go station list error: ${result.serverResultCode}")
                    // On error, loading is hidden and only the location marker is redrawn.
                    viewModel.showLoading(false)
                    viewModel.updateMyLocationMarker()
                }
            }
        })
    }

    private fun checkRatingFreshness(id: String) {
        // Warn when the battery count is unknown or older than 30 minutes
        viewModel.getGSRating(id)?.apply {
            // Example: now 12:00 gives 11:30. A rating updated at 11:20 is before that, so the
            // unknown count toast is shown.
            val remain = DateTime().minusMinutes(30)
            if (remain.isAfter(this.updateTime)) {
                LogUtils.instance.logInfo(TAG, "Battery count time is over 30 min (now = $remain, battery time = ${this.updateTime})")
                // Observers can fire after the fragment leaves its activity, so the toast is
                // skipped when no activity is attached.
                if (activity != null) {
                    requireActivity().showToast(R.string.map_vm_available_battery_count_unknown)
                }
            }
        }
    ?: {
            // apply returns its receiver, so this lambda runs only when getGSRating returns null.
            // That is, no rating exists for the id.
            LogUtils.instance.logError(TAG, "can't get battery count info out dated")
            if (activity != null) {
                requireActivity().showToast(R.string.map_vm_available_battery_count_unknown)
            }
        }.invoke()
    }

    private fun syncRatingData(markerData: MarkerData) {
        LogUtils.instance.debug(TAG, "syncRatingData: id = ${markerData.id}")

        // The Location gets the marker id as its provider name and serves only as a centre for the
        // range lookup.
        val currentLocation = Location(markerData.id).apply {
            latitude = markerData.latitude
            longitude = markerData.longitude
        }

        // With no station list, no range lookup or rating request is made.
        if (viewModel.markerDataList.isEmpty()) {
            LogUtils.instance.logError(TAG, "syncRatingData but list is empty")
            return
        }

        // Ratings are requested for every station within range 1000 of the marker, not only for
        // the marker itself.
        val ids = viewModel.getGSInRange(currentLocation, 1000).map {
            it.id
        }.toMutableList().toTypedArray()

        // Observed on the activity's lifecycle, with no active check. Results can still arrive
        // after the view is destroyed.
        viewModel.getGSRatingList(ids).observe(mContext as LifecycleOwner, Observer { result ->
            when (result.status) {
                Status.SUCCESS -> {
                    LogUtils.instance.logWarn(TAG, "SUCCESS, get rating list: ${result.data}")
                    // The freshness check runs only for available stations. Unavailable ones still
                    // get their marker and detail updated.
                    if (markerData.isAvailable) {
                        checkRatingFreshness(markerData.id)
                    }

                    // The success path requires the marker data to be a GSMarkerData.
                    viewModel.updateGSMarker(markerData as GSMarkerData)
                    viewModel.updateMarkerDetail(markerData)
                    viewModel.ratingLoading = false
                }

                Status.LOADING -> {
                    LogUtils.instance.logWarn(TAG, "loading rating data ...")

                    // ratingLoading is true while the request runs and is cleared on success or
                    // error.
                    viewModel.ratingLoading = true
                }

                Status.ERROR -> {
                    LogUtils.instance.logError(TAG, "ERROR, can't get rating data ... ${result.serverResultCode}")
                    // On error the freshness check runs whatever the availability, so a missing
                    // rating shows the unknown count toast.
                    checkRatingFreshness(markerData.id)

                    viewModel.ratingLoading = false
                }
            }
        })
    }

    private fun syncDefaultRatingData(location: Location, refreshRatingList: Boolean) {
        LogUtils.instance.debug(TAG, "syncDefaultRatingData+")

        // An empty station list ends the default sync and hides loading.
        if (viewModel.markerDataList.isEmpty()) {
            LogUtils.instance.logError(TAG, "syncDefaultRatingData- (all marker list is empty)")
            viewModel.showLoading(false)
            return
        }

        // Cleared before new requests are issued, so results from an earlier sync are not mixed
        // in.
        viewModel.defaultRatingList.clear()
        val nearbyIdList = viewModel.getGSInRange(location).map { it.id }.toMutableList()
        val idsSize = nearbyIdList.size
        // Ids are requested in chunks of 30. Example: 65 ids give 3 calls, covering 0..30, 30..60
        // and 60..65.
        val portionSize = 30
        // With no nearby ids this is 0, and the loop below makes no request.
        val totalCalls = Math.ceil(idsSize.toDouble() / portionSize).toInt()

        LogUtils.instance.logWarn(TAG, "nearby id list size = $idsSize, total calls = $totalCalls")
        for (start in 0 until idsSize step portionSize) {
            // Math.min clamps the last chunk to the list end, so subList never runs past it.
            val end = Math.min(start + portionSize, idsSize)

            val ids = nearbyIdList.subList(start, end).toTypedArray()
            // Every chunk's observer receives the same totalCalls and the refresh flag.
            viewModel.getGSRatingList(ids).observe(mContext as LifecycleOwner, DefaultRatingObserver(viewModel, this, totalCalls, refreshRatingList))
        }
    }

    fun setAvailableVmIds(availableVmIds: List<String>) {
        LogUtils.instance.debug(TAG, "(MyAccount) availableVmIds: $availableVmIds")
        // Kept for later camera settles, which pass it to updateAllMarkers again.
        this.availableVmIds = availableVmIds

        // Markers are redrawn at once, and a toast says whether any usable station was found.
        viewModel.updateAllMarkers(true, availableVmIds)

        if (availableVmIds.isEmpty()) {
            requireActivity().showToast(R.string.battery_automation_no_available_station_toast)
        }
        else {
            requireActivity().showToast(R.string.battery_automation_search_station_toast)
        }
    }

    private fun searchGoStation() {
        LogUtils.instance.debug(TAG, "(MyAccount) searchGoStation")
        // Hidden until the next camera move shows it again.
        binding.searchButton.visibility = View.GONE

        listener?.let { picker ->
            val vmList = viewModel.pickerVmList
            // The listener receives the view model's picker list as it is at this moment.
            picker.onVmListUpdated(vmList)
        }

        // Notify the listener of the visible region in the map view port
        viewModel.map?.projection?.visibleRegion?.also { region ->
            listener?.also {
                // The far edge of the view port is the top, so farLeft and farRight become the
                // listener's top corners and the near ones its bottom corners.
                val farLeft = region.farLeft
                val farRight = region.farRight
                val nearLeft = region.nearLeft
                val nearRight = region.nearRight

                it.onVisibleRegionChanged(farLeft, farRight, nearLeft, nearRight)
            }
        }
    }

    companion object {
        /**
         * Tag used to find an existing map fragment, so a rebuilt view reuses it.
         */
        const val MAP_PICKER_FRAGMENT_TAG = "MapPickerFragmentTag"

        /**
         * Zoom used by the marker click logic as both the cluster threshold and the zoom-in
         * target. The cache constant below is 300000 ms and is compared with elapsedRealtime
         * differences.
         */
        const val ZOOM_LEVEL_DEFAULT_VALUE = 16

        // 5 minutes
        const val GO_STATION_CACHE_REMAIN_TIME = 5 * 60 * 1000

        private const val TAG = "MapPickerFragment"
    }
}

/*
 * Hosts the station map screen: it adds a child map fragment, configures the map once it is ready,
 * finds the user's position, loads the station list and then requests station ratings to draw
 * markers and fill the detail sheet. Control runs from onMapReady to locateAndLoadData, then
 * through the location callback and a camera animation to startObservingGoStations, then
 * fetchGoStationList or the cached list, then updateMarkerInfo and finally syncDefaultRatingData.
 * State is shared through mapViewModel: the station cache stamp, markerDataList, the active marker
 * and the loading flags. The provider-change receiver is registered in onCreateView and must be
 * unregistered in the matching onDestroyView. The contract banner and user profile follow LiveData
 * observers bound to the view lifecycle.
 */
package com.galmetia.network.ui.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.navigation.Navigation

import com.aihuanhuan.network.R
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.CustomMapStyleOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.galmetia.network.App
import com.galmetia.network.MainActivity
import app.databinding.MapFragmentBinding
import app.manager.LastLocationCallback
import app.map.ui.AssetLoader
import app.map.ui.StationPinIcons
import app.map.ui.DefaultRatingObserver
import app.map.ui.LeftMenuClickListener
import app.map.ui.MapEventHandler
import app.map.ui.BaseMapFragment
import app.map.ui.MapLoadingHandler
import app.map.ui.RightMenuClickListener
import app.map.ui.VmImagesObserver
import app.log.LogUtils
import app.manager.LocationTracker
import com.galmetia.network.model.Config
import com.galmetia.network.model.GSRating
import com.galmetia.network.model.GoStationData
import com.galmetia.network.model.Resource
import com.galmetia.network.model.Status
import com.galmetia.network.model.User
import com.galmetia.network.model.UserContract
import com.galmetia.network.model.marker.GSMarkerData
import com.galmetia.network.model.marker.MarkerData
import app.ui.style.StatusBarStyle
import app.ui.helper.DialogHelper
import app.util.Utils
import com.galmetia.network.utils.autoCleared
import com.galmetia.network.utils.isChinese
import com.galmetia.network.utils.navigateSafe
import com.galmetia.network.utils.showToast
import com.galmetia.network.viewModel.MapViewModel
import com.galmetia.network.viewModel.MessageViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior

import java.net.URLEncoder
import java.util.ArrayList
import java.util.Locale

import kotlin.math.ceil

import kotlinx.coroutines.launch

import org.joda.time.DateTime
import org.kodein.di.generic.instance
import pub.devrel.easypermissions.EasyPermissions

class MapFragment : BaseMapFragment() {

    private val messageModel: MessageViewModel by instance()
    private var binding: MapFragmentBinding by autoCleared<MapFragmentBinding>()
    /**
     * onCreateView sets this to true, and onStart resyncs cached ratings only while it is false.
     */
    internal var isFirstStart: Boolean = false
    /**
     * This is true from onCreateView until onDestroyView. The station-list observer outlives the
     * view, so it checks this flag and drops results that arrive after the view is gone.
     */
    private var isViewActive: Boolean = true
    /**
     * This is set once the map arrives. onCreateView uses it to tell a rebuilt view, which
     * rechecks permission itself, from the first load, where onMapReady does the check.
     */
    private var isMapReady: Boolean = false
    private lateinit var mapContainer: MapContainer
    private lateinit var mContext: Context
    /**
     * A long press on the location button runs a nearby rating sync only while this is true, and
     * then resets it to false.
     */
    private var shouldLocateOnLongPress: Boolean = false
    /**
     * This elapsed-realtime stamp is read only to log how long the location fix took in
     * onLocationChanged.
     */
    private var locationRequestTime: Long = 0
    /**
     * This stamp is taken in startObservingGoStations and read only to log how long it took until
     * the markers were updated.
     */
    private var goStationRequestTime: Long = 0

    private val config: Config by instance()

    /**
     * Reacts to PROVIDERS_CHANGED broadcasts. If GPS is on, it closes any open dialogs; if GPS is
     * off, it asks the user to enable a location source.
     */
    private val locationProviderReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            LogUtils.logWarn(TAG, "onReceive action = ${intent?.action}")
            val locationManager =
                context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                DialogHelper.dismissAll()
            } else {
                DialogHelper.newLocationSourceDialog(activity)
            }
        }
    }

    /**
     * Called by the child map fragment when its AMap is available. A null map is ignored, so
     * nothing else on the screen starts until a real map arrives.
     */
    private val mapReadyListener = object : MapHostFragment.OnMapReadyListener {
        override fun onMapReady(map: AMap?) {
            LogUtils.logInfo(TAG, "onMapReady, $map")
            if (map == null)
                return

            mapViewModel.map = map
            // Marks the start of the full loading sequence, measured from the moment the map
            // becomes usable.
            mapViewModel.totalLoadingTime = SystemClock.elapsedRealtime()

            isMapReady = true

            // This fragment receives the marker-click, map-click and camera-change callbacks
            // defined below.
            mapViewModel.map?.apply {
                setOnMarkerClickListener(this@MapFragment)
                setOnMapClickListener(this@MapFragment)
                setOnCameraChangeListener(this@MapFragment)

                // The custom style is read from two asset files each time the map becomes ready.
                setCustomMapStyle(
                    CustomMapStyleOptions()
                        .setEnable(true)
                        .setStyleData(AssetLoader.readAsset(this@MapFragment.requireContext(), "style.data"))
                        .setStyleExtraData(AssetLoader.readAsset(this@MapFragment.requireContext(), "style_extra.data"))
                )

                // All gestures are disabled first and then scroll and zoom are turned back on,
                // leaving only panning and pinch zoom. Doing this in the other order would let
                // setAllGesturesEnabled(false) undo the two enables.
                uiSettings.apply {
                    isMyLocationButtonEnabled = false
                    isCompassEnabled = false
                    isRotateGesturesEnabled = false
                    setAllGesturesEnabled(false)
                    isScrollGesturesEnabled = true
                    isZoomGesturesEnabled = true
                }
            }

            // The loading overlay stays up during location and station loading. The failure paths
            // in locateAndLoadData and the error branch of fetchGoStationList hide it again.
            mapViewModel.showLoading(true)

            locateAndLoadData()

            checkLocationPermission()

            // Map gestures follow the loading overlay's state, so they are off while it shows.
            mapViewModel.enableGesture(!mapViewModel.loadingViewDelegate.loading)

            // Jumps the camera to the last stored location without animation, so the map does not
            // sit at its default position while a new fix is awaited. If createCameraUpdate
            // returns null, the camera is not moved. Exceptions from moveCamera are only logged.
            mapViewModel.createCameraUpdate(mapViewModel.lastKnownLocation)?.let {
                try {
                    mapViewModel.map?.moveCamera(it)
                } catch (e: Exception) {
                    LogUtils.logError(TAG, "fail to move camera: ${e.message}")
                }
            }
            // mapContainer is lateinit and is set in onViewCreated, so this callback must arrive
            // after onViewCreated.
            mapContainer.map = mapViewModel.map
        }
    }

    override fun onCameraChange(position: CameraPosition?) {
        LogUtils.logDebug(TAG, "onCameraChange position ${position?.target?.latitude}, ${position?.target?.longitude} zoom ${position?.zoom}")
    }

    /**
     * Stores the current zoom as oldZoomLevel, so the next camera-idle log compares against this
     * value.
     */
    override fun onCameraChangeFinish(position: CameraPosition?) {
        val zoomLevel = mapViewModel.currentZoomLevel
        val cameraPosition = mapViewModel.cameraPosition
        LogUtils.logWarn(TAG, "onCameraIdle, old zoom = ${mapViewModel.oldZoomLevel}, " +
                "new zoom = $zoomLevel, position = (${cameraPosition.latitude}, ${cameraPosition.longitude})")
        mapViewModel.oldZoomLevel = zoomLevel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.logDebug(TAG, "onCreate")
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        LogUtils.logDebug(TAG, "onCreateView, savedInstanceState = $savedInstanceState")
        isViewActive = true
        isFirstStart = true
        // The layout is inflated with the fragment's dataBindingComponent and is not attached to
        // the container; the fragment returns the root view instead.
        binding = DataBindingUtil.inflate<MapFragmentBinding>(
                inflater, R.layout.fragment_map, container, false, dataBindingComponent
        )

        // Looking the child up by tag lets a rebuilt view reuse the existing map fragment instead
        // of adding a second one. The add is committed asynchronously.
        val mapFragment = childFragmentManager.findFragmentByTag(TAG_MAP_FRAGMENT) as MapHostFragment?
                ?: MapHostFragment().also {
                    childFragmentManager.beginTransaction().add(
                            R.id.map, it, TAG_MAP_FRAGMENT
                    ).commit()
                }


        // The listener is set again on every view creation, because a reused child fragment keeps
        // whichever listener it had.
        mapFragment.setOnMapReadyListener(mapReadyListener)


        // The three pin layouts are inflated without a parent attachment and handed to
        // StationPinIcons as marker templates.
        val markerView = inflater.inflate(R.layout.map_pin, container, false)
        val gsView = inflater.inflate(R.layout.gostation_pin, container, false)
        val clusterLayout = inflater.inflate(R.layout.clustering_circle_pin, container, false)

        mapViewModel.mapPinFormat = StationPinIcons(
                markerView = markerView,
                gsView = gsView,
                clusteringCirclePin = clusterLayout
        )

        // 初次載入會以 locateAndLoadData 來呼叫，而非此處
        if (isMapReady) {
            LogUtils.logWarn(TAG, "reload onCreateView")
            checkLocationPermission()
        }

        // Each registration here must be matched by the unregisterReceiver call in onDestroyView.
        // Otherwise the receiver would be registered twice when the view is rebuilt.
        activity?.registerReceiver(locationProviderReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))

        return binding.root
    }

    @SuppressLint("MissingPermission")
    private fun checkLocationPermission() {
        // With permission granted, the map's built-in my-location layer is kept off. Without
        // permission, the user only sees a toast; no permission request is made here.
        if (hasLocationPermissionGranted()) {
            mapViewModel.map?.setMyLocationEnabled(false)
        } else {
            // notify user in the case of permission being not granted
            (activity as MainActivity).showPermissionToast(getString(R.string.android_location_permission_missing_msg))
        }
    }

    /**
     * Tears down what the view's lifetime started. It stops location updates and drops the tracker
     * callback so late fixes do not reach a dead view, clears markers and loading state, and
     * unregisters the provider receiver.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.logDebug(TAG, "onDestroyView")
        isViewActive = false

        locationTracker.cancelUpdateLocation(true)
        locationTracker.callback = null

        mapViewModel.apply {
            hideActiveMarker()
            showLoading(false)
            clearMapData()
        }
        try {
            mapViewModel.map?.setMyLocationEnabled(false)
        } catch (ex: SecurityException) {
            // Turning off the my-location layer can throw SecurityException when permission is
            // missing, so the error is logged and teardown continues.
            LogUtils.logError(TAG, "user does not grant permission ${Utils.getStackTraceString(ex)}")
        }
        activity?.unregisterReceiver(locationProviderReceiver)
    }

    /**
     * A tap on empty map deselects the active marker.
     */
    override fun onMapClick(position: LatLng?) {
        mapViewModel.hideActiveMarker()
    }

    /**
     * Returning false lets AMap apply its default marker handling. This happens only for the
     * current-location marker or when the fragment is detached; every other path consumes the
     * click by returning true.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        LogUtils.logDebug(TAG, "onMarkerClick")
        if (marker == mapViewModel.currentLocation)
            return false

        if (!isAdded)
            return false

        // A second tap on the already-active marker is ignored while loading is in progress.
        if (marker == mapViewModel.activeMarker && mapViewModel.loadingViewDelegate.loading)
            return true

        if (!marker.isVisible) {
            LogUtils.logWarn(TAG, "onMarkerClick > ghost marker!")
            return true
        }

        // Markers without MarkerData attached are not selectable. The open info window is shown
        // again, on the active marker if there is one and otherwise on the current-location
        // marker.
        val markerData = (marker.`object` as? MarkerData)

        if (markerData == null) {
            // move on
            if (mapViewModel.activeMarker != null)
                mapViewModel.activeMarker?.showInfoWindow()
            else
                mapViewModel.currentLocation?.showInfoWindow()
            return true
        }

        // A station cluster below VISIBLE_LEVEL zooms in instead of being selected. With
        // VISIBLE_LEVEL V, a zoom of V−3 goes to V−1, a zoom of V−1.5 goes to V−0.5, and a zoom of
        // V−0.5 goes to V. A cluster with a count of 1 goes straight to V.
        if (markerData.zoomLevel < MapViewModel.VISIBLE_LEVEL && markerData is GSMarkerData) {
            LogUtils.logWarn(TAG, "onMarkerClick > data: ${markerData.id}, lat = ${markerData.latitude}, lon = ${markerData.longitude}")

            // a cluster zooms in by up to two levels, never past level 16
            val zoom = when {
                markerData.count == 1 -> MapViewModel.VISIBLE_LEVEL
                mapViewModel.currentZoomLevel + 2f < MapViewModel.VISIBLE_LEVEL -> mapViewModel.currentZoomLevel + 2f
                mapViewModel.currentZoomLevel + 1f < MapViewModel.VISIBLE_LEVEL -> mapViewModel.currentZoomLevel + 1f
                else -> MapViewModel.VISIBLE_LEVEL
            }

            mapViewModel.map?.animateCamera(
                CameraUpdateFactory.newLatLngZoom(
                    LatLng(
                        markerData.latitude,
                        markerData.longitude
                    ), zoom
                )
            )

            return true
        }

        if (mapViewModel.activeMarker == null && mapViewModel.currentLocation != null) {
            mapViewModel.currentLocation?.showInfoWindow()
        }

        // The previous selection is deselected before the new marker is stored as active.
        if (mapViewModel.activeMarker != null)
            mapViewModel.deselectMarker(mapViewModel.activeMarker)

        mapViewModel.activeMarker = marker

        if (marker.`object` !is MarkerData) {
            LogUtils.logWarn(TAG, "onMarkerClick > wrong marker without marker data")
            // move on
            return true
        }

        mapViewModel.showActiveMarker(markerData)

        // markerType 0 is handled as a station and cast to GSMarkerData. The station's details are
        // requested only when the station is available.
        if (markerData.markerType == 0) {
            // query for station data
            LogUtils.logInfo(TAG, (markerData as GSMarkerData).toJsonString())
            if (markerData.isAvailable)
                mapViewModel.updateMarkerDetail(markerData)
        }

        marker.showInfoWindow()

        return true

    }

    override fun onPause() {
        LogUtils.logDebug(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The status bar colour is reapplied on every resume, because other screens may change it.
        LogUtils.logDebug(TAG, "onResume")
        (activity as MainActivity).changeStatusBarUiColor(StatusBarStyle.BLACK)
    }

    override fun onStart() {
        super.onStart()
        LogUtils.logDebug(TAG, "onStart")
        // Only runs when the fragment starts again after its first start and station data has been
        // cached at least once. It refreshes ratings around the last location without the
        // nearby-station search.
        if (!isFirstStart && mapViewModel.goStationCacheTime != 0L) {
            LogUtils.logInfo(TAG, "go station has cache, sync default rating data")
            syncDefaultRatingData(
                mapViewModel.lastKnownLocation,
                false
            )
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtils.logDebug(TAG, "onStop")
        // Any open dialog is closed when the screen stops, so none stays attached to a stopped
        // screen.
        DialogHelper.dismissAll()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        LogUtils.logDebug(TAG, "onViewCreated++")

        // Binds the view models and the event handler to the layout, using the view lifecycle so
        // bindings stop when the view is destroyed.
        binding.apply {
            lifecycleOwner = viewLifecycleOwner
            mapViewModel = this@MapFragment.mapViewModel
            messageViewModel = messageModel
            mapPresenter = MapEventHandler()

        }

        // The layout root must be a MapContainer; any other root type makes this cast throw.
        mapContainer = view as MapContainer

        mapViewModel.bottomSheetBehavior = BottomSheetBehavior.from(binding.mapDetail.markerDetail)

        // With 0 pending events, the subscription page opens. With more than one, the service screen
        // opens. With exactly one, a web page opens for that event. The whole query string is
        // URL-encoded as one value, so '=' and '&' become %3D and %26.
        binding.contractBanner.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // If no contract has been loaded yet, tapping the banner does nothing.
                val contract = mapViewModel.contract.get()
                if (contract != null) {
                    if (contract.countPendingEvent == 0) {
                        navigateToSubscribeWeb()
                    } else if (contract.countPendingEvent > 1) {
                        navigateToServiceScreen()
                    } else {
                        LogUtils.logDebug(TAG, "contractBanner > pendingEvent: ${contract.pendingEvent}")
                        val params = URLEncoder.encode("screen=${contract.pendingEvent?.screen}&vin=${contract.pendingScooterVin}&scooterGuid=${contract.pendingScooterId}", "utf-8")
                        navigateToWebPage("https://my.service.example/web-request/user-token/shortcut/", params)
                    }
                }

            }

        })

        // The checks run in a fixed order: busy state, permission, network, then location
        // services. Each failed check returns early with its own prompt. Only when all pass is
        // loading shown, and a last-known-location request is made only if the tracker is not
        // already updating.
        binding.locationButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (mapViewModel.loadingViewDelegate.loading || mapViewModel.ratingLoading)
                    return

                if (!hasLocationPermissionGranted()) {
                    checkLocationPermission()
                    return
                }

                if (Utils.isNetworkUnavailable(activity)) {
                    showLocationFailure()
                    return
                }

                if (!locationTracker.isLocationEnabled()) {
                    DialogHelper.newLocationSourceDialog(activity)
                    return
                }

                mapViewModel.showLoading(true, true)
                mapViewModel.hideActiveMarker()

                val tracker = locationTracker
                if (!tracker.isUpdating)
                    tracker.getLastKnownLocation(LastLocationCallback(tracker))
            }
        })


        // With permission, the long press acts only when the one-time flag is set. Otherwise it
        // returns false and leaves the press unconsumed, so the click listener runs when the
        // finger is lifted.
        binding.locationButton.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {

                if (!hasLocationPermissionGranted()) {
                    checkLocationPermission()
                    return true
                }
                if (shouldLocateOnLongPress) {
                    syncDefaultRatingData(
                        mapViewModel.lastKnownLocation,
                        true
                    )
                    shouldLocateOnLongPress = false
                    return true
                }

                return false
            }
        })

        // The avatar and support image open the left and right menus, each through its own
        // listener that holds this fragment.
        binding.avatarCard.setOnClickListener(LeftMenuClickListener(this@MapFragment))
        binding.supportImage.setOnClickListener(RightMenuClickListener(this@MapFragment))

        // Observed for the view's lifetime. On error, the profile falls back to the copy stored in
        // config.
        mapViewModel.user.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                // The LiveData value is cast to Resource<User> without a check; any other type
                // throws here.
                val resource = value as Resource<User>
                when (resource.status) {
                    Status.SUCCESS -> {
                        LogUtils.logDebug(TAG, "observe user result = ${resource.data}")
                        mapViewModel.userProfile.set(resource.data)
                    }
                    Status.LOADING -> LogUtils.logDebug(TAG, "loading user ...")
                    Status.ERROR -> {
                        LogUtils.logError(TAG, "observe user error")
                        mapViewModel.userProfile.set(config.userProfile?.toUser())
                    }
                }
            }
        })

        mapViewModel.userContract.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                val resource = value as Resource<UserContract>
                when (resource.status) {
                    Status.SUCCESS -> {
                        LogUtils.logDebug(TAG, "observe userContract result = ${resource.data}")
                        mapViewModel.contract.set(resource.data)
                        updateContractBanner()
                    }
                    Status.LOADING -> LogUtils.logDebug(TAG, "loading contract ...")
                    Status.ERROR -> {
                        LogUtils.logError(TAG, "observe userContract error")
                        // On error, the contract is rebuilt from the copy stored in config, so the
                        // banner still has something to show.
                        mapViewModel.contract.set(UserContract(config.userContract))
                        updateContractBanner()
                    }
                }
            }
        })

        LogUtils.logDebug(TAG, "onViewCreated > register push > isPushRegistered=${config.isPushRegistered}, " +
                "locale=${Utils.getCurrentLocale(App.instance.applicationContext)}, " +
                "timezone=${Utils.getCurrentTimeString()}, " +
                "appGuid=${config.appGuid}," +
                "Locale is Chinese=${Locale.getDefault().isChinese()}")

        // One shared observer instance logs the push-registration result.
        mapViewModel.registerPushSucceed.observe(viewLifecycleOwner, RegisterPushObserver.INSTANCE)

        // Every non-null marker emitted by the view model starts a rating sync for the stations
        // around it. Values that are not MarkerData are treated as null and ignored.
        mapViewModel.observableCurrentMarker.observe(viewLifecycleOwner, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                val marker = value as? MarkerData
                LogUtils.logDebug(TAG, "observableCurrentMarker updated > $marker")

                if (marker != null)
                    syncRatingData(marker)

            }
        })

        // Must be set before the map is ready, because onMapReady reads
        // loadingViewDelegate.loading.
        mapViewModel.loadingViewDelegate = MapLoadingHandler(this@MapFragment, mapViewModel.loadingViewListener)
        // Seeds the starting location from the value saved in config, which onMapReady uses for
        // its first camera move.
        mapViewModel.lastKnownLocation = config.lastKnownLocation

        LogUtils.logDebug(TAG, "onViewCreated--")
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked. It uses the context stored in onAttach.
     */
    private fun hasLocationPermissionGranted(): Boolean {
        return EasyPermissions.hasPermissions(
            mContext,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
    }

    /**
     * The attached context is kept for permission checks and for the LifecycleOwner casts in the
     * load methods, which require the host to be a LifecycleOwner.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Installs a fresh location callback, then picks one path. With no network, it shows a
     * no-connection dialog. With station data cached within UPDATE_CACHE_TIME, it reuses the
     * cache. With location services on, it requests a single fix. Otherwise it hides loading and
     * asks for a location source. A SecurityException opens the permission dialog; any other
     * exception is only logged.
     */
    fun locateAndLoadData() {
        try {

            locationTracker.callback = object : LocationTracker.LocationCallback {
                // An adjusted fix is stored and saved to config, then triggers a rating sync with
                // the nearby search enabled. The camera is not moved.
                override fun onLocationAdjusted(location: Location?) {
                    LogUtils.logDebug(TAG, "onLocationAdjusted")
                    if (location != null) {
                        mapViewModel.lastKnownLocation = location
                        config.lastKnownLocation = mapViewModel.lastKnownLocation
                        syncDefaultRatingData(mapViewModel.lastKnownLocation, true)
                    }
                }

                override fun onCancelled() {
                    LogUtils.logDebug(TAG, "update location onCancelled")
                    onLocationFailed()
                }

                override fun onSecurityError() {
                    Utils.requestPermission(activity as MainActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                }

                // Hides loading. If location services are on, it shows a dialog; when that dialog
                // closes, the map falls back to the saved location, animates there, and loads
                // stations after the animation. If location services are off, only the loading
                // overlay is hidden.
                fun onLocationFailed() {
                    mapViewModel.showLoading(false)
                    if (locationTracker.isLocationEnabled()) {
                        DialogHelper.newLocationSourceDialogWithCallback(activity, object : DialogHelper.LocationDialogCallback {
                            override fun onClosed() {
                                mapViewModel.lastKnownLocation = config.lastKnownLocation
                                mapViewModel.createCameraUpdate(mapViewModel.lastKnownLocation)?.let {
                                    mapViewModel.map?.animateCamera(it, object : AMap.CancelableCallback {
                                        override fun onCancel() {
                                            onCameraLocateCurrentCancel()
                                        }

                                        override fun onFinish() {
                                            startObservingGoStations()
                                        }
                                    })
                                }
                            }
                        })
                    }
                }

                // A new fix is stored and saved to config before the camera animates to it.
                // Stations load only in onFinish, so a cancelled animation just logs and leaves
                // the station list unloaded. A null fix only hides loading.
                override fun onLocationChanged(location: Location?) {
                    LogUtils.logInfo(
                        TAG,
                        "onLocationChanged, time = ${SystemClock.elapsedRealtime() - locationRequestTime} ms"
                    )

                    val cameraUpdateTime = SystemClock.elapsedRealtime()

                    if (location != null) {
                        mapViewModel.lastKnownLocation = location
                        config.lastKnownLocation = mapViewModel.lastKnownLocation
                        mapViewModel.createCameraUpdate(mapViewModel.lastKnownLocation)?.let {
                            mapViewModel.map?.animateCamera(it, object : AMap.CancelableCallback {
                                override fun onCancel() {
                                    onCameraLocateCurrentCancel()
                                }

                                override fun onFinish() {
                                    LogUtils.logInfo(
                                        TAG,
                                        "camera animate finish, time = ${SystemClock.elapsedRealtime() - cameraUpdateTime}ms"
                                    )
                                    startObservingGoStations()
                                }
                            })
                        }
                    } else {
                        LogUtils.logError(TAG, "can't get current location")
                        mapViewModel.showLoading(false)
                    }
                }

                override fun onTimeout() {
                    LogUtils.logDebug(TAG, "update location timeout")
                    onLocationFailed()
                }
            }

            if (Utils.isNetworkUnavailable(activity)) {
                showLocationFailure()
                return
            }

            // UPDATE_CACHE_TIME is 300000 ms. For example, if stations were stamped 120000 ms ago,
            // the location update is skipped and the cache path is taken.
            if (SystemClock.elapsedRealtime() - mapViewModel.goStationCacheTime < UPDATE_CACHE_TIME) {
                LogUtils.logWarn(TAG, "locate and load data: in cache time")
                startObservingGoStations()
                return
            }

            if (locationTracker.isLocationEnabled()) {
                mapViewModel.hideActiveMarker()
                locationRequestTime = SystemClock.elapsedRealtime()
                LogUtils.logWarn(TAG, "locate and load data: start update location")
                // This is a one-shot request; its result arrives through the callback installed
                // above.
                locationTracker.updateLocationOnce()
            } else {
                mapViewModel.showLoading(false)
                DialogHelper.newLocationSourceDialog(activity)
            }

        } catch (ex: SecurityException) {
            LogUtils.logError(TAG, "location permission exception: ${ex.message}, ${Utils.getStackTraceString(ex)}")
            (activity as MainActivity).showPermissionDialog(Manifest.permission.ACCESS_FINE_LOCATION)
        } catch (ex: Exception) {
            LogUtils.logError(TAG, "locate and load data exception: ${Utils.getStackTraceString(ex)}")
        }
    }

    private fun onCameraLocateCurrentCancel() {
        LogUtils.logWarn(TAG, "onCameraLocateCurrentCancel")
    }

    /**
     * Sets both station loading flags, then reuses cached markers only if the stamp is within
     * UPDATE_CACHE_TIME and the list is not empty. Otherwise it clears the station and zoom lists
     * and refetches without the loading indicator.
     */
    private fun startObservingGoStations() {
        LogUtils.logWarn(TAG, "start observing")
        goStationRequestTime = SystemClock.elapsedRealtime()

        SystemClock.elapsedRealtime()
        val elapsedTime = SystemClock.elapsedRealtime() - mapViewModel.goStationCacheTime

        mapViewModel.isGSLoading = true
        mapViewModel.isGSCLoading = true

        // A fresh stamp with an empty list still refetches, for example after an earlier error
        // that updated the stamp but delivered no data.
        if (elapsedTime < UPDATE_CACHE_TIME && mapViewModel.markerDataList.isNotEmpty()) {

            LogUtils.logInfo(TAG, "update go station cache time remain ${UPDATE_CACHE_TIME - elapsedTime}ms, use cache")
            updateMarkerInfo()
        } else {
            mapViewModel.clearGSList()
            fetchGoStationList(false)

            mapViewModel.zoomDataList.clear()
        }
    }

    /**
     * Shows a no-connection dialog with a settings option; its click handler only logs. It also
     * clears the marker detail.
     */
    fun showLocationFailure() {
        DialogHelper.newNoDataConnectionDialogWithSettings(activity, View.OnClickListener { onCameraLocateCurrentCancel() })
        mapViewModel.updateMarkerDetail(null)
    }


    /**
     * The observer is tied to the host's lifecycle rather than the view's, so every call adds an
     * observer that outlives the view, which is why isViewActive is checked first. The cache stamp
     * is refreshed for every state, including LOADING and ERROR.
     */
    fun fetchGoStationList(isLoadingShown: Boolean) {
        mapViewModel.getGoStationList(isLoadingShown).observe(mContext as LifecycleOwner,
            object : Observer<Any?> {

                override fun onChanged(value: Any?) {
                    val resource = value as Resource<*>

                    if (!isViewActive)
                        return

                    // update time stamp
                    mapViewModel.goStationCacheTime = SystemClock.elapsedRealtime()

                    when (resource.status) {
                        Status.SUCCESS -> {
                            LogUtils.logDebug(TAG, "get go station list success, length = ${(resource.data as List<*>?)?.size}")
                            // Each GoStationData is wrapped in a GSMarkerData before the list is
                            // handed to the view model.
                            val result = resource.data as List<GoStationData>
                            mapViewModel.setGSResult(ArrayList<MarkerData>().apply {
                                result.forEach { add(GSMarkerData(it)) }
                            })
                            updateMarkerInfo()
                        }
                        Status.LOADING -> LogUtils.logDebug(TAG, "Get go station list loading ...")
                        Status.ERROR -> {
                            LogUtils.logError(
                                TAG,
                                "get go station list error: ${resource.serverResultCode}"
                            )
                            // On error, loading is hidden and only the user's own location marker
                            // is refreshed.
                            mapViewModel.showLoading(false)
                            mapViewModel.updateMyLocationMarker()
                        }
                    }
                }
            })
    }

    /**
     * If config has no station last-update time, the list is fetched again with the loading
     * indicator shown. Otherwise, default ratings are synced and a coroutine redraws every marker,
     * clears both loading flags and finishes the loading overlay.
     */
    fun updateMarkerInfo() {
        if (config.getLastUpdate(Config.LastUpdate.GS) == null) {
            fetchGoStationList(true)

        } else {
            LogUtils.logWarn(TAG, "get go station list complete, sync default rating data")
            syncDefaultRatingData(
                mapViewModel.lastKnownLocation,
                false
            )

            launch {
                val model = mapViewModel
                LogUtils.logInfo(TAG, "observe GS and update time = ${SystemClock.elapsedRealtime() - goStationRequestTime} ms")
                model.updateMyLocationMarker()
                model.updateAllMarkers()
                model.isGSLoading = false
                model.isGSCLoading = false
                model.showLoadingComplete()
            }
        }
    }

    /**
     * Ratings are requested for the stations within range 1000 of the marker. On success, markerData must
     * be a GSMarkerData, or the cast throws. On error, the battery status is still shown from
     * whatever rating is already held.
     */
    private fun syncRatingData(markerData: MarkerData) {
        LogUtils.logDebug(TAG, "syncRatingData: id = ${markerData.id}")
        // The Location only carries the marker's coordinates for the range query; the marker id is
        // passed as its provider name.
        val location = Location(markerData.id)
        location.latitude = markerData.latitude
        location.longitude = markerData.longitude
        // With no stations loaded, there is nothing to rate, so the call returns early.
        if (mapViewModel.markerDataList.isEmpty()) {
            LogUtils.logError(TAG, "syncRatingData but list is empty")
            return
        }

        val allGS = mapViewModel.getGSInRange(location, 1000)

        val ids = allGS.map { it.id }.toTypedArray()

        // Observed on the host's lifecycle, so this observer stays registered after the view is
        // destroyed.
        mapViewModel.getGSRatingList(ids).observe(mContext as LifecycleOwner, object : Observer<Any?> {
            override fun onChanged(value: Any?) {
                val ratingResource = value as Resource<List<GSRating>>
                when (ratingResource.status) {
                    Status.SUCCESS -> {
                        LogUtils.logWarn(
                            TAG,
                            "SUCCESS, get rating list: ${ratingResource.data}"
                        )

                        // On success, the battery status check is shown only for available
                        // stations. After that, the marker and detail sheet are refreshed and
                        // vehicle images are requested.
                        if (markerData.isAvailable) {
                            showBatteryCountStatus(markerData.id)
                        }

                        mapViewModel.updateGSMarker(markerData as GSMarkerData)
                        mapViewModel.updateMarkerDetail(markerData)
                        mapViewModel.ratingLoading = false

                        observeVmImages(markerData)

                    }
                    Status.LOADING -> {
                        LogUtils.logWarn(TAG, "loading rating data ...")
                        mapViewModel.ratingLoading = true
                    }
                    Status.ERROR -> {
                        LogUtils.logError(
                                TAG,
                                "ERROR, can't get rating data ... ${ratingResource.serverResultCode}"
                        )

                        showBatteryCountStatus(markerData.id)

                        // stop all loading
                        mapViewModel.ratingLoading = false

                    }
                }

            }
        })
    }

    /**
     * Clears the default rating list, collects the ids of stations in the view model's default
     * range, and requests their ratings in chunks. For example, 65 ids give amountOfCall = ceil(65
     * / 30) = 3, with chunks [0,30), [30,60) and [60,65), and each chunk's observer receives that
     * total of 3. If no ids are found and shouldFindNearby is true, a nearby-station search runs
     * instead. If no ids are found and it is false, no request is made.
     */
    private fun syncDefaultRatingData(location: Location, shouldFindNearby: Boolean) {
        LogUtils.logDebug(TAG, "syncDefaultRatingData+ shouldFindNearby: $shouldFindNearby")
        // With no stations loaded, the loading overlay is hidden here, because no rating request
        // will finish the load.
        if (mapViewModel.markerDataList.isEmpty()) {
            LogUtils.logError(TAG, "syncDefaultRatingData- (all marker list is empty)")
            mapViewModel.showLoading(false)
            return
        }
        mapViewModel.defaultRatingList.clear()

        val inRangeList = mapViewModel.getGSInRange(location).map { it.id }

        val nearbyIdList = ArrayList(inRangeList)

        val amountOfCall = ceil((nearbyIdList.size.toDouble() / GS_RATING_LIST_MAX)).toInt()
        LogUtils.logWarn(TAG, "syncDefaultRatingData > nearby id list size = ${nearbyIdList.size}, total calls = $amountOfCall")
        if (shouldFindNearby && nearbyIdList.isEmpty()) {
            mapViewModel.findNearbyGoStation()
        } else {
            // request the ratings in chunks of at most GS_RATING_LIST_MAX ids
            for (start in 0 until nearbyIdList.size step GS_RATING_LIST_MAX) {
                val end = (start + GS_RATING_LIST_MAX).coerceAtMost(nearbyIdList.size)
                val params = nearbyIdList.subList(start, end).toTypedArray()
                mapViewModel.getGSRatingList(params)
                    .observe(mContext as LifecycleOwner, DefaultRatingObserver(this, amountOfCall, shouldFindNearby))
            }
        }
    }

    fun onUriReceived(uri: Uri) {
    }

    private fun observeVmImages(data: MarkerData) {
        // Observed on the fragment's own lifecycle rather than the view's.
        mapViewModel.getVmImages(data.id).observe(this, VmImagesObserver(this, data))
    }

    /**
     * If the view is already gone, no navigation happens.
     */
    private fun navigateToServiceScreen() {
        view?.let {
            val navController = Navigation.findNavController(it)
            navController.navigateSafe(MapFragmentDirections.actionMapFragmentToService())
        }
    }

    /**
     * Shows an "unknown battery count" toast when no rating is held or its updateTime is more than
     * 30 minutes old. For example, a rating updated 40 minutes ago shows the toast, while one
     * updated 10 minutes ago shows nothing. No toast is shown when the fragment has no activity.
     */
    private fun showBatteryCountStatus(id: String) {
        val ratingData = mapViewModel.getGSRating(id)

        if (ratingData == null) {
            LogUtils.logError(TAG, "can't get battery count info out dated")
            if (activity != null)
                requireActivity().showToast(R.string.map_vm_available_battery_count_unknown)
        } else {
            val now = DateTime()
            val expiredTime = now.minusMinutes(30)

            if (expiredTime.isAfter(ratingData.updateTime)) {
                LogUtils.logInfo(TAG, "Battery count time is over 30 min (now = $expiredTime, battery time = ${ratingData.updateTime})")
                if (activity != null)
                    requireActivity().showToast(R.string.map_vm_available_battery_count_unknown)
            }
        }
    }

    /**
     * Both arguments default to null, so the banner's zero-pending-event case passes no url or
     * params to the destination.
     */
    private fun navigateToSubscribeWeb(url: String? = null, params: String? = null) {
        view?.let {
            val navController = Navigation.findNavController(it)
            navController.navigateSafe(MapFragmentDirections.actionMapFragmentToSubscribeWeb(url, params))
        }
    }

    private fun navigateToWebPage(url: String?, params: String?) {
        view?.let {
            val navController = Navigation.findNavController(it)
            navController.navigateSafe(MapFragmentDirections.actionMapFragmentToWeb(url, params))
        }
    }

    /**
     * The banner follows a fixed priority. Pending events show it first: a single event uses its
     * own title and description, while several events use the generic reminder strings. Otherwise,
     * an available contract hides the banner. With neither, the banner shows the no-contract
     * texts.
     */
    private fun updateContractBanner() {
        val contract = mapViewModel.contract.get() ?: return
        LogUtils.logDebug(TAG, "handleContractBannerStatus > contractStateList :  ${contract.contractStateList}, hasAvailableContract : ${contract.hasAvailableContract}, countPendingEvent: ${contract.countPendingEvent}")

        when {
            contract.hasPendingEvent -> {
                val banner = binding.contractBanner.also { it.visibility = View.VISIBLE }
                if (contract.countPendingEvent == 1) {
                    contract.pendingEvent?.let {
                        banner.findViewById<TextView>(R.id.title)?.setText(it.resTitle)
                        banner.findViewById<TextView>(R.id.message)?.setText(it.resDescription)
                    }
                } else {
                    banner.findViewById<TextView>(R.id.title)?.setText(R.string.service_msg_reminders_header)
                    banner.findViewById<TextView>(R.id.message)?.setText(R.string.multi_service_msg_description)
                }
            }
            contract.hasAvailableContract -> {
                binding.contractBanner.also { it.visibility = View.GONE }
            }
            else -> {
                val banner = binding.contractBanner.also { it.visibility = View.VISIBLE }
                banner.findViewById<TextView>(R.id.title)?.setText(UserContract.ContractCode.NO_CONTRACT.resTitle)
                banner.findViewById<TextView>(R.id.message)?.setText(UserContract.ContractCode.NO_CONTRACT.resDescription)
            }
        }
    }

    companion object {
        private const val TAG = "MapFragment"
        /**
         * The tag under which the child map fragment is added and later found in onCreateView.
         */
        private const val TAG_MAP_FRAGMENT = "MapFragmentTag"
        /**
         * 300000 ms, or five minutes: the age below which the cached station list is reused.
         */
        private const val UPDATE_CACHE_TIME = 300000L
        /**
         * The largest number of station ids sent in one rating request.
         */
        private const val GS_RATING_LIST_MAX = 30
    }
}

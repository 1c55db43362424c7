/*
 * Drives the station map screen on an AMap instance: station data stored through setGSResult is
 * turned into cached markers by updateAllMarkers, and each marker's visibility comes from the
 * camera zoom, the loaded cluster layers and an optional picker id filter. Selection runs through
 * activeMarker: showActiveMarker, updateGSMarker and selectGSMarker swap pin icon and anchor,
 * while updateMarkerDetail publishes the chosen data to LiveData and the bottom sheet. Off-peak
 * rating batches in defaultRatingList change pin icons and feed the nearest-station search. A
 * loading overlay blocks gestures and hides the own-location pin, and a logout event wipes all map
 * state. mapPinFormat, loadingViewDelegate and bottomSheetBehavior are lateinit and must be
 * assigned before any method that reads them runs.
 */
package com.galmetia.network.viewModel

import android.location.Location
import android.os.SystemClock
import android.util.SparseArray
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import app.binding.Id
import app.log.LogUtils
import app.map.ui.StationPinIcons
import app.map.ui.MapLoadingHandler
import app.repository.DataStore
import app.repository.GoStationRepository
import app.repository.PushRepository
import app.util.DefaultLocation
import app.util.LogoutEvent
import app.util.Utils
import com.aihuanhuan.network.R
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.GroundOverlay
import com.amap.api.maps.model.GroundOverlayOptions
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.galmetia.network.model.GSRating
import com.galmetia.network.model.GoStationCluster
import com.galmetia.network.model.GoStationData
import com.galmetia.network.model.Resource
import com.galmetia.network.model.User
import com.galmetia.network.model.UserContract
import com.galmetia.network.model.VmImagesData
import com.galmetia.network.model.marker.GSMarkerData
import com.galmetia.network.model.marker.MarkerData
import com.google.android.material.bottomsheet.BottomSheetBehavior
import androidx.databinding.ObservableField
import java.net.URL
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** 地圖畫面的ViewModel*/
class MapViewModel(private val userRepository: DataStore, private val pushRepository: PushRepository, private val goStationRepository: GoStationRepository) : ObservableViewModel() {
    companion object {
        const val TAG = "MapViewModel"

        /** 距離攝影機直線距離超過這個值時，對應的[MarkerData]將不會顯示在取景器列表中       */
        const val THRESHOLD_FAR_FROM_CAMERA = 5 * 1000

        /** 比例尺低於此值時，只顯示zoomLevel為此值的[MarkerData]       */
        const val MACRO_LEVEL = 4.5f

        /** 在此比例尺以上，Cluster[MarkerData]不會顯示       */
        const val CLUSTER_LEVEL = 12.5f

        /** 比例尺大於[CLUSTER_LEVEL]時顯示的[MarkerData]層級       */
        const val VISIBLE_LEVEL = 16f

        /** 地圖的預設比例尺       */
        const val DEF_ZOOM_LEVEL = 13f

        /** 選取中的marker錨點       */
        const val SELECT_MARKER_ANCHOR_U = .43f
        /**
         * Anchors are fractions of the icon's width and height, so the selected pin is pinned near
         * its lower tip rather than at its centre.
         */
        const val SELECT_MARKER_ANCHOR_V = .85f

        /** 未選取的marker錨點       */
        const val UN_SELECT_MARKER_ANCHOR_U = .5f
        const val UN_SELECT_MARKER_ANCHOR_V = .5f

        /**
         * Provider label given to the Location objects built from station coordinates in
         * getGSInRange and getNearestGS; it plays no part in the distance.
         */
        const val LOCATION_PROVIDER = "NearByGS"

        /** The cluster layers between [MACRO_LEVEL] and [CLUSTER_LEVEL], one per 0.5 zoom band, in the tenths the repository stores */
        val CLUSTER_LAYERS = (MACRO_LEVEL * 10).toInt()..(CLUSTER_LEVEL * 10).toInt() step 5

    }

    /**
     * Holds the overlay's loading flag, hideDelay timestamp and delayed hide message; showLoading
     * and updateMyLocationMarker read it.
     */
    lateinit var loadingViewDelegate: MapLoadingHandler

    /** 產生地圖圖釘的圖示       */
    lateinit var mapPinFormat: StationPinIcons

    /** 地圖的loading效果是否正在載入加油站資料*/
    var isGSLoading = false

    /** 地圖的loading效果是否正在載入集群資料*/
    var isGSCLoading = false

    /** 是否正在載入GS折數資料*/
    var ratingLoading = false

    /** 載入開始的時間*/
    var totalLoadingTime = 0L

    /**
     * Within this class it is only written, reset to 0 when a logout event arrives.
     */
    var goStationCacheTime = 0L

    /** 地圖物件       */
    var map: AMap? = null

    /** 在地圖的marker物件清單       */
    private val mapMarkers = arrayListOf<Marker>()

    /** 目前存在的marker清單，以id與類型的hash為key       */
    private var markerCache: SparseArray<Marker> = SparseArray()

    /** 攝影機附近可見的marker的資料列表       */
    private val _pickerVmList = arrayListOf<MarkerData>()

    /**
     * Read-only view of the stations near the camera, refilled by updateAllMarkers through
     * isPickerVisible when the picker filter is on.
     */
    val pickerVmList: List<MarkerData> get() = _pickerVmList

    /**
     * Markers whose rating was negative in the last updateMarkersForOffPeakFare pass;
     * clearOldDiscount restores their icons and empties this list at the start of the next pass.
     */
    private var discountMarkers = arrayListOf<Marker>()
    /**
     * While the overlay is shown the own-location pin, radar and map scroll and zoom gestures are
     * off; they come back when it hides.
     */
    val loadingViewListener = object : MapLoadingHandler.LoadingCallback {
        override fun onHide() {
            showMyLocation(true)
            enableGesture(true)
        }

        override fun onShow() {
            showMyLocation(false)
            enableGesture(false)
        }
    }

    /**
     * Station data that drives marker creation, the range and nearest searches and
     * getMarkerDataById.
     */
    private val _markerDataList = arrayListOf<MarkerData>()
    val markerDataList: List<MarkerData> get() = _markerDataList

    /**
     * Cluster data keyed by layer in tenths of a zoom level, such as 45 for 4.5; while it is
     * empty, isCurrentZoomLevel lets every marker show whatever the zoom.
     */
    var zoomDataList: SparseArray<ArrayList<GSMarkerData>> = SparseArray()
    /**
     * Batches of off-peak ratings; updateMarkersForOffPeakFare and findNearbyGoStation walk every
     * batch in order.
     */
    var defaultRatingList = arrayListOf<List<GSRating>>()

    /**
     * The selected station marker; the selection and panel methods only act when its object is a
     * MarkerData, and selectGSMarker casts it to GSMarkerData.
     */
    var activeMarker: Marker? = null
    /**
     * Own-location pin made by updateMyLocationMarker; it is also kept in mapMarkers, and its info
     * window is shown whenever no station is selected.
     */
    var currentLocation: Marker? = null
    var locationRadar: GroundOverlay? = null

    /**
     * Set by updateMarkerDetail each time the active marker's data is published, repeats included,
     * and to null when the panel collapses.
     */
    private var _currentMarkerData = MutableLiveData<MarkerData>(null)
    val currentMarkerData: LiveData<MarkerData> get() = _currentMarkerData

    /**
     * Changes only when a different MarkerData is published, so observers see each new selection
     * once; deselecting does not reset it to null.
     */
    private var _observableCurrentMarker = MutableLiveData<MarkerData>(null)
    val observableCurrentMarker: LiveData<MarkerData> get() = _observableCurrentMarker
    val userProfile = ObservableField<User>()
    val contract = ObservableField<UserContract>()

    lateinit var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>

    /**
     * Holds latitude and longitude 0,0 until a fix is stored here; distances and the my-location
     * camera move are measured from it.
     */
    var lastKnownLocation: Location = Location("default")

    /**
     * Starts at the default zoom; no code in this class changes it.
     */
    var oldZoomLevel = DEF_ZOOM_LEVEL

    init {
        // Registration lets clearDataWhenLogout receive LogoutEvent on the main thread; onCleared
        // unregisters so the bus stops holding this ViewModel.
        EventBus.getDefault().register(this)
    }

    /** 登出時清除地圖資料*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun clearDataWhenLogout(event: LogoutEvent) {
        clearMapData()
        goStationCacheTime = 0
    }

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    /** 清除旧的折扣图标，返回清除的图标数目   */
    private fun clearOldDiscount(): Int{
        // Every tracked discount marker except the selected one gets its plain state icon back;
        // the count covers only the reset icons, but the list is emptied in full.
        var clearCount = 0
        discountMarkers.forEach {
            val markerData = it.`object` as? MarkerData
            if (markerData != null && it != activeMarker) {
                it.setIcon(mapPinFormat.getIcon(StationPinIcons.getState(markerData as GSMarkerData)))
                clearCount++
            }
        }
        discountMarkers.clear()
        return clearCount
    }

    /**
     * Adds a marker at the data's coordinates with the centre anchor and stores the data as its
     * object. Visibility follows the same rules as the refresh branch of updateAllMarkers: hidden
     * outside the current zoom layer or when state is 0, then narrowed by the picker filter.
     * Returns null when no map is attached; a null icon is only logged.
     */
    private fun createMarker(markerData: MarkerData, descriptor: BitmapDescriptor?, filterPicker: Boolean, pickerIds: List<String>?): Marker? {
        if (descriptor == null) LogUtils.instance.logError(TAG, "create marker with null descriptor!")

        val markerOptions = MarkerOptions().apply {
            icon(descriptor)
            position(LatLng(markerData.latitude, markerData.longitude))
            anchor(UN_SELECT_MARKER_ANCHOR_U, UN_SELECT_MARKER_ANCHOR_V)
        }

        return map?.addMarker(markerOptions)?.also {
            it.`object` = markerData

            if (markerData.isCurrentZoomLevel()) {
                it.setVisible(markerData.state != 0)
            }
            else {
                it.setVisible(false)
            }

            if (it.isVisible && filterPicker) {
                it.setVisible(markerData.isPickerVisible(pickerIds))
            }
        }
    }

    /**
     * Puts back the plain state icon and centre anchor; markers whose object is not MarkerData,
     * such as the own-location pin, are left as they are.
     */
    fun deselectMarker(marker: Marker?) {
        
        marker ?: return

        val markerData = marker.`object` as? MarkerData

        if (markerData != null) {
            val discount = StationPinIcons.getState(markerData as GSMarkerData)
            marker.setIcon(mapPinFormat.getIcon(discount))
            marker.setAnchor(UN_SELECT_MARKER_ANCHOR_U, UN_SELECT_MARKER_ANCHOR_V)
        }
    }

    /** 啟用gesture使用*/
    fun enableGesture(enable: Boolean) {
        map?.uiSettings?.apply {
            isScrollGesturesEnabled = enable
            isZoomGesturesEnabled = enable
        }
    }

    /**
     * Linear scan of mapMarkers that returns the first marker whose data id matches, skipping
     * markers without MarkerData.
     */
    private fun findMarkerById(id: String): Marker? {
        for (marker in mapMarkers) {
            if (marker.`object` is MarkerData) {
                val data = marker.`object` as MarkerData
                if (id == data.id) {
                    return marker
                }
            }
        }
        return null
    }

    /** zoom to the current location*/
     fun findMyLocation() {

        // lastKnownLocation is never null, so the camera targets it at DEF_ZOOM_LEVEL; the overlay
        // is released whether the move finishes or is cancelled, and is left as it is when no
        // update could be built.
        val cameraUpdate = createCameraUpdate(lastKnownLocation)

        if (cameraUpdate != null)
            map?.animateCamera(cameraUpdate, object : AMap.CancelableCallback {
                override fun onFinish() = showLoading(false)
                override fun onCancel() {
                    LogUtils.instance.logWarn(TAG, "findMyLocation > find my location camera move get cancelled!")
                    showLoading(false)
                }
            })

    }


    /** 尋找候選的Gogoro Station
     *
     * @param ratingList 參考的GS折數信息列表       */
    private fun getGSCandidate(ratingList: List<GSRating>?): List<MarkerData> {

        // Each rating id is matched to loaded station data and sorted by availability, then the
        // current time slot, then battery count; ids with no loaded station are dropped.
        val availableGSList = arrayListOf<MarkerData>()
        val noPowerGSList = arrayListOf<MarkerData>()
        val noAvailableTimeSlotGSList = arrayListOf<MarkerData>()
        val notAvailableGSList = arrayListOf<MarkerData>()

        if (ratingList != null) {
            for (ratingData in ratingList) {
                getMarkerDataById(ratingData.id.toString())?.let { gsMarkerData ->
                            LogUtils.instance.logDebug(TAG, "getGSCandidate > name:${gsMarkerData.name}, state:${gsMarkerData.state}, batteryCount:${ratingData.batteryCount}, availableTimeSlot:${gsMarkerData.availableTimeSlot}")
                            if (gsMarkerData.isAvailable) {
                                if (Utils.isInAvailableSlot(gsMarkerData.availableTimeSlot)) {
                                    if (ratingData.batteryCount > 0) {
                                        // isAvailable && isInAvailableSlot && power > 0
                                        availableGSList.add(gsMarkerData)
                                    } else {
                                        // isAvailable && isInAvailableSlot && power <= 0
                                        noPowerGSList.add(gsMarkerData)
                                    }
                                } else {
                                    // isAvailable && !isInAvailableSlot
                                    noAvailableTimeSlotGSList.add(gsMarkerData)
                                }
                            } else {
                                // !isAvailable
                                notAvailableGSList.add(gsMarkerData)
                            }

                        }
            }
        }

        // Only available, in-slot stations with batteryCount above 0 are returned; if there are
        // none, the live station list itself is returned. Example: ratings for A with 3 batteries
        // and B with 0 give [A]; a rating for B alone gives every loaded station.
        return if (availableGSList.size > 0)
            availableGSList
        else
            _markerDataList
    }

    /**
     * Keeps available stations no farther than distance from location, the bound included, in list
     * order.
     */
    fun getGSInRange(location: Location, distance: Int = 3500) : List<MarkerData> {
        val gsData = arrayListOf<MarkerData>()

        for (markerData in markerDataList) {
            if (markerData.isAvailable) {
                val geoEndPoint =
                    Location(LOCATION_PROVIDER).apply {
                        latitude = markerData.latitude
                        longitude = markerData.longitude
                    }

                val nowDistance = Utils.distanceBetween(location, geoEndPoint)
                if (nowDistance <= distance) {
                    gsData.add(markerData)
                }
            }
        }

        return gsData
    }

    /** 取得GoStation列表 */
    fun getGoStationList(fullyUpdate: Boolean = false) : LiveData<Resource<List<GoStationData>>> {
        // The liveData block runs once it gets an active observer and then forwards every value
        // the repository LiveData emits.
        return liveData {
            emitSource(goStationRepository.getGoStation(fullyUpdate))
        }
    }

    /** 依id取得GoStation資料 */
    private fun getMarkerDataById(id: String): MarkerData? = _markerDataList.filter { it.id == id }.getOrNull(0)

    /** 搜尋範圍內的Gogoro Station
     *
     * @param [ratingList] 参考最近GS的的折数信息列表       */
    private fun getNearbyGS(location: Location, ratingList: List<GSRating>?): MarkerData? {
        // getNearestGS checks availability and time slot again, so the full-list fallback from
        // getGSCandidate is narrowed the same way.
        return getNearestGS(location, getGSCandidate(ratingList))
    }

    /** 搜尋最近的可用Gogoro Station
     * @param [markerDataList] 参考使用的GS列表 */
    private fun getNearestGS(location: Location, markerDataList: List<MarkerData>): MarkerData? {

        // Null unless at least one station is available and inside its time slot.
        var returnData: MarkerData? = null

        // Starts high so the first qualifying station replaces it; only a strictly smaller
        // distance wins after that, so among equal distances the earlier station stays.
        var minDistance = 6371009f

        for (data in markerDataList) {

            if (data.isAvailable && Utils.isInAvailableSlot(data.availableTimeSlot)) {
                val geoEndPoint =
                    Location(LOCATION_PROVIDER).apply {
                        latitude = data.latitude
                        longitude = data.longitude
                    }

                val distance = Utils.distanceBetween(location, geoEndPoint)

                if (distance < minDistance) {
                    minDistance = distance
                    returnData = data
                }
            }

        }

        return returnData
    }

    /**
     * Without a map the camera target falls back to the default location, which inVisibleRange
     * then measures from.
     */
    val cameraPosition: LatLng
        get() = map?.cameraPosition?.target ?: DefaultLocation.DEFAULT_LOCATION

    /** 获得当前地图比例尺参数       */
    val currentZoomLevel: Float
        get() = map?.cameraPosition?.zoom ?: DEF_ZOOM_LEVEL

    /** 取得指定層級的集群資料*/
    fun getGSCluster(layerLevel: Int) : LiveData<Resource<List<GoStationCluster>>> {
        // Layer keys are the same tenths-of-zoom values as CLUSTER_LAYERS.
        return liveData {
            emitSource(goStationRepository.getGSCData(layerLevel))
        }
    }

    /** 获取加油站折扣信息       */
    fun getGSRating(id: String): GSRating? {
        // Ratings come from the repository's rating store, which clearMapData empties through
        // clearRatingCache.
        return goStationRepository.getGSRating(id)
    }

    /**
     * Same lookup keyed by the marker data's id.
     */
    private fun getGSRating(data: MarkerData): GSRating? {
        return goStationRepository.getGSRating(data.id)
    }

    fun getGSRatingList(idList: Array<String>) : LiveData<Resource<List<GSRating>>>{
        return liveData {
            emitSource(goStationRepository.getGSRatingList(idList))
        }
    }

    /**
     * Being a getter, each read builds a new liveData block, so two reads that are both observed
     * start two registrations.
     */
    val registerPushSucceed: LiveData<Resource<Boolean>>
        get() = liveData {
            emitSource(pushRepository.register())
        }

    val user: LiveData<Resource<User>>
        get() = liveData {
            emitSource(userRepository.getUser())
        }

    val userContract: LiveData<Resource<UserContract>>
        get() = liveData {
            emitSource(userRepository.getUserContract())
        }

    fun getVmImages(vmId: String): LiveData<Resource<VmImagesData?>>{
        return liveData {
            emitSource(goStationRepository.getVmsImages(vmId))
        }
    }

    /**隱藏所選取的 marker 及看板*/
    fun hideActiveMarker(){

        // Deselecting first restores the pin's plain icon before the reference is dropped.
        if (activeMarker != null) {
            deselectMarker(activeMarker)
            activeMarker = null
        }

        updateMarkerDetail(null)

        // With no station selected, the own-location info window is shown again.
        currentLocation?.showInfoWindow()
    }

    /** 所有集群是否取得完成*/
    fun isAllClustersComplete(): Boolean {

        // CLUSTER_LAYERS yields 45, 50, and so on up to 125, seventeen keys; one missing key in
        // zoomDataList makes the result false.
        for (clusterLevel in CLUSTER_LAYERS) {
            if (zoomDataList.get(clusterLevel) == null) {
                return false
            }
        }

        return true
    }

    fun isValidVmImageUrl(vmImageUrl: URL?): Boolean{
        // Rejects a null URL or one whose text contains '#'.
        return vmImageUrl != null && !vmImageUrl.toString().contains('#')
    }

    fun setGSResult(list: ArrayList<MarkerData>) {
        // Replaces the contents in place, so the list returned by markerDataList stays the same
        // object; markers change only on the next updateAllMarkers.
        _markerDataList.clear()
        _markerDataList.addAll(list)
    }

    /** Update [currentMarkerData] and panel.       */
    fun showActiveMarker(data: MarkerData) {
        // The distance is stored on the data before the panel update, so the panel reads the new
        // value. updateMarkerDetail publishes only when activeMarker already holds this data, so
        // callers set activeMarker first, as findNearbyGoStation does.
        val markerPosition = Location("marker").apply {
            latitude = data.latitude
            longitude = data.longitude
        }
        data.distance = Utils.distanceBetween(lastKnownLocation, markerPosition)
        updateActiveMarkerAndPanel()
        updateMarkerDetail(data)
    }

    /** 當加油站及集群資料都完成取得時，顯示map並解除loading畫面*/
    fun showLoadingComplete() {

        // Both flags must be cleared by the loaders; the logged time counts from totalLoadingTime.
        if (!isGSLoading && !isGSCLoading) {
            showLoading(false)
            LogUtils.instance.logInfo(TAG, "all objects load complete, time = ${SystemClock.elapsedRealtime() - totalLoadingTime} ms")
        }
    }

    /** 控制顯示/影藏目前位置*/
    fun showMyLocation(show: Boolean) {
        // Hides or shows the pin and radar together; the info window is only reopened when no
        // station is selected.
        currentLocation?.setVisible(show)
        locationRadar?.setVisible(show)

        if (show) {
            if (activeMarker == null) currentLocation?.showInfoWindow()
        }
    }

    /** loading: 顯示或隱藏loading畫面*/
    fun showLoading(showLoading: Boolean, transparent: Boolean = false) {

        val loadingView = loadingViewDelegate
        // Minimum on-screen time in milliseconds; 1000 is also the message code for the delayed
        // hide.
        val loadingDuration = 1000

        if (showLoading) {
            loadingView.loading = true
            // Cancels a pending delayed hide so a new show is not closed by an earlier hide
            // request.
            loadingView.removeMessages(1000)
            // Without a fragment the call returns early: hideDelay is not reset and onShow is not
            // called.
            val mapFragment = loadingView.mapFragmentRef.get() ?: return
            if (mapFragment.isAdded && mapFragment.getCachedView(Id.map_loading) as? RelativeLayout != null) {
                loadingView.hideDelay = SystemClock.elapsedRealtime()
                (mapFragment.getCachedView(Id.map_loading) as? RelativeLayout)?.visibility = if(transparent) View.INVISIBLE else View.VISIBLE
            }
            loadingView.callback?.onShow()
        } else {
            loadingView.removeMessages(1000)
            // Example: shown at 0 ms and hidden at 400 ms gives 400, so the hide is posted 600 ms
            // later; at 1200 ms it hides at once.
            val hasLoadingTime = SystemClock.elapsedRealtime() - loadingView.hideDelay

            if (hasLoadingTime > loadingDuration) loadingView.hideLoading()
            else loadingView.sendEmptyMessageDelayed(1000, loadingDuration - hasLoadingTime)
        }
    }

    /** 更新選取中的marker*/
    private fun updateActiveMarkerAndPanel() {

        // Returns unless the selected marker carries MarkerData; only markerType 0 is treated as a
        // station and refreshed.
        if (activeMarker == null) return

        if (activeMarker?.getObject() as? MarkerData == null) return

        val markerData = activeMarker?.getObject() as MarkerData

        if (markerData.markerType == 0) {
            updateGSMarker(markerData as GSMarkerData)
        }
    }

    /** reload markers in current screen */
    fun updateAllMarkers(filterPicker: Boolean = false, pickerIds: List<String>? = null) {

        LogUtils.instance.logDebug(TAG,"updateAllMarkers+")

        val begTime = SystemClock.elapsedRealtime()

        // Rebuilt on every pass because isPickerVisible appends to it while visibility is decided.
        _pickerVmList.clear()

        LogUtils.instance.logDebug(TAG, "scooter list: ${contract.get()?.printScooterId()}, flex plan = ${contract.get()?.isFlexPlan}, markerDataList size = ${markerDataList.size}")

        var showCount = 0 //顯示的marker個數
        var hideCount = 0 //隱藏的marker個數

        for (markerData in markerDataList) {
            // The key joins id and type, so the same id used for two marker types maps to two
            // markers; the cache holds its hashCode.
            val key = "id: ${markerData.id}, type: ${markerData.markerType}"
            var marker = markerCache.get(key.hashCode())

            // New markers get their visibility inside createMarker, and only existing ones are
            // counted below.
            if (marker == null) {
                marker = createMarker(markerData, mapPinFormat.getIcon(StationPinIcons.getState(markerData as GSMarkerData)), filterPicker, pickerIds)

                if (marker != null) {
                      mapMarkers.add(marker)
                }
            } else {

                // Existing markers are reevaluated for the current zoom and state each pass,
                // because the camera may have moved since they were made.
                if (markerData.isCurrentZoomLevel()) {
                    marker.setVisible(markerData.state != 0)
                }
                else {
                    marker.setVisible(false)
                }

                if (marker.isVisible && filterPicker) {
                    marker.setVisible(markerData.isPickerVisible(pickerIds))
                }

                // Counted after the picker filter, so the counts are final visibility.
                if (marker.isVisible) showCount++ else hideCount++

                if (marker != activeMarker) {
                    // The selected marker keeps its selected icon; every other marker gets the
                    // icon for its current state.
                    val discount = StationPinIcons.getState(markerData as GSMarkerData)
                    marker.setIcon(mapPinFormat.getIcon(discount))
                }

                // Swaps in the new data object so later reads of the marker see the fresh values.
                marker.setObject(markerData)
            }
            // A null result from createMarker is stored too, so a failed creation is retried on
            // the next pass.
            markerCache.put(key.hashCode(), marker)
        }

        LogUtils.instance.logDebug(TAG, "updateAllMarkers-: ${SystemClock.elapsedRealtime() - begTime} ms, show $showCount markers, hide $hideCount markers")
    }

    fun clearGSList(){
        _markerDataList.clear()
    }

    fun clearMapData() {
        LogUtils.instance.logDebug(TAG, "clearMapData")

        // Also drops cached ratings, so the next rating lookup goes back to the repository.
        goStationRepository.clearRatingCache()

        mapMarkers.clear()
        discountMarkers.clear()
        markerCache.clear()
        clearGSList()
        zoomDataList.clear()
        defaultRatingList.clear()

        // map.clear removes the markers, overlay and own-location pin from the map; the references
        // below are then nulled so nothing touches removed objects.
        map?.clear()
        activeMarker = null
        currentLocation = null
        locationRadar = null
    }

    fun createCameraUpdate(location: Location?): CameraUpdate? {

        if (location == null) {
            // With no location, the camera shows the default location at zoom 5, a wider view than
            // DEF_ZOOM_LEVEL.
            return CameraUpdateFactory.newLatLngZoom(DefaultLocation.DEFAULT_LOCATION, 5f)
        }

        val cLatLng = LatLng(location.latitude, location.longitude)

        val position = CameraPosition.Builder()
                .target(cLatLng)
                .zoom(DEF_ZOOM_LEVEL)
                .build()

        var cameraUpdate: CameraUpdate?

        try {
            // A failure while building the update is logged and turned into null, which callers
            // treat as no camera move.
            cameraUpdate = CameraUpdateFactory.newCameraPosition(position)
        } catch (e: Exception) {
            LogUtils.instance.logWarn(TAG, "create camera update fail in position $cLatLng")
            cameraUpdate = null
        }

        return cameraUpdate

    }

    fun findNearbyGoStation() {

        // Flattens every rating batch into one list for the candidate search.
        val ratingList = arrayListOf<GSRating>()

        for (list in defaultRatingList)
            ratingList.addAll(list)

        LogUtils.instance.logDebug(TAG, "findNearbyGoStation")
        val marker = getNearbyGS(lastKnownLocation , ratingList)

        // With no usable station the overlay is still released so the screen does not stay locked.
        if (marker == null) {
            LogUtils.instance.logError(TAG, "findNearbyGoStation > cannot get any nearby GoStation")
            showLoading(false)
            return
        }

        val markerPosition = Location("nearestGS").apply {
            latitude = marker.latitude
            longitude = marker.longitude
        }

        val cameraUpdate = createCameraUpdate(markerPosition)

        if (cameraUpdate != null)
            map?.animateCamera(cameraUpdate, object : AMap.CancelableCallback {
                override fun onFinish() {

                    // Selection runs only after the camera arrives: the old pin is reset, the new
                    // marker is looked up by id, and the panel and info window are shown only when
                    // that marker exists.
                    if (activeMarker != null) deselectMarker(activeMarker)

                    activeMarker = findMarkerById(marker.id)

                    if (activeMarker != null) {
                        showActiveMarker(marker)
                        activeMarker?.showInfoWindow()
                    }

                    showLoading(false)
                }

                override fun onCancel() {
                    LogUtils.instance.logWarn(TAG, "findNearbyGoStation > find nearest GS camera move get cancelled!")
                    showLoading(false)
                }
            })

    }

    /**
     * 刷新my location简单标记
     */
    fun updateMyLocationMarker() {

        LogUtils.instance.logDebug(TAG,"updateMyLocationMarker $lastKnownLocation")

        // The old pin is removed from both the map and mapMarkers before a new one is added, so
        // only one own-location pin exists.
        if (currentLocation != null) {
            currentLocation?.remove()
            mapMarkers.remove(currentLocation)
        }

        currentLocation = null

        if (locationRadar != null) locationRadar!!.remove()

        locationRadar = null

        try {
            currentLocation = map?.addMarker(MarkerOptions()
                        .position(LatLng(lastKnownLocation.latitude, lastKnownLocation.longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.my_location_pin))
                        .anchor(0.5f, 0.5f))
            // Added to mapMarkers so clearMapData and the removal above cover it.
            currentLocation?.run { mapMarkers.add(currentLocation!!) }

            // The radar image is centred on the last known location with a width and height of 600
            // each.
            locationRadar = map?.addGroundOverlay(GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromResource(R.drawable.radar))
                        .position(
                                LatLng(lastKnownLocation.latitude, lastKnownLocation.longitude),
                                600f,
                                600f))

            // Created hidden while the overlay is up, matching loadingViewListener's onShow.
            if (loadingViewDelegate.loading) {
                currentLocation?.setVisible(false)
                locationRadar?.setVisible(false)
            }

        } catch (e: Exception) {
            LogUtils.instance.logError(TAG, "updateMyLocationMarker: $e, ${Utils.getStackTraceString(e)}")
        }
    }

    /** Open or close bottomSheet panel*/
    fun toggleDetail() {
        // Only collapsed and expanded toggle; any other sheet state is left unchanged.
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        } else if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /** 更新選定的加油站*/
    fun updateGSMarker(markerData: GSMarkerData) {
        // The cached rating, when found, is attached to the data before the selected icon is
        // redrawn.
        val dPRatingData = getGSRating(markerData)

        LogUtils.instance.logWarn(TAG,"updateGSMarker(${markerData.latitude} ${markerData.longitude}), rating: $dPRatingData")

        if (dPRatingData != null) markerData.setDPRatingData(markerData.id, dPRatingData)

        if (activeMarker != null) {
            LogUtils.instance.logWarn(TAG,"activeMarker: ${activeMarker}, isVisible = ${activeMarker?.isVisible}")
            val dataStr = (activeMarker?.`object` as? GSMarkerData)?.dpRatingData.toString()
            LogUtils.instance.logWarn(TAG, dataStr)

            // The icon is redrawn on activeMarker, not on a marker found from markerData.
            selectGSMarker(activeMarker)
        } else {
            LogUtils.instance.logWarn(TAG,"updateGSMarker with no active marker!")
        }
    }

    /** 依選取中marker的資料，將marker設為選取狀態的圖示*/
    private fun selectGSMarker(marker: Marker?) {

        // Reads its data from activeMarker rather than the marker argument, so both should be the
        // same marker.
        if (activeMarker?.`object` == null) return

        val markerData = activeMarker?.`object` as GSMarkerData

        val discount = StationPinIcons.getState(markerData)
        val dPRatingData = markerData.dpRatingData

        // The selected icon depends on state, battery count and whether the station is inside its
        // time slot.
        val icon: BitmapDescriptor? = mapPinFormat.getIcon(markerData, discount, dPRatingData?.batteryCount, Utils.isInAvailableSlot(markerData.availableTimeSlot))

        if (icon != null && marker != null) {
            marker.setIcon(icon)
        }

        // The selected anchor is applied even when no icon was produced.
        marker?.setAnchor(SELECT_MARKER_ANCHOR_U, SELECT_MARKER_ANCHOR_V)
    }

    /** 更新看板所顯示的marker資料，沒有資料時收起看板*/
    fun updateMarkerDetail(data: MarkerData?) {

        LogUtils.instance.logDebug(TAG, "updateMarkerDetail > name = ${data?.name}")

        // Publishes only when data is the selected marker's own object, so data for an unselected
        // marker is ignored.
        if (activeMarker != null && activeMarker?.`object` is MarkerData) {
            if (activeMarker?.`object` == data) {
                if (_observableCurrentMarker.value != data) {
                    _observableCurrentMarker.value = data
                }
                _currentMarkerData.value = data
                return
            }
        }

        // Null collapses the sheet and clears currentMarkerData; other data reaching here is only
        // logged.
        if (data == null) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
            _currentMarkerData.value = null
        } else {
            LogUtils.instance.logWarn(TAG, "marker detail update skipped: consecutive marker click")
        }
    }

    /** 依折扣列表更新GS marker的折扣信息及图标，返回前先清除旧的折扣图标    */
    fun updateMarkersForOffPeakFare() {

        LogUtils.instance.logDebug(TAG, "updateMarkersForOffPeakFare+, batch size = ${defaultRatingList.size}")
        // Old discount icons are cleared first, so a station no longer negative goes back to its
        // plain icon.
        val clearCount = clearOldDiscount()

        var showListCount = 0

        defaultRatingList.forEach { ratingList ->
            LogUtils.instance.logDebug(TAG, "off-peak fare list size = ${ratingList.size}")
            ratingList.forEach { ratingData ->

                val key = "id: ${ratingData.id}, type: 0"
                // Ratings are looked up only as type 0 station markers; ids with no existing
                // marker are skipped.
                val marker = markerCache.get(key.hashCode())

                if (marker != null) {
                    val markerData = marker.`object` as GSMarkerData
                    markerData.setDPRatingData(rating = ratingData)

                    val gsLocation = Location("marker").apply {
                        latitude = markerData.latitude
                        longitude = markerData.longitude
                    }

                    markerData.distance = Utils.distanceBetween(lastKnownLocation, gsLocation)

                    // A negative rating marks the station as off-peak.
                    val hasOffPeakFare = Utils.isNegative(ratingData.rating)

                    // The selected marker keeps its selected icon, though its data still gets the
                    // new rating and distance.
                    if (marker != activeMarker) {
                        marker.setIcon(mapPinFormat.getIcon(StationPinIcons.getState(markerData)))
                    }

                    // Only off-peak markers are tracked, so the next pass resets just those.
                    if (hasOffPeakFare) {
                        showListCount++
                        discountMarkers.add(marker)
                    }

                }
            }
        }

        LogUtils.instance.logDebug(TAG, "updateMarkersForOffPeakFare-, clear ${clearCount} markers, update $showListCount markers")

    }

    /** 依目前比例尺判斷此層級的marker是否應顯示；尚無集群資料時全部顯示 */
    private fun MarkerData.isCurrentZoomLevel(): Boolean {
        // Above CLUSTER_LEVEL only level 16 markers show, below MACRO_LEVEL only level 4.5 ones;
        // between them a marker shows inside its half-level band. Example: at zoom 8.2 a marker
        // with zoomLevel 8.0 shows, as 8.2 is at least 8.0 and below 8.5, while one at 8.5 hides.
        return if (zoomDataList.size() == 0) true
        else {
            when {
                currentZoomLevel > CLUSTER_LEVEL -> this.zoomLevel == VISIBLE_LEVEL
                currentZoomLevel < MACRO_LEVEL -> this.zoomLevel == MACRO_LEVEL
                else -> currentZoomLevel >= this.zoomLevel && currentZoomLevel < this.zoomLevel + 0.5f

            }
        }
    }

    private fun MarkerData.isPickerVisible(pickerIds: List<String>?): Boolean {
        // Below zoom 11 everything is hidden and the nearby list is not filled. Otherwise stations
        // near the camera are added to the nearby list whether or not they pass, and only ids in
        // pickerIds stay visible; a null pickerIds hides all.
        return if (currentZoomLevel < 11) false
        else {
            if (this.inVisibleRange()) _pickerVmList.add(this)
            pickerIds?.contains(this.id) ?: false
        }
    }

    private fun MarkerData.inVisibleRange(): Boolean {
        // The camera target is read through cameraPosition, so without a map the distance is
        // measured from DefaultLocation.DEFAULT_LOCATION. Only a result strictly below
        // THRESHOLD_FAR_FROM_CAMERA (5000) counts as in range.
        return Utils.distanceBetween(latitude, longitude, cameraPosition.latitude, cameraPosition.longitude) < THRESHOLD_FAR_FROM_CAMERA
    }
}

/*
 * Hosts in-app web pages in a WebView that exchanges calls with native scanners, a map picker,
 * payment and the camera or gallery. Calls from JavaScript arrive through WebBridge, which
 * attachJsBridge registers under the name WebViewInterface. Results go back through the
 * MyAccountInterface overrides, which call page functions with evaluateJavascript. Page loads run
 * through CallbackWebViewClient, which lets a WebClientCallback decide each navigation and receive
 * progress, finish and error events. File inputs open a camera or gallery chooser through
 * FileChooserChromeClient. The map flow needs onNativeMapItemPicker to run before onSetMapItems,
 * because only it creates the picker fragment.
 */
package com.galmetia.network.ui.control

import android.Manifest
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.nfc.NfcManager
import android.os.Build
import android.provider.MediaStore
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.aihuanhuan.network.R
import com.amap.api.maps.model.LatLng
import com.galmetia.network.App
import com.galmetia.network.model.DevDataProvider
import com.galmetia.network.model.JsBridge.GetMapItems
import com.galmetia.network.model.JsBridge.Location
import com.galmetia.network.model.JsBridge.MapViewPort
import com.galmetia.network.model.JsBridge.MyAccountInterface
import com.galmetia.network.model.JsBridge.PickerVM
import com.galmetia.network.model.marker.MarkerData
import com.galmetia.network.ui.initial.SignUpWebFragment
import com.galmetia.network.ui.scanner.BarcodeOrNFCScanner
import com.galmetia.network.utils.JsonUtils

import app.shared.base.binding.PaymentHelper
import app.log.LogUtils.Companion.logDebug
import app.log.LogUtils.Companion.logError
import app.log.LogUtils.Companion.logWarn
import app.map.ui.MapPickerFragment
import app.util.Utils

import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

import java.io.File

class ObservableWebView : WebView, MyAccountInterface {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        // Appends a fixed suffix to the default user agent, so pages can find ";/IN_WEBVIEW" in
        // navigator.userAgent.
        settings.userAgentString = "${settings.userAgentString};/IN_WEBVIEW"
        // debugging stays off only for the production flavor
        setWebContentsDebuggingEnabled("pro" != DevDataProvider.Flavor.PRO.des)
    }

    companion object Holder {
        private const val TAG = "ObservableWebView"
    }

    interface OnScrollChangedListener {
        fun onScrolled(view: ObservableWebView, l: Int, t: Int, oldl: Int, oldt: Int)
    }

    /**
     * Host hooks for page loading; shouldLoadUrl decides whether a navigation the page starts goes
     * ahead at all.
     */
    interface WebClientCallback {

        fun onProgressChanged(progress: Int?)

        fun onPageLoaded(url: String?)

        fun onReceiveError(code: Int?)

        fun shouldLoadUrl(url: String?): Boolean
    }

    /**
     * Empty marker type; onRegisteredAccount casts the stored listener to the sign-up handler to
     * use it.
     */
    interface JsBridgeListener

    /**
     * Holds a single listener; each call to setOnScrollChangedListener replaces the previous one.
     */
    private var scrollListener: OnScrollChangedListener? = null
    private var jsListener: JsBridgeListener? = null
    /**
     * Pixels to leave out of the bottom check in isAtBottom; onPageFinished resets it to 0 on
     * every load.
     */
    var footerViewHeight: Int = 0

    fun setOnScrollChangedListener(onScrollChangedListener: OnScrollChangedListener) {
        scrollListener = onScrollChangedListener
    }

    /**
     * contentHeight is in CSS pixels, so it is scaled by screen density to match scrollY and
     * measuredHeight, which are in device pixels.
     */
    private val htmlContentHeight: Float
        get() = (contentHeight * resources.displayMetrics.density)

    /**
     * True once the visible bottom reaches the content end less the footer. Example: contentHeight
     * 1000 at density 2 gives 2000; with measuredHeight 1600 and footerViewHeight 100, any scrollY
     * of 300 or more counts. Returns false while the content height is still 0, before layout.
     */
    fun isAtBottom(): Boolean {
        return ((htmlContentHeight != 0f)
                && (scrollY >= htmlContentHeight - measuredHeight - footerViewHeight))
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        // Called after the base class updates, so the listener sees the new offsets t and l with
        // the old ones.
        scrollListener?.onScrolled(this, l, t, oldl, oldt)
    }

    override fun barcodeScanResult(barcode: String) {
        logDebug(TAG, "(MyAccount) barcodeScanResult > javascript:barcodeScanResult(\"${barcode}\")")
        // JSONObject.quote turns the value into a quoted, escaped JavaScript string literal, so a
        // barcode such as ab"c is passed as "ab\"c" and cannot break the script.
        evaluateJavascript("javascript:barcodeScanResult(${JSONObject.quote(barcode)})", null)
    }

    override fun nfcScanResult(serialNumber: String) {
        logDebug(TAG, "(MyAccount) nfcScanResult > javascript:nfcScanResult(\"${serialNumber}\")")
        evaluateJavascript("javascript:nfcScanResult(${JSONObject.quote(serialNumber)})", null)
    }

    override fun pickedMapItems(vm: PickerVM) {
        // Wraps the single chosen item in a one-element list, so the page gets the same shape that
        // onGetMapItems returns.
        val obj = GetMapItems(listOf(vm)).toJson()
        logDebug(TAG, "(MyAccount) pickedMapItems > javascript:pickedMapItems(${obj})")
        evaluateJavascript("javascript:pickedMapItems(${obj})", null)
    }

    override fun notifyMapViewPort(
        topLeft: LatLng,
        topRight: LatLng,
        bottomLeft: LatLng,
        bottomRight: LatLng
    ) {
        // Sends the four corners of the picker's visible map region to the page as JSON
        // latitude/longitude pairs.
        val viewPort = MapViewPort(
            Location(topLeft.latitude, topLeft.longitude),
            Location(topRight.latitude, topRight.longitude),
            Location(bottomLeft.latitude, bottomLeft.longitude),
            Location(bottomRight.latitude, bottomRight.longitude))
        val param = viewPort.toJson()
        logDebug(TAG, "(MyAccount) notifyMapViewPort > param = $param")
        evaluateJavascript("javascript:notifyMapViewPort(${param})", null)
    }

    inner class WebBridge(
        val fragment: Fragment,
        private val nfcLauncher: ActivityResultLauncher<Intent>?,
        private val barcodeLauncher: ActivityResultLauncher<Intent>?
    ) {
        /**
         * Set only by onNativeMapItemPicker; onSetMapItems reads it, so calling that first fails
         * on the uninitialized property.
         */
        lateinit var mapPickerFragment: MapPickerFragment
        /**
         * Latest markers reported by the picker, already converted; empty until the picker reports
         * a list.
         */
        private val mapItems = mutableListOf<PickerVM>()

        @JavascriptInterface
        fun onCheckNFC(): Boolean {
            // Reports support only when the device has an NFC adapter; whether it is switched on
            // is logged but does not change the result.
            val nfcManager = fragment.context?.getSystemService(Context.NFC_SERVICE) as NfcManager
            val nfcAdapter = nfcManager.defaultAdapter

            logDebug(TAG,
                "(MyAccount) onCheckNFC: NFC support = ${nfcAdapter != null}, enabled = ${nfcAdapter?.isEnabled}")
            return nfcAdapter != null
        }

        @JavascriptInterface
        fun onNFCScanRequest() {
            logWarn(TAG, "(MyAccount) onNFCScanRequest")
            // NFC and barcode requests start the same scanner activity and differ only in the
            // key_extra_type value and in which launcher receives the result. A null launcher
            // makes the request do nothing.
            nfcLauncher?.launch(Intent(context, BarcodeOrNFCScanner::class.java).apply {
                putExtra("key_extra_type", 1408)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            })
        }

        @JavascriptInterface
        fun onCheckBarcode(): Boolean {
            // Barcode scanning is always reported as available.
            return true
        }

        @JavascriptInterface
        fun onBarcodeScanRequest() {
            logWarn(TAG, "(MyAccount) onBarcodeScanRequest")
            barcodeLauncher?.launch(Intent(context, BarcodeOrNFCScanner::class.java).apply {
                putExtra("key_extra_type", 1409)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            })

        }

        @JavascriptInterface
        fun onOpenURL(url: String) {
            logDebug(TAG, "(MyAccount) onOpenURL > url: ${url}")

            // Hands the link to whatever app handles ACTION_VIEW instead of loading it in this
            // view.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            fragment.startActivity(intent)
        }


        @JavascriptInterface
        fun onWebViewClose() {
            logWarn(TAG, "(MyAccount) onWebViewClose")
            // Bridge methods run off the main thread, so navigation is posted to the UI thread;
            // nothing happens if the fragment has no view.
            fragment.requireActivity().runOnUiThread { fragment.view?.let { Navigation.findNavController(it).navigateUp() } }
        }

        @JavascriptInterface
        fun onNativeMapItemPicker() {
            logDebug(TAG, "(MyAccount) onNativeMapItemPicker")
            // Builds and shows the picker on the UI thread, replacing any earlier instance in
            // mapPickerFragment.
            fragment.requireActivity().runOnUiThread {
                mapPickerFragment = MapPickerFragment()
                mapPickerFragment.setPickerListener(object: MapPickerFragment.PickerListener {
                    // Rebuilds the cached list each time, so onGetMapItems always returns the
                    // picker's most recent markers.
                    override fun onVmListUpdated(vmList: List<MarkerData>) {
                        mapItems.clear()
                        vmList.forEach { mapItems.add(it.toPickerVM()) }
                    }

                    // Every viewport change and every selection is pushed straight back to the
                    // page through the native-to-JS methods above.
                    override fun onVisibleRegionChanged(topLeft: LatLng, topRight: LatLng, bottomLeft: LatLng, bottomRight: LatLng) {
                        notifyMapViewPort(topLeft, topRight, bottomLeft, bottomRight)
                    }

                    override fun onVmSelected(vm: MarkerData) {
                        pickedMapItems(vm.toPickerVM())
                    }
                })
                mapPickerFragment.show(fragment.childFragmentManager, fragment.getString(R.string.battery_automation_select_station))
            }
        }

        /**
         * listOfNotNull gives an empty image list when imageUrl is null and a one-element list
         * otherwise.
         */
        private fun MarkerData.toPickerVM() =
            PickerVM(id, name, address, Location(latitude, longitude), listOfNotNull(imageUrl))

        @JavascriptInterface
        fun onGetMapItems(): String {
            val json = GetMapItems(mapItems).toJson()
            logDebug(TAG, "(MyAccount) onGetMapItems > result : $json")
            return json
        }

        @JavascriptInterface
        fun onSetMapItems(json: String) {
            logDebug(TAG, "(MyAccount) onSetMapItems > json : $json")
            // Only the ids are kept. If parsing yields null, the picker receives an empty id list.
            val items = JsonUtils.fromJson(json, GetMapItems::class.java)
            val vmIds = mutableListOf<String>()
            items?.mapItems?.forEach {
                vmIds.add(it.id)
            }
            // The page calls this on the WebView's JS thread; the picker redraws markers and toasts on the UI thread.
            fragment.requireActivity().runOnUiThread { mapPickerFragment.setAvailableVmIds(vmIds) }
        }

        @JavascriptInterface
        fun onFundFreeze(orderStr: String) {
            logWarn(TAG, "(MyAccount) onFundFreeze > orderStr: ${orderStr}")
            // Passes the page's order string unchanged to the shared payment helper, together with
            // the hosting activity.
            PaymentHelper.instance.freeze(fragment.requireActivity(), orderStr)
        }

        @JavascriptInterface
        fun onRegisteredAccount(email: String) {
            logDebug(TAG, "onRegisteredAccount > email: $email")
            (jsListener as SignUpWebFragment.JsBridgeHandler?)?.run {
                signUpWebFragment.viewModel.autoFillFromSignUp(email)
            }
        }
    }

    inner class CallbackWebViewClient(private val callback: WebClientCallback): WebViewClient() {

        /**
         * Set when each page starts, so onPageFinished can log how long the load took.
         */
        private var pageStartTime: Long = 0

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pageStartTime = System.currentTimeMillis()
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // A null request becomes the text "null" through toString on a null receiver.
            val url = request?.url.toString()
            if (callback.shouldLoadUrl(url) && view != null) {
                view.loadUrl(url)
            }

            // Always returns true, so the WebView never follows a navigation itself. An allowed
            // URL is reloaded explicitly; any other URL is dropped.
            return true
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            // Milliseconds to seconds, e.g. a start at 1000 and a finish at 3500 logs 2.5 sec.
            val time = (System.currentTimeMillis() - pageStartTime).toFloat() / 1000f
            logWarn(TAG, "onPageFinished ($url), time = $time sec")
            (view as ObservableWebView).footerViewHeight = 0
            callback.onPageLoaded(url)
        }

        override fun onLoadResource(view: WebView?, url: String?) {
            logWarn(TAG, "onLoadResource: ${view?.progress}")
            // Forwards the view's progress, from 0 to 100, on every resource load, so the host
            // sees many updates per page.
            callback.onProgressChanged(view?.progress)
        }

        /**
         * The newer and the deprecated error overloads both log and forward the code, so hosts get
         * error reports on old and new API levels.
         */
        @TargetApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            logReceiveError(error?.errorCode)
            callback.onReceiveError(error?.errorCode)
        }

        @Deprecated("Deprecated in Java")
        override fun onReceivedError(view: WebView?, errCode: Int, description: String?, failingUrl: String?) {
            logReceiveError(errCode)
            callback.onReceiveError(errCode)
        }

        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            logReceiveError(errorResponse?.statusCode)
            // Subresource HTTP errors are only logged. Main-frame errors, or errors with no
            // request, reach the callback with the HTTP status.
            if (request?.isForMainFrame != false) callback.onReceiveError(errorResponse?.statusCode)
        }

        private fun logReceiveError(errorCode: Int?) {
            // Handles two kinds of code in one place: the WebViewClient ERROR_ constants, which
            // are negative, and HTTP statuses such as 404 and 500.
            when (errorCode) {
                WebViewClient.ERROR_HOST_LOOKUP -> logError(TAG,
                    "onReceiveError: ERROR_HOST_LOOKUP")
                WebViewClient.ERROR_TIMEOUT -> logError(TAG,
                    "onReceiveError: ERROR_TIMEOUT")
                WebViewClient.ERROR_CONNECT -> logError(TAG,
                    "onReceiveError: ERROR_CONNECT")
                404 -> logError(TAG, "onReceiveError: 404 NOT FOUND")
                500 -> logError(TAG, "onReceiveError: 500 Internal Server Error")
                else -> logError(TAG, "onReceiveError: $errorCode")
            }
        }
    }

    inner class FileChooserChromeClient(
        private val imageLauncher: ActivityResultLauncher<Intent>,
        private val permissionLauncher: ActivityResultLauncher<String>,
        private val photoFile: File?): WebChromeClient() {
        override fun onShowFileChooser(view: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            logDebug(TAG, "onShowFileChooser")
            // Stored on the outer view, not in this client, so the callback is still reachable
            // after this method returns and the chooser result comes back.
            this@ObservableWebView.filePathCallback = filePathCallback

            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                resolveActivity(view.context.packageManager)

                // Add the URI so the camera can store the image.
                photoFile?.also {
                    val photoURI: Uri = FileProvider.getUriForFile(view.context,
                        "${App.instance.applicationContext.packageName}.fileprovider", it)
                    logDebug(TAG, "onShowFileChooser > photoURI: $photoURI")
                    putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                }
            }

            val galleryIntent = Intent(Intent.ACTION_GET_CONTENT).apply {
                addCategory(Intent.CATEGORY_OPENABLE)
                type = "image/*"
            }

            // The chooser, with the gallery as main choice and the camera as extra, is built only
            // when camera permission is already granted.
            val contentSelectionIntent =
                if (EasyPermissions.hasPermissions(this@ObservableWebView.context, Manifest.permission.CAMERA)) {
                    Intent(Intent.ACTION_CHOOSER).apply {
                        putExtra(Intent.EXTRA_INTENT, galleryIntent)
                        putExtra(Intent.EXTRA_TITLE, this@ObservableWebView.resources.getString(R.string.webview_image_chooser_title))
                        putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(takePictureIntent))
                    }
                } else null

            if (contentSelectionIntent != null) {
                imageLauncher.launch(contentSelectionIntent)
            } else {
                // Without camera permission a dialog offers to request it; the page's file request
                // gets no chooser this time.
                val alert = AlertDialog.Builder(this@ObservableWebView.context)
                    .setMessage(this@ObservableWebView.context.getString(R.string.request_camera_auth_description))
                    .setPositiveButton(R.string.general_settings_button) { _, _ -> permissionLauncher.launch(Manifest.permission.CAMERA)  }
                    .setNegativeButton(android.R.string.cancel) { _, _  -> }
                    .create()
                alert.show()
            }
            // Returning false tells the WebView this call will not invoke the callback; that
            // happens exactly when the permission dialog was shown.
            return contentSelectionIntent != null
        }
    }

    /**
     * Set by FileChooserChromeClient on each file request.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    fun setWebClient(webClientCallback: WebClientCallback) {
        webViewClient = CallbackWebViewClient(webClientCallback)
    }

    fun setFileChooser(
        imageLauncher: ActivityResultLauncher<Intent>,
        permissionLauncher: ActivityResultLauncher<String>,
        photoFile: File?
    ) {
        webChromeClient = FileChooserChromeClient(imageLauncher, permissionLauncher, photoFile)
        // Each call also switches the view to a hardware layer.
        setLayerType(LAYER_TYPE_HARDWARE, null)
    }

    /** js to native */
    @SuppressLint("SetJavaScriptEnabled")
    fun attachJsBridge(
        fragment: Fragment,
        nfcLauncher: ActivityResultLauncher<Intent>? = null,
        barcodeLauncher: ActivityResultLauncher<Intent>? = null,
        jsListener: JsBridgeListener? = null
    ) {
        // Enables JavaScript and registers the bridge under the name WebViewInterface, so pages
        // call it as window.WebViewInterface. Only @JavascriptInterface methods are exposed. The
        // object appears to pages only after the next page load, so call this before loading.
        settings.javaScriptEnabled = true

        val bridge = WebBridge(fragment, nfcLauncher, barcodeLauncher)
        addJavascriptInterface(bridge, "WebViewInterface")
        // Kept for onRegisteredAccount; a null value turns that call into a no-op.
        this.jsListener = jsListener
    }

    override fun postUrl(url: String, postData: ByteArray) {
        val urlBuilder = StringBuilder(url).apply {
            append(if (url.contains('?')) "&lang=" else "?lang=")
            append(Utils.getCurrentLocale(this@ObservableWebView.context))
        }

        super.postUrl(urlBuilder.toString(), postData)
    }
}

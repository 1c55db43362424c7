/*
 * Hosts a web page that shows a user's plan, posting a token to the page and letting it use the
 * device's file chooser, NFC reader and barcode scanner. onAttach registers the result launchers,
 * and initMyPlan hands them to the web view before loading the page. Each launcher sends its
 * result back into the same web view. When a page loads or fails, the fragment checks connectivity
 * and may offer the Wi-Fi settings. The camera photo path is set in initMyPlan and read later by
 * the image launcher.
 */
package com.galmetia.network.ui.profile

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import com.aihuanhuan.network.R
import com.galmetia.network.MainActivity
import app.log.LogUtils
import app.manager.AnalyticManager
import com.galmetia.network.model.Config
import app.ui.style.StatusBarStyle
import com.galmetia.network.ui.control.ImageButton
import com.galmetia.network.ui.control.ObservableWebView
import app.ui.helper.DialogHelper
import app.util.Utils
import com.galmetia.network.utils.showToast
import com.galmetia.network.utils.toPostData
import com.galmetia.network.viewModel.MainViewModel
import java.net.URLEncoder
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class MyPlanFragment : Fragment(), KodeinAware {

    override val kodein by closestKodein()
    private val viewModel: MainViewModel by instance()
    private val config: Config by instance()
    private val analyticManager: AnalyticManager by instance()

    private val args: MyPlanArgs by navArgs()

    /**
     * Set in onAttach, so it is ready before any web callback can call showWifiDialog.
     */
    private lateinit var mContext: Context
    private lateinit var imageLauncher: ActivityResultLauncher<Intent>
    private lateinit var nfcLauncher: ActivityResultLauncher<Intent>
    private lateinit var barcodeLauncher: ActivityResultLauncher<Intent>
    private lateinit var permissionLauncher: ActivityResultLauncher<String>
    /**
     * Holds a "file:" URI for the camera temp file, or null when no file could be made; the image
     * launcher uses it when the picker returns no data.
     */
    private var cameraPhotoPath: String? = null

    /**
     * Offers the Wi-Fi settings when there is no network connection.
     */
    private fun showWifiDialog() {
        // Does nothing while a network is available, so a page that loaded normally is left alone.
        if (Utils.isNetworkUnavailable(mContext)) {
            DialogHelper.newNoDataConnectionDialog(
                activity,
                { _ ->
                    DialogHelper.dismissAll()
                    // Both buttons leave this screen; the first one also opens the Wi-Fi settings.
                    activity?.let { it.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS)) }
                    view?.let { Navigation.findNavController(it).navigateUp() }
                }
            ) { _ ->
                view?.let { Navigation.findNavController(it).navigateUp() }
            }
        }
    }

    /**
     * Needs the view to exist and onAttach to have run first, because it reads the lateinit
     * launchers; with no view, every web view step is skipped without a message.
     */
    fun initMyPlan() {
        LogUtils.debug(TAG, "initMyPlan - begin")

        LogUtils.debug(TAG, "initMyPlan > 111 - web_view = ${view?.findViewById<ObservableWebView>(R.id.web_view)}")
        view?.findViewById<ObservableWebView>(R.id.web_view)?.setWebClient(object : ObservableWebView.WebClientCallback {
            override fun onProgressChanged(newProgress: Int?) {
                // Only a full 100 hides the loading view, so a page that stops early leaves it on
                // screen.
                if (newProgress == 100) view?.findViewById<LinearLayout>(R.id.loading_view)?.visibility = View.GONE
            }

            override fun onPageLoaded(url: String?) {
                showWifiDialog()
            }

            override fun shouldLoadUrl(url: String?): Boolean {
                return true
            }

            override fun onReceiveError(errorCode: Int?) {
                showWifiDialog()
            }
        })

        val cameraPhotoTempFile = Utils.createImageFile(requireContext())
        // For example, /data/x.jpg becomes file:/data/x.jpg, which Uri.parse later turns back into
        // a file URI.
        cameraPhotoPath = cameraPhotoTempFile?.absolutePath?.let { "file:$it" }
        LogUtils.debug(TAG, "initMyPlan >  mCameraPhotoPath: $cameraPhotoPath, cameraPhotoTempFile: ${cameraPhotoTempFile?.absolutePath}")

        view?.findViewById<ObservableWebView>(R.id.web_view)?.let { webView ->
            webView.setFileChooser(imageLauncher, permissionLauncher, cameraPhotoTempFile)
            webView.attachJsBridge(this, nfcLauncher, barcodeLauncher)
            webView.clearCache(true)
        }

        // The navigation argument comes first, then the configured host URL, then the fixed
        // fallback.
        val url = args.url ?: config.serviceHost?.myPlanUrl ?: "https://my.service.example/web-request/user-token/"

        try {
            view?.findViewById<ObservableWebView>(R.id.web_view)?.let { webView ->
                val postdata = HashMap<String?, String?>()
                // queryString is sent only when the caller passed one.
                args.queryString?.let {
                    postdata["queryString"] = it
                }
                val tokenData = config.tokenData
                // Base64.DEFAULT adds line breaks, so URL encoding is needed to keep them inside
                // the form value.
                val token = URLEncoder.encode(Base64.encodeToString(tokenData?.token, Base64.DEFAULT), "UTF-8")
                postdata["Token"] = token

                // Only the keys are logged, so the token value stays out of the log.
                LogUtils.debug(TAG, "postUrl = $url, ${postdata.keys}")
                webView.postUrl(url, postdata.toPostData())
            }
        } catch (e: Exception) {
            // Any failure while building or posting the data is only logged, and the page is not
            // loaded.
            LogUtils.error(TAG, "postUrl: exception = ${e.message}")
        }

        LogUtils.info(TAG, "initMyPlan - end")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.warn(TAG, "onAttach")
        this.mContext = context

        // Registered in onAttach because the Activity Result API requires registration before the
        // fragment is started.
        nfcLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // An OK result must carry this extra; if it is missing, the early return is
                // skipped and the toast below is shown instead.
                result.data?.getStringExtra("battery_serial_number")?.let {
                    LogUtils.warn(TAG, "nfcScanResult: $it")
                    view!!.findViewById<ObservableWebView>(R.id.web_view)!!.nfcScanResult(it)
                    return@registerForActivityResult
                }
                requireActivity().showToast("Wrong NFC tag")
            }
        }

        // Same flow as the NFC launcher, but it calls barcodeScanResult on the web view. A result
        // that is not OK is ignored without any message.
        barcodeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                result.data?.getStringExtra("battery_serial_number")?.let { barcode ->
                    LogUtils.debug(TAG, "barcodeScanResult: $barcode")
                    view!!.findViewById<ObservableWebView>(R.id.web_view)!!.barcodeScanResult(barcode)
                    return@registerForActivityResult
                }
                requireActivity().showToast("Wrong barcode")
            }
        }

        imageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            LogUtils.debug(TAG, "imageLauncher > result: $result")
            if (result.resultCode == Activity.RESULT_OK) {
                // A picked item arrives as result data; a camera capture usually has none, so the
                // code then falls back to the temp file path.
                val dataString = result.data?.dataString
                if (dataString != null) {
                    view!!.findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.onReceiveValue(arrayOf(Uri.parse(dataString)))
                } else if (cameraPhotoPath != null) {
                    view!!.findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.onReceiveValue(arrayOf(Uri.parse(cameraPhotoPath)))
                } else {
                    LogUtils.error(TAG, "result ok with no data and camera photo path null")
                    // Null is passed here and in the cancelled case, so the callback always gets a
                    // value.
                    view!!.findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.onReceiveValue(null)
                }
            } else view!!.findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.onReceiveValue(null)
        }

        // Both outcomes are only logged; neither one changes the chooser or the page.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { result ->
            if (result) LogUtils.error(TAG, "onActivityResult: PERMISSION GRANTED")
            else LogUtils.error(TAG, "onActivityResult: PERMISSION DENIED")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.warn(TAG, "onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_plan, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The cast requires the host activity to be MainActivity.
        activity?.let { analyticManager.sendScreen(it, "My Account") }
        (activity as MainActivity).changeStatusBarUiColor(StatusBarStyle.LIGHT_GREY)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.warn(TAG, "onViewCreated")

        view.findViewById<ImageButton>(R.id.close_button)!!.setOnClickListener {
            this@MyPlanFragment.view?.let { Navigation.findNavController(it).navigateUp() }
        }

        LogUtils.warn(TAG, "check authentication")
        // The observer is bound to viewLifecycleOwner, so it stops getting updates once the view
        // is destroyed.
        viewModel.authToken.observe(viewLifecycleOwner, AuthTokenObserver(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TAG = "MyPlanFragment"
    }
}

/*
 * Shows a subscription web page inside a web view and loads it with a POST carrying a token and an
 * optional query string. The target URL comes from the navigation arguments, then from the
 * config's service host, then from a fixed fallback. onViewCreated sets up the whole flow in
 * order: close button, web client callbacks, file-chooser launchers, NFC and barcode launchers,
 * then the POST. A loading error or any finished page load re-checks connectivity, and pages other
 * than the posted URL mark the subscription as continued in the shared Config.
 */
package com.galmetia.network.ui.initial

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
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import app.log.LogUtils
import app.ui.style.StatusBarStyle
import app.common.core.ui.args.SubscribeWebArgs
import app.ui.helper.DialogHelper
import app.util.Utils
import com.aihuanhuan.network.R
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.ui.control.ImageButton
import com.galmetia.network.ui.control.ObservableWebView
import com.galmetia.network.utils.showToast
import com.galmetia.network.utils.toPostData
import java.net.URLEncoder
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class SubscribeWebFragment : Fragment(), KodeinAware {

    override val kodein by closestKodein()

    companion object

    /**
     * Shared Config from Kodein; this fragment reads serviceHost and tokenData from it and writes
     * isSubscribeContinued.
     */
    private val config by instance<Config>()

    private val navArgs = navArgs<SubscribeWebArgs>()

    /**
     * Holds a "file:" URI string for the pre-created camera image, read when the chooser result
     * comes back without picked content.
     */
    private var cameraPhotoPath: String? = null

    /**
     * Only logs whether camera permission was granted; the web view's file chooser gets the
     * launcher that uses this callback.
     */
    private object PermissionResultCallback : ActivityResultCallback<Boolean> {
        override fun onActivityResult(result: Boolean?) {
            if (result!!) {
                LogUtils.logError("SubscribeWebFragment", "onActivityResult: PERMISSION GRANTED")
            } else {
                LogUtils.logError("SubscribeWebFragment", "onActivityResult: PERMISSION DENIED")
            }
        }
    }

    /**
     * Set in onAttach; ensureConnection reads it to test the network, so it must not run before
     * the fragment is attached.
     */
    private lateinit var attachedContext: Context

    /**
     * When the network is unavailable, shows a dialog and leaves this screen either way. The first
     * action opens Wi-Fi settings and then navigates up; the second only navigates up. It runs on
     * every page load and load error, so each of those events while offline can raise the dialog
     * again.
     */
    private fun ensureConnection() {
        if (Utils.isNetworkUnavailable(attachedContext)) {
            LogUtils.logWarn("SubscribeWebFragment", "connection not available")

            DialogHelper.newNoDataConnectionDialog(activity,
                    { _ ->
                        // run settings screen where user could set manually
                        DialogHelper.dismissAll()
                        val settingsIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
                        activity?.startActivity(settingsIntent)
                        view?.findNavController()?.navigateUp()
                    },
                    { _ ->
                        view?.findNavController()?.navigateUp()
                    })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_subscribe_web, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.logDebug("SubscribeWebFragment", "onDestroyView")
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).changeStatusBarUiColor(StatusBarStyle.LIGHT_GREY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LogUtils.logWarn("SubscribeWebFragment", "onViewCreated")

        requireView().findViewById<ImageButton>(R.id.close_button)!!.setOnClickListener {
            view.findNavController().navigateUp()
        }

        // Null-coalescing order: an explicit nav-arg URL wins, then the config's subscription URL,
        // and only when both are null the hard-coded address.
        val postUrl = navArgs.value.url ?: config.serviceHost?.subscriptionUrl ?: "https://portal.example/web-request/user-token/new-sub/"

        LogUtils.logWarn("SubscribeWebFragment", "postUrl = $postUrl")

        requireView().findViewById<ObservableWebView>(R.id.web_view)!!.setWebClient(
                object : ObservableWebView.WebClientCallback {

                    override fun shouldLoadUrl(url: String?): Boolean {
                        return true
                    }

                    override fun onReceiveError(errorCode: Int?) {
                        ensureConnection()
                    }

                    override fun onPageLoaded(url: String?) {
                        // Any loaded page whose URL differs from the posted one sets the flag. The
                        // first page at postUrl leaves it unchanged, while a redirect or a link
                        // away from it sets it to true.
                        if (url != postUrl) {
                            config.isSubscribeContinued = true
                        }

                        ensureConnection()
                    }

                    override fun onProgressChanged(newProgress: Int?) {
                        // The loading overlay is hidden only at 100 percent; it stays visible
                        // through partial progress values and null.
                        if (newProgress != null && newProgress == 100) {
                            this@SubscribeWebFragment.view?.findViewById<LinearLayout>(R.id.loading_view)?.visibility = View.GONE
                        }
                    }
                })

        val cameraFile = Utils.createImageFile(requireContext())
        // Prefixing "file:" makes Uri.parse produce a file URI for the photo; when no image file
        // could be created the path stays null.
        cameraPhotoPath = cameraFile?.let {
            "file:${it.absolutePath}"
        }

        // picked content wins over the camera photo; without either the chooser gets null
        val imageLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
        ) {
            // A cancelled or failed activity also delivers null, so the page's pending file
            // request is completed in every branch.
            if (it.resultCode == Activity.RESULT_OK) {
                val filePathData = it.data?.dataString
                val photoPath = cameraPhotoPath
                if (filePathData != null) {
                    requireView().findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.onReceiveValue(arrayOf(Uri.parse(filePathData)))
                } else if (photoPath != null) {
                    requireView().findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.onReceiveValue(arrayOf(Uri.parse(photoPath)))
                } else {
                    LogUtils.logError("SubscribeWebFragment", "result ok with no data and camera photo path null")
                    requireView().findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.onReceiveValue(null)
                }
            } else {
                requireView().findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.onReceiveValue(null)
            }
        }

        // Registered here, before the fragment starts, as registerForActivityResult requires; the
        // same holds for the other launchers below.
        val cameraPermissionLauncher = registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                PermissionResultCallback
        )

        // Hands the web view both launchers and the prepared photo file, so its chooser can
        // request camera permission and start the picking activity whose result is handled above.
        requireView().findViewById<ObservableWebView>(R.id.web_view)!!.setFileChooser(
                imageLauncher = imageLauncher,
                permissionLauncher = cameraPermissionLauncher,
                photoFile = cameraFile
        )

        val nfcLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                // Reads the "battery_serial_number" extra from the scan result; a successful
                // result without that extra shows a toast instead of reaching the page. A
                // cancelled scan does nothing.
                val readTag = it.data?.getStringExtra("battery_serial_number")
                if (readTag != null) {
                    LogUtils.logWarn("SubscribeWebFragment", "nfcScanResult: $readTag")
                    requireView().findViewById<ObservableWebView>(R.id.web_view)!!.nfcScanResult(readTag)
                } else {
                    requireActivity().showToast("Wrong NFC tag")
                }
            }
        }

        // Mirrors the NFC launcher but passes the value to barcodeScanResult.
        val barcodeLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val readTag = it.data?.getStringExtra("battery_serial_number")
                if (readTag != null) {
                    LogUtils.logDebug("SubscribeWebFragment", "barcodeScanResult: $readTag")
                    requireView().findViewById<ObservableWebView>(R.id.web_view)!!.barcodeScanResult(readTag)
                } else {
                    requireActivity().showToast("Wrong barcode")
                }
            }
        }

        // Exposes the NFC and barcode launchers to page scripts through the web view's bridge,
        // with this fragment passed along.
        requireView().findViewById<ObservableWebView>(R.id.web_view)!!.attachJsBridge(
                fragment = this,
                nfcLauncher = nfcLauncher,
                barcodeLauncher = barcodeLauncher,
        )

        // Clears the web view cache before the POST.
        requireView().findViewById<ObservableWebView>(R.id.web_view)!!.clearCache(true)
        try {
            val params = HashMap<String, String>()
            navArgs.value.queryString?.let { params["queryString"] = it }
            // Token bytes are Base64-encoded and then URL-encoded as UTF-8 before being added to
            // the form parameters.
            params["Token"] = URLEncoder.encode(Base64.encodeToString(config.tokenData?.token, Base64.DEFAULT), "UTF-8")
            // Subtracting the "Token" key builds a new map for the log line only, so the token
            // stays out of the log while params keeps it for the POST.
            LogUtils.logDebug("SubscribeWebFragment", "postUrl = $postUrl, ${params - "Token"}")
            requireView().findViewById<ObservableWebView>(R.id.web_view)!!.postUrl(
                    postUrl,
                    params.toPostData()
            )

        } catch (e: Exception) {
            // Any exception while building or sending the POST is only logged; the web view then
            // gets no POST from this method.
            LogUtils.logError("SubscribeWebFragment", "postUrl: exception = ${e.message}")
        }
    }
}

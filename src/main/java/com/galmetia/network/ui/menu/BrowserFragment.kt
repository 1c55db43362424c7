/*
 * Hosts an in-app web page in an ObservableWebView, with a close button, a loading view and a
 * title chosen from the loaded URL. The URL comes from the "url" argument. Page errors and
 * finished loads both run a network check that, when offline, shows a dialog whose actions leave
 * this screen. File chooser results from the page are answered through an activity-result
 * launcher, using either the returned data URI or the prepared camera path in cameraPhotoPath. A
 * second launcher requests a permission for taking photos.
 */
package com.galmetia.network.ui.menu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import com.aihuanhuan.network.R
import com.galmetia.network.MainActivity
import app.log.LogUtils
import app.ui.style.StatusBarStyle
import com.galmetia.network.ui.control.ObservableWebView
import app.ui.helper.DialogHelper
import app.util.Utils
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein

class BrowserFragment : Fragment(), KodeinAware {
    override val kodein by closestKodein()

    /**
     * Set in onAttach and read by the network check. It is lateinit, so running the check before
     * attach would throw.
     */
    private lateinit var attachedContext: Context

    /**
     * File URI string of the image file prepared in onViewCreated, or null when creation failed.
     * It is read when a picker result arrives.
     */
    private var cameraPhotoPath: String? = null

    internal companion object {
        private const val TAG = "BrowserFragment"
    }

    private fun checkNetworkAndShowDialog() {
        if (Utils.isNetworkUnavailable(attachedContext)) {
            // The first listener dismisses all dialogs, opens Wi-Fi settings and leaves this
            // screen. The second listener only leaves it.
            DialogHelper.newNoDataConnectionDialog(activity, View.OnClickListener {
                DialogHelper.dismissAll()
                activity?.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                view?.let {
                    it.findNavController().navigateUp()
                }
            }, View.OnClickListener {
                view?.also {
                    it.findNavController().navigateUp()
                }
            })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachedContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_browser, container, false)
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).changeStatusBarUiColor(StatusBarStyle.LIGHT_GREY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.w(TAG, "onViewCreated")

        view.findViewById<View>(R.id.close_button)!!.setOnClickListener {
            this.view?.also {
                it.findNavController().navigateUp()
            }
        }

        view.findViewById<ObservableWebView>(R.id.web_view)!!.setWebClient(object : ObservableWebView.WebClientCallback {
            override fun onProgressChanged(newProgress: Int?) {
                // Only a report of exactly 100 hides the loading view. Null or lower values leave
                // it shown.
                if (newProgress == 100) {
                    view.findViewById<View>(R.id.loading_view)?.also { it.visibility = View.GONE }
                }
            }

            override fun onReceiveError(error: Int?) {
                // Both errors and finished loads re-run the check, so the offline dialog can
                // appear even after a page has loaded.
                checkNetworkAndShowDialog()
            }

            override fun onPageLoaded(url: String?) {
                checkNetworkAndShowDialog()
            }

            // Every URL is allowed to load in this view.
            override fun shouldLoadUrl(url: String?) = true
        })

        // Each branch answers filePathCallback when it is set. A returned data string wins over
        // the camera path, and a non-OK result passes null.
        val pickImageHandler = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: String? = result.data?.dataString
                // The field is read at result time, so it sees the path assigned further down in
                // this method.
                val cameraPath = cameraPhotoPath
                if (data != null) {
                    // received data from picker
                    view.findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.apply {
                        onReceiveValue(Array(1) { Uri.parse(data) })
                    }
                } else if (cameraPath != null) {
                    // picture taken is stored at the camera photo path
                    view.findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.apply {
                        onReceiveValue(Array(1) { Uri.parse(cameraPath) })
                    }
                } else {
                    LogUtils.e(TAG, "result ok with no data and camera photo path null")
                    view.findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.apply {
                        onReceiveValue(null)
                    }
                }
            } else {
                view.findViewById<ObservableWebView>(R.id.web_view)!!.filePathCallback?.apply {
                    onReceiveValue(null)
                }
            }
        }

        val requestPermissionForTakePhoto =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
                if (isGranted) {
                    LogUtils.e(TAG, "onActivityResult: PERMISSION GRANTED")

                } else {
                    LogUtils.e(TAG, "onActivityResult: PERMISSION DENIED")
                }
            }

        val imageFile = Utils.createImageFile(requireContext())
        if (imageFile != null) {
            // Prefixing "file:" turns an absolute path such as /a/b.jpg into file:/a/b.jpg, which
            // Uri.parse reads as a file-scheme URI in the camera branch.
            cameraPhotoPath = "file:" + imageFile.absolutePath
        } else {
            cameraPhotoPath = null
        }

        // Passes both launchers and the image file, which may be null, to the web view.
        view.findViewById<ObservableWebView>(R.id.web_view)!!.setFileChooser(
            pickImageHandler, requestPermissionForTakePhoto, imageFile
        )
        view.findViewById<ObservableWebView>(R.id.web_view)!!.attachJsBridge(this)

        // clearCache(true) drops cached content, including disk files, before the page loads.
        view.findViewById<ObservableWebView>(R.id.web_view)!!.clearCache(true)

        try {
            // The default URL applies only when arguments exist without a usable "url" value. With
            // no arguments, url is null and nothing is loaded or titled.
            val url = arguments?.getString("url", "https://www.portal.example/")
            url?.apply {
                view.findViewById<ObservableWebView>(R.id.web_view)!!.loadUrl(this)

                view.findViewById<TextView>(R.id.title)!!.also {
                    // The title is picked by exact string match. Any other URL, including the
                    // default, gets the generic link title.
                    val titleId = when (this) {
                        "https://www.portal.example/how-to/" -> R.string.settings_obc
                        "https://www.portal.example/support" -> R.string.settings_section_faq
                        else -> R.string.setting_gnweb_link
                    }

                    it.setText(titleId)
                }
            }
        } catch (e: Exception) {
            // Any exception from loading or titling is logged, and the web view and title keep
            // whatever was set before it.
            LogUtils.e(TAG, "loadUrl: exception = ${e.message}, ${Utils.getStackTraceString(e)}")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

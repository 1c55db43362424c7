/*
 * Shows a remote account page in an ObservableWebView and pops back to the previous screen when
 * the user closes it or the device is offline. onViewCreated sets a web client, attaches the
 * JavaScript bridge, clears the cache, then loads a URL picked from args.type and
 * config.serviceHost. showNetworkErrorDialog runs on every load error and after every page load.
 * It shows the no-connection dialog only when Utils reports the network as unavailable. mContext
 * is stored in onAttach and must be set before that check runs.
 */
package com.galmetia.network.ui.initial

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs

import com.aihuanhuan.network.R
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.ui.control.ImageButton
import com.galmetia.network.ui.control.ObservableWebView
import com.galmetia.network.viewModel.SignInViewModel

import app.log.LogUtils.Companion.logDebug
import app.log.LogUtils.Companion.logError
import app.log.LogUtils.Companion.logWarn
import app.ui.style.StatusBarStyle
import app.ui.helper.DialogHelper
import com.app.core.ui.navigation.SignUpWebFragmentArgs
import app.util.Utils

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinTrigger
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Web sign-up, phone-verification or forgotten-password page, chosen by the type nav argument.
 */
class SignUpWebFragment : Fragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    override val kodeinTrigger: KodeinTrigger? = null

    private val config: Config by instance()

    val viewModel: SignInViewModel by instance()
    /**
     * Set in onAttach. Reading it before attachment throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: Context
    private val args by navArgs<SignUpWebFragmentArgs>()

    companion object

    /**
     * The JS bridge listener of this page: onRegisteredAccount fills the sign-in form through
     * signUpWebFragment's view model.
     */
    class JsBridgeHandler(val signUpWebFragment: SignUpWebFragment) : ObservableWebView.JsBridgeListener

    /**
     * The first dialog button dismisses all dialogs, opens Wi-Fi settings and pops this page, so
     * the user returns to the previous screen. The second button only pops.
     */
    private fun showNetworkErrorDialog() {
        if (Utils.isNetworkUnavailable(mContext)) {
            DialogHelper.newNoDataConnectionDialog(activity,
                View.OnClickListener {

                    DialogHelper.dismissAll()
                    val checkWiFi = Intent(Settings.ACTION_WIFI_SETTINGS)
                    activity?.apply {
                        startActivity(checkWiFi)
                    }

                    view?.apply {
                        Navigation.findNavController(this).popBackStack()
                    }
                }, View.OnClickListener {
                    view?.apply {
                        Navigation.findNavController(this).popBackStack()
                    }

                })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onPause() {
        super.onPause()
        logDebug("SignUpWebFragment", "onPause")
    }

    override fun onResume() {
        super.onResume()
        logDebug("SignUpWebFragment", "onResume")
        (activity as MainActivity).changeStatusBarUiColor(StatusBarStyle.LIGHT_GREY)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logWarn("SignUpWebFragment", "onViewCreated")

        view.findViewById<ImageButton>(R.id.close_button)!!.setOnClickListener {
            this@SignUpWebFragment.view?.apply { Navigation.findNavController(this).popBackStack() }
        }

        // Accepts every URL, unlike EulaFragment's client, which hands web links to other apps.
        view.findViewById<ObservableWebView>(R.id.web_view)!!.setWebClient(object : ObservableWebView.WebClientCallback {
            override fun shouldLoadUrl(url: String?): Boolean {
                return true

            }

            override fun onReceiveError(errorCode: Int?) {
                logDebug("SignUpWebFragment", "onReceivedErrors > errorCode:$errorCode")
                showNetworkErrorDialog()

            }

            // The connectivity check also runs after each finished page, so an offline state still
            // brings up the dialog even when no error callback arrives.
            override fun onPageLoaded(url: String?) {
                showNetworkErrorDialog()

            }

            override fun onProgressChanged(progress: Int?) {

                logDebug("SignUpWebFragment", "onLoadProgress > progress:$progress")

                // The loading view is hidden only at exactly 100, so any lower value leaves it
                // showing.
                if (progress == 100) {
                    view?.findViewById<LinearLayout>(R.id.loading_view)?.apply {
                        visibility = View.GONE
                    }
                }
            }
        })

        // JavaScript bridge with the default handlers and this page's registered-account handler
        view.findViewById<ObservableWebView>(R.id.web_view)!!.attachJsBridge(this, null, null, JsBridgeHandler(this))


        view.findViewById<ObservableWebView>(R.id.web_view)!!.apply {

            // Runs before loading, so the page is fetched fresh. The true argument also clears
            // disk files, and the WebView cache is shared by the whole app.
            clearCache(true)


            // Type 2 opens phone verification, 3 the forgotten-password page; 1 and every other
            // value open sign-up. The literal fallback applies when there is no service host or it
            // returns null.
            val postUrl = when (args.type) {
                1 -> {
                    config.serviceHost?.signUpUrl ?: "https://my.app.example/register"
                }
                2 -> {
                    config.serviceHost?.phoneVerifyUrl ?: "https://my.app.example/"
                }
                3 -> {
                    config.serviceHost?.forgetPasswordUrl ?: "https://my.app.example/forgot-password"
                }
                else -> {
                    config.serviceHost?.signUpUrl ?: "https://my.app.example/register"

                }

            }

            logWarn("SignUpWebFragment", "postUrl = $postUrl")

            // An exception from loadUrl is only logged, and the web view is left as it was.
            try {
                loadUrl(postUrl)
            } catch (e: Exception) {
                logError("SignUpWebFragment", "postUrl: exception = ${e.message}")
            }


        }

    }
}

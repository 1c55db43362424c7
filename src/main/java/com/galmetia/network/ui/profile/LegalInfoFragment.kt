/*
 * Shows the EULA or the privacy policy from bundled HTML assets in a WebView. The nav argument
 * type picks both the title and the asset name prefix. The device's first locale, lowercased,
 * picks the suffix, falling back to zh_cn when that asset cannot be opened. A WebClientCallback
 * hands web links to a viewer app and mailto links to an email app, and the close button walks
 * back through the WebView history before leaving the screen.
 */
package com.galmetia.network.ui.profile

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs
import app.binding.Id
import app.log.LogUtils
import app.core.base.ui.profile.LegalInfoArgs
import com.aihuanhuan.network.R
import com.galmetia.network.model.Config
import com.galmetia.network.ui.control.FlatButton
import com.galmetia.network.ui.control.ImageButton
import com.galmetia.network.ui.control.ObservableWebView
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import java.io.IOException
import java.util.Locale

class LegalInfoFragment : Fragment(), KodeinAware {

    override val kodein by closestKodein()
    /**
     * Read lazily from the fragment's arguments; its type value decides both the title text and
     * the asset file name.
     */
    private val args by navArgs<LegalInfoArgs>()

    private val config by instance<Config>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) :View? {
        return inflater.inflate(R.layout.fragment_legal_info, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.instance.logWarn(TAG, "onViewCreated")

        val type : String = args.type

        // Any type other than exactly eula gets the privacy policy title, while the asset name
        // still uses type as given.
        view.requireViewById<FlatButton>(Id.title).text =
            if (type == "eula") {
                getString(R.string.setting_legal_eula)
            } else {
                getString(R.string.setting_legal_pp)
            }

        view.requireViewById<ImageButton>(Id.close_button).setOnClickListener {
            // Each tap goes back one page while history remains, so leaving after following
            // several links takes that many taps plus one.
            if (requireView().requireViewById<ObservableWebView>(Id.web_view).canGoBack()) {
                requireView().requireViewById<ObservableWebView>(Id.web_view).goBack()
            }
            else {
                this@LegalInfoFragment.view?.let { Navigation.findNavController(it).navigateUp() }
            }

        }

        var lang = ""
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Locale.toString gives forms like zh_CN, which becomes zh_cn here; on N and later
            // only the first entry of the locale list is used.
            lang = resources.configuration.locale.toString().lowercase(Locale.getDefault())
        } else {
            lang = resources.configuration.locales[0].toString().lowercase(Locale.getDefault())
        }

        // A longer tag such as zh_cn_#hans is cut to zh_cn to match the asset name, while tags
        // like en_us are kept whole.
        if (lang.startsWith("zh_cn")) {
            lang = "zh_cn"
        }

        val assetPath = "${type}_${lang}.html"
        try {
            // The asset is opened and closed only to test that it exists; if activity is null
            // nothing is opened, no exception occurs, and lang stays as computed.
            activity?.assets?.open(assetPath)?.close()
        } catch (ie: IOException) {
            ie.printStackTrace()
            // For example, type eula with locale fr_fr and no eula_fr_fr.html loads
            // eula_zh_cn.html.
            lang = "zh_cn" // fallback
        }

        val webUrl = "file:///android_asset/${type}_${lang}.html"

        val webView = requireView().requireViewById<ObservableWebView>(Id.web_view)

        webView.setWebClient(object : ObservableWebView.WebClientCallback {
            override fun onReceiveError(code: Int?) {
            }

            override fun onPageLoaded(page: String?){
            }

            // A null url returns true at once. http and https links, and mailto links an app
            // accepts, return false after being handed off. Every other url, including file links,
            // and a mailto with no app to take it, returns true.
            override fun shouldLoadUrl(url: String?): Boolean {
                url ?: return true
                val intent: Intent
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity?.startActivity(intent)
                    return false
                } else {

                    if (url.startsWith("mailto")) {

                        try {
                            val urlEmail = url.split(":")
                            intent = Intent(
                                Intent.ACTION_SENDTO,
                                Uri.fromParts("mailto", urlEmail[1], null)
                            )
                            startActivity(intent)
                        } catch (ee: ActivityNotFoundException) {
                            LogUtils.instance.logError(
                                TAG,
                                "Error for mailto : " + ee.stackTraceToString()
                            )
                            return true
                        }

                        return false
                    }

                    if(url.startsWith("file:///")){
                        LogUtils.instance.logWarn("EulaFragment", "dealing with privacy and FOSS")
                    }

                }
                return true
            }

            override fun onProgressChanged(progress: Int?) {
            }

        })

        // These settings are applied before loadUrl, so the asset page loads with JavaScript and
        // file access on, and clearCache(true) also removes disk-cached files.
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        webView.clearCache(true)

        webView.loadUrl(webUrl)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object {
        private const val TAG = "LegalInfoFragment"
    }

}

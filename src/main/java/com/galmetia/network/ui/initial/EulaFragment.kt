/*
 * Shows the end-user agreement from a bundled HTML asset in a web view and holds the user on it
 * until the confirmation box is ticked. When the agreement is not yet accepted, or the forceShow
 * argument is set, onViewCreated picks a locale-specific asset through getEulaAddress, loads it,
 * and wires up the web client, checkbox, cancel and Next buttons. Otherwise it goes straight on
 * with dynamicToInitial. Next is switched through setNextButtonEnabled, which is called after
 * every page load and, through refreshNextButton, on every checkbox change. With forceShow set,
 * both Next and cancel only finish the activity. Without it, Next records the agreement and cancel
 * posts a logout event and clears preferences.
 */
package com.galmetia.network.ui.initial

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.navArgs

import com.aihuanhuan.network.R
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.ui.control.FlatButton
import com.galmetia.network.ui.control.ImageButton
import com.galmetia.network.ui.control.ObservableWebView

import app.log.LogUtils.Companion.logDebug
import app.log.LogUtils.Companion.logError
import app.log.LogUtils.Companion.logWarn
import app.ui.style.StatusBarStyle
import com.app.core.ui.navigation.DynamicInitialDirections
import com.app.core.ui.navigation.EulaFragmentArgs
import app.util.LogoutEvent

import java.io.IOException
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinTrigger
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class EulaFragment : Fragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    /**
     * With no trigger, config is resolved lazily from the closest Kodein the first time it is
     * read.
     */
    override val kodeinTrigger: KodeinTrigger? = null

    private val config: Config by instance()

    /**
     * Supplies forceShow, which decides both whether the page is shown and what Next and cancel
     * do.
     */
    private val args by navArgs<EulaFragmentArgs>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_eula, container, false)


    /**
     * The cast assumes the host is MainActivity and fails with any other activity. The white
     * status bar is reapplied on every resume.
     */
    override fun onResume() {
        super.onResume()
        (activity as MainActivity).apply {

        }.changeStatusBarUiColor(StatusBarStyle.WHITE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageButton>(R.id.back_button)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                view.findViewById<ObservableWebView>(R.id.web_view)?.apply {
                    if (canGoBack() == true)
                        goBack()
                }

                view.findViewById<ImageButton>(R.id.back_button)?.apply {
                    visibility = View.GONE
                }

                view.findViewById<ImageButton>(R.id.cancelButton)?.apply {

                    visibility = View.VISIBLE
                }
            }
        })


        // For example, if isEulaAgreed is true and forceShow is false, the page is skipped through
        // the else branch below.
        if (!config.isEulaAgreed||args.forceShow) {

            // Below API 24 only a single locale exists, so that one is used. From API 24 the first
            // entry of the locale list is used. For example, a locale of zh_CN_#Hans becomes the
            // string "zh_cn_#hans", which getEulaAddress then collapses to zh_cn.
            val languageTag = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                resources.configuration.locale.toString().lowercase(Locale.getDefault())
            } else {
                resources.configuration.locales[0].toString().lowercase(Locale.getDefault())
            }
            val eulaAddress = getEulaAddress(languageTag)
            logWarn("EulaFragment", "loading url: $eulaAddress")


            view.findViewById<ObservableWebView>(R.id.web_view)?.apply {
                settings?.apply {
                    allowFileAccess = true
                }
            }
            view.findViewById<ObservableWebView>(R.id.web_view)?.loadUrl(eulaAddress)
            view.findViewById<ObservableWebView>(R.id.web_view)?.setWebClient(object : ObservableWebView.WebClientCallback {
                override fun shouldLoadUrl(url: String?): Boolean {
                    return url.orEmpty().let {
                        if (!it.startsWith("http://") && !it.startsWith("https://")) {

                            if (it.startsWith("mailto")) {
                                try {
                                    // Splitting on ":" makes element 1 the text after "mailto:",
                                    // up to any further colon.
                                    val emailAddress = it.split(":")


                                    // ACTION_SENDTO with a mailto URI targets email apps only. The
                                    // catch below covers a device that has no such app.
                                    val intent = Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                        "mailto",emailAddress[1], null))
                                    startActivity(intent)
                                }catch (e:ActivityNotFoundException){
                                    logError("EulaFragment", "Error for mailto : ${e.stackTraceToString()}")
                                }

                                false
                            }else if (it.startsWith("file:///")) {//user tap on Privacy Policy or FOSS
                                logWarn("EulaFragment", "dealing with privacy and FOSS")

                                // Showing back and hiding cancel lets the back listener above
                                // return to the agreement page. It also keeps the logout-and-clear
                                // cancel path out of reach while a sub-page is open.
                                view.findViewById<ImageButton>(R.id.back_button)?.apply {
                                    visibility = View.VISIBLE
                                }

                                view.findViewById<ImageButton>(R.id.cancelButton)?.apply {

                                    visibility = View.GONE
                                }

                                true

                            } else {
                                true
                            }
                        } else {
                            // NEW_TASK opens the link outside this task. If no app can view it,
                            // the error is only logged and the web view stays where it is.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            try {
                                activity?.startActivity(intent)
                            } catch (e: ActivityNotFoundException) {
                                logError("EulaFragment", "Error for web link : ${e.stackTraceToString()}")
                            }

                            false
                        }
                    }
                }

                override fun onReceiveError(errorCode: Int?) {

                }

                override fun onPageLoaded(url: String?) {

                    view.findViewById<ObservableWebView>(R.id.web_view)?.also {


                        // This enables Next only on the top-level EULA page, and only while the
                        // box is ticked. Later checkbox changes replace this state.
                        setNextButtonEnabled(!it.canGoBack() && view.findViewById<AppCompatCheckBox>(R.id.confirmCheck)!!.isChecked)

                    }

                }

                override fun onProgressChanged(progress: Int?) {

                }
            })
            view.findViewById<ObservableWebView>(R.id.web_view)!!.setOnScrollChangedListener(object : ObservableWebView.OnScrollChangedListener {
                override fun onScrolled(view: ObservableWebView, l: Int, t: Int, oldl: Int, oldt: Int) {
                }
            })


            // With forceShow set, this only finishes the activity and leaves the stored state
            // untouched. Otherwise the event is built before cleanAllPreference, so it carries the
            // token values while config still holds them.
            view.findViewById<ImageButton>(R.id.cancelButton)!!.setOnClickListener {
                if (args.forceShow) {
                    activity?.finish()
                }else {
                    EventBus.getDefault().post(LogoutEvent(tokenData = config.tokenData, fcmToken = config.fcmToken))
                    config.cleanAllPreference()

                    activity?.apply {

                        finish()
                    }
                }
            }

            view.findViewById<LinearLayout>(R.id.nextButtonView)!!.apply {
                // A LinearLayout ignores android:enabled in XML (only TextView reads it), so Next
                // starts disabled here until the box is ticked.
                isEnabled = false

                // With forceShow set, the agreement flag is not written. Otherwise isEulaAgreed is
                // persisted before navigating, so the next visit takes the skip branch. Navigation
                // does nothing if the fragment's view is already gone.
                setOnClickListener {
                    if (args.forceShow) {
                        activity?.finish()
                    }else {
                        config.isEulaAgreed = true

                        this@EulaFragment.view?.let { Navigation.findNavController(it).navigate(DynamicInitialDirections.dynamicToInitial()) }
                    }
                }
            }



            view.findViewById<AppCompatCheckBox>(R.id.confirmCheck)!!.apply {

                // refreshNextButton takes its default argument from the box's current state, so
                // the listener's own arguments are not needed.
                setOnCheckedChangeListener { buttonView, _ ->

                    refreshNextButton()

                }

            }


        }else{
            // The agreement is already accepted and not forced, so the page moves straight to the
            // initial destination.
            logWarn("EulaFragment", "eula passed by default")
            this.view?.also { Navigation.findNavController(it).navigate(DynamicInitialDirections.dynamicToInitial()) }
        }



    }

    // Falls back to the zh_cn page when no asset exists for the language tag
    private fun getEulaAddress(languageTag: String): String {
        logDebug("EulaFragment", "getEulaAddress > languageTag: $languageTag")
        var tag = languageTag
        // Any tag with this prefix, for example "zh_cn_#hans", collapses to the shared zh_cn page.
        if (tag.startsWith("zh_cn")) {
            tag = "zh_cn"
        }
        try {
            // Opening and closing the asset at once only checks that it exists. For example,
            // "fr_fr" with no eula_fr_fr.html throws IOException and switches to zh_cn. If there
            // is no activity, the check is skipped and the tag is used unchecked.
            activity?.assets?.open("eula_$tag.html")?.close()
        } catch (e: IOException) {
            e.printStackTrace()
            tag = "zh_cn"
        }
        return "file:///android_asset/eula_$tag.html"
    }

    /**
     * The default argument is evaluated at each call. It needs a live view that contains
     * confirmCheck, otherwise the non-null assertions throw.
     */
    private fun refreshNextButton(confirmCheck: Boolean = view!!.findViewById<AppCompatCheckBox>(R.id.confirmCheck)!!.isChecked){


        setNextButtonEnabled(confirmCheck)



    }

    /**
     * Enables the clickable container and dims both the label and the arrow to 0.3 alpha when
     * disabled, restoring them to 1 when enabled. The view and all three ids must be present.
     */
    private fun setNextButtonEnabled(enabled: Boolean) {
        view!!.findViewById<LinearLayout>(R.id.nextButtonView)!!.isEnabled = enabled
        view!!.findViewById<FlatButton>(R.id.nextButton)!!.alpha = if (enabled) 1f else 0.3f
        view!!.findViewById<ImageView>(R.id.arrow)!!.alpha = if (enabled) 1f else 0.3f

    }
    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object

}

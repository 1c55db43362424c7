/*
 * Shows one onboarding page whose background color, title, subtitle and image all come from
 * resource ids in the argument bundle, keyed by the names of Onboarding.OnboardingPage.ArgumentKey
 * entries. Instances come from create, which attaches the bundle before the fragment is added.
 * Every lifecycle callback only logs its own name under one tag, and all real setup happens in
 * onViewCreated, after inflation.
 */
package app.util.result.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import app.binding.Id
import app.log.LogUtils

import com.aihuanhuan.network.R
import com.galmetia.network.model.Config

import com.bumptech.glide.Glide

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class ChildrenLandingFragment : Fragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    private val config: Config by instance()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtils.logDebug("TextChildrenLandingFragment", "onActivityCreated")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.logDebug("TextChildrenLandingFragment", "onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.logDebug("TextChildrenLandingFragment", "onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.logDebug("TextChildrenLandingFragment", "onCreateView")

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_landing_children_title, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.logDebug("TextChildrenLandingFragment", "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.logDebug("TextChildrenLandingFragment", "onDestroyView")
    }

    override fun onDetach() {
        super.onDetach()
        LogUtils.logDebug("TextChildrenLandingFragment", "onDetach")
    }

    override fun onPause() {
        super.onPause()
        LogUtils.logDebug("TextChildrenLandingFragment", "onPause")
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logDebug("TextChildrenLandingFragment", "onResume")
    }

    override fun onStart() {
        super.onStart()
        LogUtils.logDebug("TextChildrenLandingFragment", "onStart")
    }

    override fun onStop() {
        super.onStop()
        LogUtils.logDebug("TextChildrenLandingFragment", "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.logDebug("TextChildrenLandingFragment", "onViewCreated")

        // The local copy lets the null check smart-cast it for the reads below.
        val arguments = arguments
        // Without arguments, the page keeps whatever the layout itself defines.
        if (arguments != null) {
            // The color goes on rootLayout.rootView, the top of the whole view hierarchy, not only
            // this layout, and the bundle int is a color resource id resolved through resources.
            requireView().findViewById<ConstraintLayout>(Id.landingChildrenRootView)!!.let { rootLayout ->
                rootLayout.rootView.setBackgroundColor(resources.getColor(arguments.getInt(Onboarding.OnboardingPage.ArgumentKey.BACKGROUND_COLOR.toString())))
            }
            // The Int is taken as a string resource id; a missing key reads as 0 from getInt,
            // which no resource has, so setText cannot resolve it.
            requireView().findViewById<TextView>(Id.title)!!.setText(arguments.getInt(Onboarding.OnboardingPage.ArgumentKey.TITLE.toString()))
            requireView().findViewById<TextView>(Id.subtitle)!!.setText(arguments.getInt(Onboarding.OnboardingPage.ArgumentKey.SUBTITLE.toString()))

            // Load the media resource into the image view through Glide (its RequestManager: no
            // generated module makes it the app's GlideRequests)
            Glide.with(requireView().findViewById<ImageView>(Id.image)!!)
                    .load(arguments.getInt(Onboarding.OnboardingPage.ArgumentKey.MEDIA.toString()))
                    .into(requireView().findViewById<ImageView>(Id.image)!!)
        }
    }

    companion object {
        /**
         * Keys in bundle must be the toString of ArgumentKey entries, since onViewCreated reads
         * them that way.
         */
        fun create(bundle: Bundle): ChildrenLandingFragment {
            return ChildrenLandingFragment().apply{
                arguments = bundle
            }
        }
    }
}

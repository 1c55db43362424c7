/*
 * Shows the pre-sign-in landing screen: a ViewPager2 of onboarding pages with a page indicator,
 * plus sign-in and sign-up buttons that navigate onward. The EULA flag in the injected Config
 * decides whether sign-in goes straight to the next destination or through a EULA check first. The
 * injected SignInViewModel reports whether the user is returning from sign-up. onResume uses that
 * to mark the EULA agreed and move on, then asks the host MainActivity to recheck permissions.
 * Every lifecycle callback is logged under TAG.
 */
package com.galmetia.network.ui.initial.landing

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.aihuanhuan.network.R
import com.galmetia.network.MainActivity
import app.log.LogUtils
import com.galmetia.network.model.Config
import app.ui.style.StatusBarStyle
import com.galmetia.network.ui.control.ViewPagerIndicator
import com.galmetia.network.viewModel.SignInViewModel
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

internal class LandingFragment : Fragment(), KodeinAware {
    override val kodein by closestKodein()

    /**
     * Both are resolved lazily from the closest Kodein container on first access, so they need the
     * fragment to be attached before use.
     */
    private val config: Config by instance()
    private val viewModel: SignInViewModel by instance()

    private lateinit var pagerAdapter: OnboardingPagerAdapter

    internal companion object {
        private const val TAG = "LandingFragment"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        LogUtils.d(TAG, "onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.d(TAG, "onCreate")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtils.d(TAG, "onCreateView")
        return inflater.inflate(R.layout.fragment_landing, container, false)
    }

    override fun onDestroy() {
        LogUtils.d(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtils.d(TAG, "onDestroyView")
        super.onDestroyView()
    }

    override fun onDetach() {
        LogUtils.d(TAG, "onDetach")
        super.onDetach()
    }

    override fun onPause() {
        LogUtils.d(TAG, "onPause")
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        LogUtils.d(TAG, "onResume, from sign up? ${viewModel.isFromSignUp}")
        (activity as MainActivity).changeStatusBarUiColor(StatusBarStyle.COLOR_ACCENT)
        // Returning from sign-up counts as EULA acceptance. The flag is set before navigating, so
        // the check below also sees true and permissions are rechecked in the same resume.
        if (viewModel.isFromSignUp) {
            config.isEulaAgreed = true

            // view is null once the view has been destroyed. In that case navigation is skipped,
            // but the flag stays set.
            view?.also {
                it.findNavController().navigate(NavActions.toNext())
            }
        }
        if (config.isEulaAgreed) {
            (activity as MainActivity).recheckPermissions()
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtils.d(TAG, "onStart")
    }

    override fun onStop() {
        LogUtils.d(TAG, "onStop")
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LogUtils.d(TAG, "onViewCreated")

        // A new adapter is built on each view creation, hosting its pages with the child fragment
        // manager and this fragment's lifecycle.
        pagerAdapter = OnboardingPagerAdapter(childFragmentManager, lifecycle, 1)

        view.findViewById<ViewPager2>(R.id.viewPager)!!.also {
            it.adapter = pagerAdapter
        }

        // The indicator count is read back from the adapter attached to the pager, so it matches
        // the adapter's itemCount.
        view.findViewById<ViewPagerIndicator>(R.id.viewPagerIndicator)!!.also { indicator ->
            indicator.setIndicatorCount((view.findViewById<ViewPager2>(R.id.viewPager)!!.adapter as OnboardingPagerAdapter).itemCount)
        }

        // The indicator starts at position 0, matching the pager's first page.
        view.findViewById<ViewPagerIndicator>(R.id.viewPagerIndicator)!!.setScene(0)

        // Mirrors each page change onto the indicator. The indicator is found through the
        // fragment's current view with safe calls, so a callback arriving after the view is gone
        // does nothing.
        view.findViewById<ViewPager2>(R.id.viewPager)!!.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                this@LandingFragment.view?.findViewById<ViewPagerIndicator>(R.id.viewPagerIndicator)?.setCurrentItem(position, false)
            }
        })

        // The indicator is hidden after setup, yet the callback above keeps its position updated.
        view.findViewById<ViewPagerIndicator>(R.id.viewPagerIndicator)!!.visibility = View.GONE

        // If the EULA is already agreed, sign-in goes straight to the next destination. Otherwise
        // it goes to the EULA check with argument false.
        view.findViewById<View>(R.id.signInButton)!!.setOnClickListener {
            this.view?.also {
                if (config.isEulaAgreed) {
                    it.findNavController().navigate(NavActions.toNext())
                } else {
                    it.findNavController().navigate(NavActions.toEulaCheck(false))
                }
            }
        }

        view.findViewById<View>(R.id.signUpButtonView)!!.setOnClickListener {
            this.view?.also {
                it.findNavController().navigate(NavActions.toSignUp(1))
            }
        }

        // Sets the button row's bottom margin to the host activity's navigationBarHeight, and
        // requestLayout applies the change. If the params are not MarginLayoutParams, the layout
        // is left unchanged.
        val layoutParams = view.findViewById<LinearLayout>(R.id.button_view)!!.layoutParams
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            layoutParams.bottomMargin = (activity as MainActivity).navigationBarHeight
            view.findViewById<LinearLayout>(R.id.button_view)!!.requestLayout()
        }

    }
}

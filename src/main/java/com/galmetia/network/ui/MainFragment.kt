package com.galmetia.network.ui

import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import app.ui.style.MainFragmentDirections
import com.aihuanhuan.network.R
import com.galmetia.network.MainActivity
import com.galmetia.network.viewModel.MainViewModel
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance

class MainFragment : androidx.fragment.app.Fragment(),
      org.kodein.di.KodeinAware {
    private var context: android.content.Context? = null

    override val kodein: org.kodein.di.Kodein by kodein()
    /**
     * The attached context is stored for the fragment's lifetime.
     */
    override fun onAttach(context: android.content.Context) {
        super.onAttach(context)
        this.context = context
    }

    override fun onCreateView(
          inflater: android.view.LayoutInflater,
          container: android.view.ViewGroup?,
          savedInstanceState: android.os.Bundle?
    ): android.view.View? {
        return inflater.inflate(R.layout.fragment_main, container, false)
    }

    override fun onResume() {
        super.onResume()
        (activity as MainActivity).changeStatusBarUiColor(app.ui.style.StatusBarStyle.COLOR_ACCENT)
    }

    override fun onViewCreated(view: android.view.View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        app.log.LogUtils.instance
              .logInfo(TAG, "check authentication - isEulaAgreed: ${config.isEulaAgreed}")
        // userContract is observed only after authToken emits. Both observers follow the view's
        // lifecycle, so they go with the view.
        viewModel.authToken.observe(viewLifecycleOwner) {
            // No token (signed out): the EULA until it is agreed, then the landing page.
            if (it == null) switchPage(if (config.isEulaAgreed) R.id.landingFragment else R.id.eulaFragment)
            else observeUserContract()
        }
    }

    private fun observeUserContract() {
        viewModel.userContract.observe(viewLifecycleOwner) {
            switchPage()
        }
    }

    // Navigates to the page requested through the activity's intent extras, or to signedOutPage
    private fun switchPage(signedOutPage: Int? = null) {
        // Navigation needs the view, so nothing happens once the view is gone, nor once a page
        // has been switched to (the token and contract emit more than once).
        view?.let { v ->
            val navController = Navigation.findNavController(v)
            if (navController.currentDestination?.id != R.id.mainFragment) return
            if (signedOutPage != null) {
                navController.navigate(signedOutPage, null, NavOptions.Builder().setPopUpTo(R.id.mainFragment, true).build())
                return
            }
            val switchCode = activity?.let {
                it.intent.extras?.getString(
                      "key_switch_page"
                ) ?: ""
            } ?: ""
            app.log.LogUtils.instance.logInfo(TAG, "switch page in map: $switchCode")
            navController.navigate(MainFragmentDirections.actionSwitchPage(switchCode))
        }
    }

    private val config: com.galmetia.network.model.Config by instance()

    companion object {
        const val TAG = "MainFragment"
    }

    private val viewModel: MainViewModel by instance()

    private val createdAt =
          System.currentTimeMillis()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

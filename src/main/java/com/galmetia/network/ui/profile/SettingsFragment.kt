/*
 * Builds the settings screen from a data-binding layout and wires its rows to navigation actions
 * for the legal documents, charger onboarding, the debug menu and closing, plus a logout dialog.
 * It also shows a shortened version label. A hidden debug switch works in two steps: a long press
 * on the version row either turns debug off or arms a tap counter, and then repeated taps on the
 * same row count up until config.debug is set. The injected Config's debug flag decides whether
 * the layout is expanded and whether the menu button opens the debug menu, and debugHintShown and
 * tapCount hold the switch's progress between clicks.
 */
package com.galmetia.network.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.databinding.SettingsFragmentBinding
import app.log.LogUtils
import app.ui.helper.DialogHelper
import app.ui.navigation.SettingsFragmentDirections
import app.ui.style.StatusBarStyle
import com.aihuanhuan.network.R
import com.galmetia.network.ui.control.FlatButton
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.utils.AutoClearedValue
import com.galmetia.network.viewModel.SettingViewModel
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class SettingsFragment : Fragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    companion object

    /**
     * Number of taps on the version row, after the long-press hint, needed to turn debug mode on.
     */
    private val tapsToUnlock = 5

    /**
     * Set by the long press, and only while it is true do taps on the version row count toward
     * unlocking.
     */
    private var debugHintShown: Boolean = false

    private var tapCount = 0

    private var binding by AutoClearedValue<SettingsFragmentBinding>(this)
    val viewModel: SettingViewModel by instance()

    private val config: Config by instance()

    /**
     * Public read-only access to the same injected Config instance.
     */
    val preferences: Config get() = config

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The binding is assigned here and is read in onViewCreated and the click listeners, so it
        // must exist before those run.
        binding = SettingsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.instance.logDebug("SettingsFragment", "onDestroyView")
    }

    override fun onResume() {
        LogUtils.instance.logDebug("SettingsFragment", "onResume")
        super.onResume()
        (activity as MainActivity).changeStatusBarUiColor(StatusBarStyle.COLOR_ACCENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.instance.logDebug("SettingsFragment", "onViewCreated")
        binding.setLifecycleOwner(viewLifecycleOwner)
        // The expanded section follows the stored debug flag, so it stays open across visits once
        // debug is on.
        binding.isExpanded = config.debug
        val versionToArray  = "1.0.0.3.52".split(".")
        // Takes parts 0, 1, 2 and 4 and skips part 3, so "1.0.0.3.52" becomes "1.0.0 (52)"; the
        // safe call leaves the label untouched if the layout has no such view.
        view.findViewById<FlatButton>(R.id.version_number)?.text = String.format("%s.%s.%s (%s)", versionToArray[0], versionToArray[1], versionToArray[2], versionToArray[4])
        binding.legalEulaLayout.setOnClickListener {
            // Navigation runs only while the fragment still has a view, otherwise the click does
            // nothing.
            getView()?.let {
                Navigation.findNavController(it).navigate(
                    SettingsFragmentDirections.actionToLegalDocument("eula")
                )
            }
        }
        binding.legalPrivacyLayout.setOnClickListener {
            getView()?.let {
                Navigation.findNavController(it).navigate(
                    SettingsFragmentDirections.actionToLegalDocument("privacy")
                )
            }
        }
        binding.onboardChargerLayout.setOnClickListener {
            getView()?.let {
                Navigation.findNavController(it).navigate(
                    SettingsFragmentDirections.actionToOnboardCharger()
                )
            }
        }

        binding.logoutButton.setOnClickListener {
            DialogHelper.newLogoutDialog(activity, DialogCallback(this))
        }
        binding.closeButton.setOnClickListener {
            getView()?.let {
                Navigation.findNavController(it).navigateUp()
            }
        }
        //trigger debug mode
        binding.versionLayout.setOnLongClickListener {
            // false in this build, so the long press is not consumed
            val debugUnlockAllowed = "pro" != "pro"
            // When allowed, a long press while debug is on switches it off and resets the counter
            // and hint, and otherwise it arms the tap counter once and shows how many taps remain.
            if (debugUnlockAllowed) {
                if (config.debug) {
                    config.debug = false
                    binding.isExpanded = false
                    debugHintShown = false
                    tapCount = 0
                } else if (!debugHintShown) {
                    tapCount = 0
                    Toast.makeText(context, "再按 ${tapsToUnlock} 下開啟Debug", Toast.LENGTH_SHORT)
                        .show()
                    debugHintShown = true
                }
            }
            // The return value tells the view whether the long press was consumed.
            debugUnlockAllowed
        }
        binding.versionLayout.setOnClickListener {
            // Taps count only after the hint was armed and while debug is still off, so no
            // counting happens once debug mode is on.
            if (debugHintShown && !config.debug) {
                // Example with five taps to unlock: the first tap makes the count 1 and the toast
                // says 4 remain, and the fifth tap makes it 5 and sets config.debug.
                tapCount++
                if (tapCount >= 0 && tapsToUnlock > tapCount) Toast.makeText(
                    context,
                    "再按 ${tapsToUnlock - tapCount} 下開啟Debug",
                    Toast.LENGTH_SHORT
                ).show()
                else if (tapCount == tapsToUnlock) {
                    config.debug = true
                }
                // Refreshed on every counted tap, but it only changes on the tap that turns debug
                // on.
                binding.isExpanded = config.debug
            }
        }
        binding.menuButton.setOnClickListener {
            // Without debug mode the menu button does nothing.
            if (config.debug)
                Navigation.findNavController(view).navigate(
                    SettingsFragmentDirections.actionToDebugMenu()
                )
        }
    }

}

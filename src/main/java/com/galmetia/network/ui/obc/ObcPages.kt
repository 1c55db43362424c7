package com.galmetia.network.ui.obc

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.aihuanhuan.network.R

/**
 * The pages ObcFragment shows in obc_page, one per ObcFragment.Page: each says what its step asks
 * of the rider; ObcFragment's own title and buttons drive the flow.
 */
abstract class ObcPageFragment : Fragment(R.layout.fragment_obc_page) {
    @get:StringRes
    abstract val descriptionId: Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.description)!!.setText(descriptionId)
    }
}

/** Tutorial pages 1 and 2. */
class TutorialFragment() : ObcPageFragment() {
    constructor(step: Step) : this() {
        arguments = bundleOf(KEY_STEP to step.name)
    }

    val step: Step
        get() = Step.valueOf(requireArguments().getString(KEY_STEP)!!)

    override val descriptionId: Int
        get() = when (step) {
            Step.First -> R.string.obc_tutorial_1
            Step.Second -> R.string.obc_tutorial_2
        }

    enum class Step { First, Second }

    companion object {
        private const val KEY_STEP = "step"
    }
}

class BtWifiErrorFragment : ObcPageFragment() {
    override val descriptionId = R.string.obc_bt_wifi_error
}

class BillCheckFragment : ObcPageFragment() {
    override val descriptionId = R.string.obc_bill_check
}

class PayIssueFragment : ObcPageFragment() {
    override val descriptionId = R.string.obc_pay_issue
}

class ChargingFragment : ObcPageFragment() {
    override val descriptionId = R.string.obc_charging
}

/**
 * The contract's scooters, one choice each; the checked one is ObcFragment's currentScooterId,
 * the scooter whose detail it fetches and whose charger it connects to.
 */
class ScooterSelectFragment : Fragment(R.layout.fragment_obc_scooter_select) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val scooterViewModel = (requireParentFragment() as ObcFragment).scooterViewModel
        val group = view.findViewById<RadioGroup>(R.id.scooter_select)!!
        group.setOnCheckedChangeListener { g, checkedId ->
            scooterViewModel.currentScooterId = g.findViewById<RadioButton>(checkedId)?.tag as String?
        }
        scooterViewModel.scooterList.forEach { scooter ->
            val button = RadioButton(requireContext())
            button.id = View.generateViewId()
            button.text = scooter.plate
            button.tag = scooter.scooterId
            group.addView(button)
            if (scooterViewModel.isCurrentSelectScooter(scooter.scooterId)) group.check(button.id)
        }
    }
}

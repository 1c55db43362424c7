/*
 * Shows a support screen where the user picks one of their contracted scooters from a spinner and
 * then opens a chat carrying that scooter's plate and VIN. Scooters are read from the injected
 * Config's user contract, and those with no contract are dropped. The spinner shows the remaining
 * plates, and the selection listener maps a position back to the matching entry in dataList and
 * stores it in selectedScooter. The next button reads selectedScooter, starts ChatActivity with
 * the user id and nickname from Config, and leaves this screen.
 */
package com.galmetia.network.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.databinding.FragmentSupportBinding
import app.log.LogUtils
import app.ui.style.ScooterSpinnerAdapter
import app.ui.style.StatusBarStyle
import com.galmetia.network.ChatActivity
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.model.UserContract
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.utils.AutoClearedValue
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class SupportFragment : Fragment(), KodeinAware {

    override val kodein: Kodein by closestKodein()

    companion object

    /**
     * Set only by the spinner's onItemSelected, and null until then, in which case the chat starts
     * with a null plate and VIN.
     */
    var selectedScooter: ServerResponse.ScooterData? = null
    private var binding by AutoClearedValue<FragmentSupportBinding>(this)

    private val config: Config by instance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSupportBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.instance.logDebug("SupportFragment", "onDestroyView")
    }

    override fun onResume() {
        LogUtils.instance.logDebug("SupportFragment", "onResume")
        super.onResume()
        (activity as MainActivity).changeStatusBarUiColor(StatusBarStyle.COLOR_ACCENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.instance.logDebug("SupportFragment", "onViewCreated")

        // same filter as the plate list, so spinner positions map to the right scooter
        val dataList = config.userContract?.scooterData!!.filter { it.contractState != UserContract.ContractCode.NO_CONTRACT.state }
        val plateList: MutableList<String> = mutableListOf()

        // Loops over every scooter so that each one is logged, but only plates of contracted
        // scooters are collected.
        for (it in config.userContract?.scooterData!!) {
            LogUtils.instance.logDebug("SupportFragment", "get active plates : $it")
            if (it.contractState != UserContract.ContractCode.NO_CONTRACT.state) {
                plateList.add(it.plate)
            }
        }

        LogUtils.instance.logDebug("SupportFragment", "plates count : ${plateList.size}")

        val adapter = ScooterSpinnerAdapter(
            view.context,
            android.R.layout.simple_spinner_item,
            plateList,
            false
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinner.adapter = adapter
        // Asks for the first plate to be shown; selectedScooter is filled only once the listener
        // reports a selection.
        binding.spinner.setSelection(0)
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // The position indexes dataList directly, which is valid because plateList and
                // dataList hold the same scooters in the same order.
                selectedScooter = dataList[position]
                LogUtils.instance.logDebug(
                    "SupportFragment",
                    "plate = ${selectedScooter?.plate}" +
                            ", vin = ${selectedScooter?.vin}"
                )
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
        binding.nextButton.setOnClickListener {
            // Passes the user id, nickname, plate and VIN straight from Config and the current
            // selection, and any of them may be null.
            ChatActivity.launch(context, config.tokenData?.userId, config.userProfile?.nickName, selectedScooter?.plate, selectedScooter?.vin)
            // After the chat is started, this screen is popped from the navigation stack.
            Navigation.findNavController(view).navigateUp()
        }
        binding.closeButton.setOnClickListener {
            Navigation.findNavController(view).navigateUp()
        }
    }
}

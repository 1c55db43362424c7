/*
 * Shows service reminders for scooters whose contract is in one of four pending states.
 * onViewCreated filters the user's scooter data from Config, fills a spinner with an all-scooters
 * entry followed by each plate, and submits either the whole filtered list or the one picked
 * scooter to ServiceAdapter. Taps on list items come back through onItemClick. That method sends
 * pending-state scooters to an external webpage with an encoded query and any other state to the
 * service guide.
 */
package com.galmetia.network.ui.message

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.databinding.ServiceFragmentBinding
import app.log.LogUtils
import app.ui.style.ScooterSpinnerAdapter
import app.ui.style.StatusBarStyle
import app.message.ui.ServiceAdapter
import app.message.ui.ServiceFragmentDirections
import com.aihuanhuan.network.R
import com.galmetia.network.MainActivity
import com.galmetia.network.model.Config
import com.galmetia.network.model.UserContract.ContractCode
import com.galmetia.network.remote.ServerResponse
import com.galmetia.network.utils.AutoClearedValue
import com.galmetia.network.utils.navigateSafe
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.kodein
import org.kodein.di.generic.instance
import java.net.URLEncoder

/**
 * 服務頁面。
 */
class ServiceFragment : Fragment(), ServiceAdapter.ServiceClickListener, KodeinAware {

    override val kodein by kodein()

    var binding by AutoClearedValue<ServiceFragmentBinding>(this)

    private val config: Config by instance()

    /**
     * Holds only the pending-state scooters; spinner positions 1..n map to its indices 0..n-1.
     */
    lateinit var scooterEvents: List<ServerResponse.ScooterData>
    /**
     * Keeps the last scooter picked in the spinner; it stays set after the user returns to the
     * all-scooters entry.
     */
    var selectedScooter: ServerResponse.ScooterData? = null

    lateinit var serviceAdapter: ServiceAdapter


    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        binding = ServiceFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The accent status bar color is reapplied every time the page comes back to the front, and
     * the cast requires the host activity to be MainActivity.
     */
    override fun onResume() {
        LogUtils.instance.log("ServiceFragment", "onResume")
        super.onResume()

        // 每次 resume 時都改變 status bar 顏色
        (activity as MainActivity).changeStatusBarUiColor(StatusBarStyle.COLOR_ACCENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LogUtils.instance.log("ServiceFragment", "onViewCreated")

        // 1. 篩選出有待提醒狀態的機車訂單
        scooterEvents = config.userContract?.scooterData!!.asList()
                .filter {
                    // 篩選有需要提醒的機車 scooter contract state
                    it.contractState == ContractCode.PENDING_ACTIVATE.state ||
                            it.contractState == ContractCode.PENDING_RESUME.state ||
                            it.contractState == ContractCode.PENDING_TERMINATE.state ||
                            it.contractState == ContractCode.PENDING_SUSPEND.state
                }

        // 2. 給 spinner 塞資料
        // 使用有需要提醒的機車資料，更新 spinner 內容
        val spinnerItems = ArrayList<String?>().apply {
            // Entry 0 is the all-scooters label and the plates follow in scooterEvents order, so
            // three pending scooters give four spinner items.
            this.add(getString(R.string.service_msg_reminders_all_scooter))
            scooterEvents.forEach { this.add(it.plate) }
        }
        // apply style
        val spinnerAdapter =
                ScooterSpinnerAdapter(view.context,
                                     android.R.layout.simple_spinner_item,
                                     spinnerItems,
                                     true
                )
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        // apply adapter and default position
        binding.spinner.apply {
            adapter = spinnerAdapter
            // Position 0 shows the whole list submitted in step 5.
            setSelection(0)
        }
        // spinner item selection listener
        binding.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // This listener reads serviceAdapter, which is only assigned further down in step 4.
            override fun onItemSelected(parent: AdapterView<*>?,
                                        view: View?,
                                        position: Int,
                                        id: Long) {
                val index = position - 1 // spinner list 多了一個"全部機車"選項在 position = 0，所以這邊要 -1
                // For example, position 2 gives index 1, the second pending scooter, while
                // position 0 gives -1 and takes the else branch.
                if (index >= 0) {
                    selectedScooter = scooterEvents[index]
                    LogUtils.instance.log("ServiceFragment",
                                          "plate = ${selectedScooter?.plate}, vin = ${selectedScooter?.scooterId}, position = $position")
                    // listOfNotNull turns the single selection into a one-element list for the
                    // adapter.
                    serviceAdapter.submitList(listOfNotNull(selectedScooter))
                } else {
                    // Choosing the all-scooters entry shows the full filtered list again, the same
                    // list submitted in step 5.
                    serviceAdapter.submitList(scooterEvents)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }

        // 3. 關閉按鈕
        binding.closeButton.setOnClickListener(CloseClickListener(view))

        // 4. 列表
        binding.recyclerService.apply {
            // The fragment itself is the click listener, so taps arrive in onItemClick.
            serviceAdapter = ServiceAdapter(this@ServiceFragment)
            adapter = serviceAdapter
        }

        // 5. 更新 recycler view 資料
        serviceAdapter.submitList(scooterEvents)
    }

    /**
     * Called when a [ServerResponse.ScooterData] data clicks.
     *
     * @param view The clicked view.
     * @param clickedItem Clicked data.
     */
    override fun onItemClick(view: View, clickedItem: ServerResponse.ScooterData) {

        LogUtils.instance.log("ServiceFragment", "onServiceClicked > scooter:$clickedItem")

        // Taps that arrive when the fragment has no view are dropped, since the NavController is
        // looked up from that view.
        this.view?.let {
            // Navigate to...
            val contractState = ContractCode.byState(clickedItem.contractState)
            when (contractState) {
                // These are the four states kept by the filter in onViewCreated; any other state
                // goes to the service guide.
                ContractCode.PENDING_ACTIVATE,
                ContractCode.PENDING_RESUME,
                ContractCode.PENDING_TERMINATE,
                ContractCode.PENDING_SUSPEND -> {
                    // Navigate to external webpage
                    val data = "screen=${contractState.screen}&vin=${clickedItem.vin}&scooterGuid=${clickedItem.scooterId}"
                            .let { query ->
                                URLEncoder.encode(query, "utf-8")
                            }

                    // The query is URL-encoded as one value, separators included, so = becomes %3D
                    // and & becomes %26, and it travels as a single argument next to the base
                    // address.
                    Navigation.findNavController(it).navigateSafe(
                            ServiceFragmentDirections
                                    .actionServiceFragmentToExternalWebpage("https://my.service.example/web-request/user-token/shortcut/",
                                                                            data
                                    )
                    )
                }

                else -> {
                    // Just navigate to Service Guide Page
                    Navigation.findNavController(it).navigateSafe(
                            ServiceFragmentDirections
                                    .actionServiceFragmentToServiceGuideFragment(
                                            sourcePage = null,
                                            sourceId = null
                                    )
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        LogUtils.instance.log("ServiceFragment", "onDestroyView")
    }

    /**
     *  關閉按鈕，點擊後會關閉此頁面(Fragment)。
     */
    class CloseClickListener(private val view: View) :
            View.OnClickListener {

        override fun onClick(v: View) {
            // Navigation uses the view given to the constructor, not the clicked view v.
            Navigation.findNavController(view).navigateUp()
        }
    }
}

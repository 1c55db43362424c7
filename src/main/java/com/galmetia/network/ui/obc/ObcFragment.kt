/*
 * Runs a charging flow in one screen by swapping child page fragments into one container and
 * driving a Bluetooth charger session. switchToPage puts a new child in, and a child lifecycle
 * callback maps whichever child resumes back to a Page stored in the view model, so the main
 * button acts on the page actually shown. The button walks from the tutorials to scooter
 * selection, then checks the network and Bluetooth, fetches the scooter's details, and scans for
 * and connects to its device. A command sent on the bill check page gets a result that picks the
 * charging or pay issue page. The BleThread lives from onViewCreated to onDestroyView and is
 * rebuilt on retry.
 */
package com.galmetia.network.ui.obc

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatButton
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import app.scooter.ble.BleListener
import app.scooter.ble.BleThread
import app.scooter.ble.ChargerCallback
import com.aihuanhuan.network.R
import app.log.LogUtils
import app.databinding.ObcContentBinding
import com.galmetia.network.model.Config
import com.galmetia.network.model.Resource
import com.galmetia.network.model.ScooterDetail
import com.galmetia.network.model.Status
import com.galmetia.network.utils.AutoClearedValue
import com.galmetia.network.viewModel.ObcViewModel
import com.galmetia.network.viewModel.ScooterViewModel
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class ObcFragment : Fragment(), KodeinAware {

    //region KODEIN
    override val kodein by closestKodein()
    /**
     * Supplies the token JSON and service host sent with the charging command on the bill check
     * page.
     */
    private val config: Config by instance()
    //endregion KODEIN

    //region DATA BINDING
    var binding by AutoClearedValue<ObcContentBinding>(this)
    //endregion DATA BINDING

    //region SCOOTER VIEW MODEL
    val scooterViewModel: ScooterViewModel by instance()
    //endregion SCOOTER VIEW MODEL

    private val viewModel = ObcViewModel()
    /**
     * Keeps viewModel.currentPage in step with the child that really resumed, instead of the one
     * last requested.
     */
    private val fragmentCallbacks = object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            super.onFragmentResumed(fm, f)
            LogUtils.instance.logDebug(TAG, "onFragmentResumed")
            // Any child type not listed here counts as TUTORIAL_1.
            val page = when (f) {
                is TutorialFragment -> {
                    when (f.step) {
                        TutorialFragment.Step.First -> Page.TUTORIAL_1
                        TutorialFragment.Step.Second -> Page.TUTORIAL_2
                    }
                }
                is BtWifiErrorFragment -> {
                    Page.BT_WIFI_ERROR
                }
                is BillCheckFragment -> {
                    Page.BILL_CHECK
                }
                is PayIssueFragment -> {
                    Page.PAY_ISSUE
                }
                is ChargingFragment -> {
                    Page.CHARGING
                }
                is ScooterSelectFragment -> {
                    Page.SCOOTER_SELECT
                }
                else -> Page.TUTORIAL_1
            }
            // currentPage is written only here. It changes when the new child resumes, not when
            // switchToPage is called. So a press before the commit takes effect still acts on the
            // old page.
            viewModel.currentPage = page
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        LogUtils.instance.logDebug(TAG, "onActivityCreated")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtils.instance.logDebug(TAG, "onCreateView")
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_obc,
            container,
            false
        )
        return binding.root
    }

    override fun onDestroy() {
        LogUtils.instance.logDebug(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onDestroyView() {
        LogUtils.instance.logDebug(TAG, "onDestroyView")
        super.onDestroyView()
        // Paired with the registration in onViewCreated, so a recreated view does not leave a
        // second callback behind.
        childFragmentManager.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
        boneBleThread.release()
    }

    override fun onDetach() {
        LogUtils.instance.logDebug(TAG, "onDetach")
        super.onDetach()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtils.instance.logDebug(TAG, "onViewCreated")
        binding.viewModel = viewModel
        // false limits the callback to direct children of obc_page, not fragments nested inside
        // them.
        childFragmentManager.registerFragmentLifecycleCallbacks(fragmentCallbacks, false)
        switchToPage(Page.TUTORIAL_1)
        initBleThread()

        // The !! fails fast if the layout lacks this button.
        requireView().findViewById<ImageButton>(R.id.obc_close)!!
            .setOnClickListener(CloseClickListener(view))

        // The main button's action depends on the current page: it advances the tutorial, starts
        // connecting, retries, sends the charge command or leaves the screen.
        requireView().findViewById<AppCompatButton>(R.id.obc_btn)!!.setOnClickListener {
            when (viewModel.currentPage) {
                Page.TUTORIAL_1 -> switchToPage(Page.TUTORIAL_2)
                Page.TUTORIAL_2 -> switchToPage(Page.SCOOTER_SELECT)
                Page.SCOOTER_SELECT -> {
                     // Goes on to the network check, the scooter detail fetch and the scan. The
                     // page changes later, from the BLE callbacks.
                     startConnect()
                }
                Page.BT_WIFI_ERROR -> {
                    // Releases the old thread before building a new one, so that a retry starts
                    // with a fresh BleThread and callback.
                    boneBleThread.release()
                    initBleThread()
                    switchToPage(Page.SCOOTER_SELECT)
                }
                Page.BILL_CHECK -> {
                    // The command is sent only while the link is still up. If it has dropped, the
                    // user is sent to the error page, whose button reconnects.
                    if (boneBleThread.isBleConnected()) {
                        var str = arrayOf(
                            config.tokenDataJsonStr,
                            scooterViewModel.currentScooterId,
                            config.serviceHost?.webServiceUrl ?: "https://mobile.example/WebService/"
                        )
                        // The reply comes back through onChargerResult with command 3005.
                        boneBleThread.startCharging(3005, str)
                    } else {
                        switchToPage(Page.BT_WIFI_ERROR)
                    }
                }
                Page.PAY_ISSUE -> {
                    val nav = Navigation.findNavController(it)
                    // Both navigation arguments are passed as null.
                    nav.navigate(ObcDirections.actionToPayIssue(null, null))
                }
                Page.CHARGING -> {
                    val nav = Navigation.findNavController(it)
                    // From the charging page, the main button leaves this screen.
                    nav.navigateUp()
                }

                else -> {}
            }
        }

        // Undo only steps back from the second tutorial page, and does nothing on any other page.
        requireView().findViewById<AppCompatButton>(R.id.obc_btn_undo)!!.setOnClickListener {
            when (viewModel.currentPage) {
                Page.TUTORIAL_2 -> switchToPage(Page.TUTORIAL_1)
                else -> {}
            }
        }
    }

    private fun startScan(bleDevice: String) {
        LogUtils.instance.logDebug(TAG, "try to Scan $bleDevice")
        boneBleThread.startScan(bleDevice, "")
    }

    /**
     * Builds a BleThread from the fragment's current context and sets up the callbacks that move
     * the flow on after a scan or connect.
     */
    private fun initBleThread() {
        val context = context
        boneBleThread = BleThread(context, TAG)
        boneBleThread.setup(object : ChargerCallback {
            override fun onStatus(status: Int): Boolean {
                LogUtils.instance.logDebug(TAG, "onChargerNotify")

                return false
            }

            override fun onConnect(): Boolean {
                LogUtils.instance.logDebug(TAG, "onConnect")
                // A connection ends the loading state started in startConnect and moves to the
                // bill check page.
                viewModel.loading = false
                switchToPage(Page.BILL_CHECK)
                return false
            }

            override fun onScanTimeout() {
                LogUtils.instance.logDebug(TAG, "onScanTimeout")
                // If the scan finds nothing in time, loading is cleared and the error page shows,
                // whose button rebuilds the thread.
                viewModel.loading = false
                switchToPage(Page.BT_WIFI_ERROR)
            }

            override fun onScanStart() {
                LogUtils.instance.logDebug(TAG, "onScanStart")
            }

            override fun onScanStop() {
                LogUtils.instance.logDebug(TAG, "onScanStop")
            }

            override fun onChargerResult(
                command: Int,
                result: Int,
                params: Array<String>
            ): Boolean {
                LogUtils.instance.logDebug(TAG, "onChargerCommandRes")
                // Only results for command 3005 change the page. Every other command's result is
                // ignored.
                when (command) {
                    // Result 103 goes to CHARGING. Result 104, and any other value, goes to
                    // PAY_ISSUE.
                    3005 -> when (result) {
                        103 -> {
                            LogUtils.instance.logDebug(
                                "DebugObcFragment",
                                "onChargerCommandRes(),RenewTokenRes.SUCCESS,$result"
                            )
                            switchToPage(Page.CHARGING)
                        }
                        104 -> {
                            LogUtils.instance.logDebug(
                                "DebugObcFragment",
                                "onChargerCommandRes(),RenewTokenRes.FAIL,$result"
                            )
                            switchToPage(Page.PAY_ISSUE)
                        }
                        else -> {
                            LogUtils.instance.logDebug(
                                "DebugObcFragment",
                                "onChargerCommandRes()" + command + "," + result
                            )
                            switchToPage(Page.PAY_ISSUE)
                        }
                    }
                    else -> {
                    }
                }
                return false
            }

            override fun onData(cmd: Int, data: ByteArray): Boolean {
                return false
            }

            override fun onDisconnect(): Boolean {
                return false

            }
        })
        // the listener instance is created but not attached to the thread
        BleCallback()
    }

    /**
     * Checks connectivity, looks up the selected scooter's details and scans for its Bluetooth
     * address. Every failure ends on BT_WIFI_ERROR.
     */
    private fun startConnect() {
        LogUtils.instance.logDebug("ObcFragment", "startConnect currentScooterId <${scooterViewModel.currentScooterId}>")

        // The check needs an active connected network and an enabled Bluetooth adapter. For
        // example, Wi-Fi up with Bluetooth off gives false, which shows the error page.
        var hasConnection = false
        context?.let {
            val cm = it.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = cm.activeNetworkInfo
            hasConnection = activeNetwork?.isConnected ?: false
        }

        // A device without a Bluetooth adapter returns null here, which counts as disabled.
        hasConnection = hasConnection and BluetoothAdapter.getDefaultAdapter().let {
            it?.isEnabled ?: false
        }

        LogUtils.instance.logDebug(TAG, "hasConnection <$hasConnection>")

        if (hasConnection) {
            // loading stays true through a successful scan. Only onConnect, onScanTimeout or a
            // failure below clears it.
            viewModel.loading = true
            // A missing scooter id goes to the error path after the elvis.
            scooterViewModel.currentScooterId?.let {
                // The observer follows this fragment's view, so a detail that comes after the view
                // is gone is dropped.
                scooterViewModel.getScooterDetail(it).observe(viewLifecycleOwner, object : Observer<Resource<ScooterDetail?>> {
                    // Each call to startConnect observes a new LiveData from getScooterDetail. A
                    // SUCCESS without a btmac is handled the same way as ERROR.
                    override fun onChanged(t: Resource<ScooterDetail?>?) {
                        t?.let { resource->
                            LogUtils.instance.logDebug(TAG, "Status ${resource.status}")
                            when (resource.status) {
                                Status.ERROR -> {
                                    switchToPage(Page.BT_WIFI_ERROR)
                                    viewModel.loading = false
                                }
                                Status.SUCCESS -> {
                                    val bleDevice = resource.data?.btmac

                                    if (null != bleDevice) {
                                        startScan(bleDevice)
                                    } else {
                                        switchToPage(Page.BT_WIFI_ERROR)
                                        viewModel.loading = false
                                    }
                                }
                                Status.LOADING -> {
                                    viewModel.loading = true
                                }
                            }
                        }
                    }
                })
            } ?: let {
                switchToPage(Page.BT_WIFI_ERROR)
                viewModel.loading = false
            }
        } else {
            // loading was never set on this path, so it is not cleared.
            switchToPage(Page.BT_WIFI_ERROR)
        }
    }

    /**
     * Always builds a new child instance, even for the page already shown. replace drops the old
     * child, and the commit is asynchronous.
     */
    private fun switchToPage(page: Page) {
        LogUtils.instance.logDebug(TAG, "switchToPage $page")
        val fragment = when (page) {
            Page.TUTORIAL_1 -> TutorialFragment(TutorialFragment.Step.First)
            Page.TUTORIAL_2 -> TutorialFragment(TutorialFragment.Step.Second)
            Page.SCOOTER_SELECT -> ScooterSelectFragment()
            Page.BT_WIFI_ERROR -> BtWifiErrorFragment()
            Page.BILL_CHECK -> BillCheckFragment()
            Page.PAY_ISSUE -> PayIssueFragment()
            Page.CHARGING -> ChargingFragment()
        }

        childFragmentManager.beginTransaction().replace(R.id.obc_page, fragment).commit()
    }

    /**
     * Closes the screen by navigating up from the clicked view's nav controller.
     */
    private class CloseClickListener(val anchor: View) : View.OnClickListener {
        override fun onClick(v: View?) {
            val nav = Navigation.findNavController(v!!)
            nav.navigateUp()
        }
    }

    private class BleCallback : BleListener {

    }

    //region BLE THREAD
    private lateinit var boneBleThread:BleThread
    //endregion BLE THREAD

    companion object {
        private const val TAG = "ObcFragment"
    }

    /**
     * The pages of the flow. Each maps to one child fragment type in switchToPage, and back again
     * in fragmentCallbacks.
     */
    enum class Page {
        TUTORIAL_1,
        TUTORIAL_2,
        SCOOTER_SELECT,
        BT_WIFI_ERROR,
        BILL_CHECK,
        PAY_ISSUE,
        CHARGING
    }
}

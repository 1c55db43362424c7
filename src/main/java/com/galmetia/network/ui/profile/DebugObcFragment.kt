/*
 * Runs a debug screen that drives one BleThread. Creating the view makes the thread, and
 * onViewCreated hands it an ObcEventLogger as its ChargerCallback. The connect button then starts
 * a scan, and the renew button sends command 3005 with the stored token, an app id and the service
 * URL. ObcEventLogger only writes log lines, returns false from every Boolean callback, and sorts
 * charger results by command and result code. The close button and onDestroyView both release the
 * thread and null the field, so whichever runs first does the work and the other finds null.
 */
package com.galmetia.network.ui.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import app.binding.Id
import app.log.LogUtils
import app.scooter.ble.BleThread
import app.scooter.ble.ChargerCallback
import app.scooter.ble.DebugObcCallback
import com.aihuanhuan.network.R
import com.galmetia.network.model.Config
import com.galmetia.network.ui.control.FlatButton
import com.galmetia.network.ui.control.ImageButton
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

class DebugObcFragment : Fragment(), KodeinAware {


    override val kodein by closestKodein()

    /**
     * Resolved on first use from the Kodein container that closestKodein finds, and here that
     * first use is the renew button's click.
     */
    private val config by instance<Config>()
    private var obcConnection: BleThread? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A new BleThread is made each time the view is created. The close button, or the view's
        // end however the screen is left, releases it and sets it to null, after which every ?.
        // call on it does nothing.
        obcConnection = BleThread(activity, "debugObc")
        return inflater.inflate(R.layout.fragment_debug_obc, container, false)

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        LogUtils.instance.logWarn(TAG, "onViewCreated")
        // The logger is passed to the thread before any button listener is set, so it is in place
        // before a scan or command can be started.
        obcConnection?.setup(ObcEventLogger())
        obcConnection?.let { conn ->
            EmptyObcCallback()
        }

        // The !! throws a NullPointerException at once if the inflated layout has no view with
        // this id.
        requireView().findViewById<ImageButton>(Id.close_button)!!.setOnClickListener {
            // Navigation goes up first and the release follows in the same click; when
            // onDestroyView runs later it finds null and skips a second release.
            this@DebugObcFragment.view?.let { Navigation.findNavController(it).navigateUp() }
            obcConnection?.release()
            obcConnection = null
        }

        requireView().findViewById<FlatButton>(Id.connect_sc)!!.setOnClickListener {
            // Scans with a fixed device address and an empty second argument; once the field is
            // null, a tap does nothing.
            obcConnection?.startBleScan("FD:49:13:1A:96:E1","")
        }

        requireView().findViewById<FlatButton>(Id.renew_policy)!!.setOnClickListener {
            obcConnection?.isBleConnected()
            // The order is token, app id, then host URL; when serviceHost or its webServiceUrl is
            // null, the literal URL in the elvis branch is sent instead.
            val renewArgs = arrayOf(
                config.tokenDataJsonStr,
                "YOUR_APP_ID",
                config.serviceHost?.webServiceUrl ?: "https://api-dev.example:8081/WebService/"
            )
            // 3005 requests a token renewal
            obcConnection?.startCharging(3005, renewArgs)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        obcConnection?.release()
        obcConnection = null
    }


    class EmptyObcCallback: DebugObcCallback {

    }
    /**
     * Nested rather than inner, so it holds no reference to the fragment; it reaches TAG through
     * the enclosing companion object.
     */
    class ObcEventLogger : ChargerCallback {
        override fun onDisconnect(): Boolean {
            LogUtils.instance.logDebug(TAG, "onDisconnect()")
            return false
        }

        override fun onConnect(): Boolean {
            LogUtils.instance.logDebug(TAG, "onConnect()")
            return false
        }

        override fun onScanStop() {
            LogUtils.instance.logDebug(TAG, "onScanStop()")

        }

        override fun onScanTimeout() {
            LogUtils.instance.logDebug(TAG, "onScanTimeout()")

        }

        override fun onScanStart() {
            LogUtils.instance.logDebug(TAG, "onScanStart()")
        }

        override fun onData(sourceId: Int, data: ByteArray?): Boolean {
            // Only the method name is logged, so neither sourceId nor the bytes appear in the log.
            LogUtils.instance.logDebug(TAG, "onNotification()")
            return false
        }

        override fun onStatus(status: Int): Boolean {
            LogUtils.instance.logDebug(TAG, "onChargerNotify()")
            return false

        }

        /**
         * For example, command 3005 with result 103 logs RenewTokenRes.SUCCESS and with 104 logs
         * FAIL; 3005 with 105, or any other command, logs the raw ids, with no separator between
         * onChargerCommandRes() and the command id.
         */
        override fun onChargerResult(commandId: Int, resultId: Int, resultData: Array<String>?): Boolean {
            when (commandId) {
                3005 -> {
                    when (resultId) {

                        103 -> {
                            LogUtils.instance.logDebug(
                                TAG, "onChargerCommandRes()," +
                                        "RenewTokenRes.SUCCESS," + resultId
                            )
                        }
                        104 -> {
                            LogUtils.instance.logDebug(
                                TAG, "onChargerCommandRes()," +
                                        "RenewTokenRes.FAIL," + resultId
                            )
                        }
                        else -> {
                            LogUtils.instance.logDebug(
                                TAG, "onChargerCommandRes()" + commandId +
                                        "," + resultId
                            )
                        }
                    }
                }
                else -> {
                    LogUtils.instance.logDebug(TAG, "onChargerCommandRes()" + commandId + "," + resultId)
                }
            }

            return false
        }
    }

    companion object {
        private const val TAG = "DebugObcFragment"
    }

}

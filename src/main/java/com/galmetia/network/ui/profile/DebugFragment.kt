/*
 * A debug screen that lets a tester set a debug latitude, longitude and account, which are written
 * into the injected Config whenever the screen pauses. Buttons step the coordinates in small
 * increments, log every operating station or cluster from GoStationRepository, wipe station data,
 * or open other debug and EULA screens. The push token and app signature SHA1 are shown in
 * editable fields. All views are looked up through the fragment's current view, so they are only
 * usable between onCreateView and onDestroyView.
 */
package com.galmetia.network.ui.profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.aihuanhuan.network.R
import app.log.LogUtils
import com.galmetia.network.model.Config
import com.galmetia.network.push.MyPushMsgService
import app.repository.GoStationRepository
import app.util.Utils
import com.galmetia.network.utils.showToast
import com.galmetia.network.viewModel.MapViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance

/**
 * Config, MapViewModel and GoStationRepository are resolved from the nearest Kodein container the
 * first time each property is read, not when the fragment is created.
 */
class DebugFragment : Fragment(), KodeinAware {
    override val kodein: Kodein by closestKodein()
    private val config: Config by instance()
    private val mapViewModel: MapViewModel by instance()
    private val goStationRepository: GoStationRepository by instance()

    /**
     * Each getter runs findViewById on every read and returns null when there is no view, so every
     * call made through these properties with ?. does nothing then.
     */
    private val latitude_input get() = view?.findViewById<EditText>(R.id.latitude_input)
    private val longitude_input get() = view?.findViewById<EditText>(R.id.longitude_input)
    private val my_account2_input get() = view?.findViewById<EditText>(R.id.my_account2_input)
    private val edit_push_token get() = view?.findViewById<EditText>(R.id.edit_push_token)
    private val edit_debug get() = view?.findViewById<EditText>(R.id.edit_debug)
    private val close_button get() = view?.findViewById<View>(R.id.close_button)
    private val dump_db_go_station get() = view?.findViewById<Button>(R.id.dump_db_go_station)
    private val dump_db_cluster get() = view?.findViewById<Button>(R.id.dump_db_cluster)
    private val clean_gs get() = view?.findViewById<Button>(R.id.clean_gs)
    private val debugobc get() = view?.findViewById<Button>(R.id.debugobc)
    private val lat_plus get() = view?.findViewById<Button>(R.id.lat_plus)
    private val lat_minus get() = view?.findViewById<Button>(R.id.lat_minus)
    private val lon_plus get() = view?.findViewById<Button>(R.id.lon_plus)
    private val lon_minus get() = view?.findViewById<Button>(R.id.lon_minus)
    private val to_eula get() = view?.findViewById<Button>(R.id.to_eula)
    private val to_subscribe get() = view?.findViewById<Button>(R.id.to_subscribe)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_debugsettings, container, false)
    }

    /**
     * Runs on every pause, so values typed here are kept even when leaving by the back stack
     * rather than the close button. A cleared latitude or longitude keeps the stored value.
     */
    override fun onPause() {
        super.onPause()
        if (latitude_input?.text?.isNotEmpty() == true)
            // Text that is not a valid float, such as a lone "-", makes toFloat throw here.
            config.debugLat = latitude_input?.text.toString().toFloat()
        if (longitude_input?.text?.isNotEmpty() == true)
            config.debugLon = longitude_input?.text.toString().toFloat()
        if(my_account2_input?.text?.isNotEmpty() == true)
            // The account text is stored exactly as typed, with no trimming.
            config.debugMyAccount =  my_account2_input?.text.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Going up pauses this fragment, so onPause stores the typed values before the screen goes
        // away.
        close_button?.setOnClickListener {
            this.view?.let { v ->
                Navigation.findNavController(v).navigateUp()
            }
        }

        dump_db_go_station?.setOnClickListener {
            // The coroutine runs on a background dispatcher and is not tied to the fragment's
            // lifecycle, so it can finish after the screen has closed.
            GlobalScope.launch {
                val list = goStationRepository.getOperatingGSForDebug()
                list.forEach { dto ->
                    LogUtils.instance.logInfo("SettingsFragment", dto.toSimpleString())
                }
                withContext(Dispatchers.Main) {
                    // activity is null once the fragment is detached, and requireActivity would
                    // then throw, so the toast is skipped.
                    if (activity != null)
                        requireActivity().showToast("DUMP DB COMPLETE")
                }
            }
        }

        dump_db_cluster?.setOnClickListener {
            GlobalScope.launch {
                goStationRepository.getAllClusters().forEach { cluster ->
                    LogUtils.instance.logInfo("SettingsFragment", cluster.toSimpleString())
                }
                withContext(Dispatchers.Main) {
                    if (activity != null)
                        requireActivity().showToast("DUMP DB COMPLETE")
                }
            }
        }

        clean_gs?.setOnClickListener {
            // Clears the map's in-memory data, then the stored stations, then the GS last-update
            // marker, so no stale timestamp stays behind once the data is gone.
            mapViewModel.clearMapData()
            goStationRepository.clearAll()
            config.setLastUpdate(Config.LastUpdate.GS, null)
        }

        debugobc?.setOnClickListener {
            this.view?.let { v ->
                val action = DebugFragmentDirections.actionDebugFragmentToDebugObc()
                Navigation.findNavController(v).navigate(action)
            }
        }

        // The fields are filled from Config each time the view is created, so they show the last
        // values onPause saved.
        latitude_input?.setText(
            config.debugLat.toString())

        longitude_input?.setText(
            config.debugLon.toString())

        lat_plus?.setOnClickListener {
            // Each press steps latitude by 0.0009, for example 25.0 becomes about 25.0009. Float
            // rounding can add extra digits to the text. A cleared field has nothing to step.
            if (latitude_input?.text?.isEmpty() == true) return@setOnClickListener
            var lat = latitude_input?.text.toString().toFloat()
            lat += 0.0009f
            latitude_input?.setText(lat.toString())
        }

        lat_minus?.setOnClickListener {
            // Mirror of lat_plus: each press lowers latitude by 0.0009, for example 25.0 becomes
            // about 24.9991.
            if (latitude_input?.text?.isEmpty() == true) return@setOnClickListener
            var lat = latitude_input?.text.toString().toFloat()
            lat -= 0.0009f
            latitude_input?.setText(lat.toString())
        }

        lon_plus?.setOnClickListener {
            if (longitude_input?.text?.isEmpty() == true) return@setOnClickListener
            var lon = longitude_input?.text.toString().toFloat()
            // Longitude steps by 0.001, a little more than the latitude step, for example 121.5
            // becomes about 121.501.
            lon += 0.001f
            longitude_input?.setText(lon.toString())
        }

        lon_minus?.setOnClickListener {
            if (longitude_input?.text?.isEmpty() == true) return@setOnClickListener
            var lon = longitude_input?.text.toString().toFloat()
            lon -= 0.001f
            longitude_input?.setText(lon.toString())
        }

        to_eula?.setOnClickListener{
            this.view?.let { v ->
                val action = DebugFragmentDirections.actionDebugFragmentToEula(true)
                Navigation.findNavController(v).navigate(action)
            }
        }

        to_subscribe?.setOnClickListener{
            this.view?.let {

            }
        }

        // The "token: " prefix is part of the text, so a copied value includes it;
        // BufferType.EDITABLE keeps the text editable and selectable.
        edit_push_token?.setText("token: ${MyPushMsgService.getToken()}",
                TextView.BufferType.EDITABLE)

        edit_debug?.run {
            // requireContext does not throw here because the fragment is attached while
            // onViewCreated runs.
            setText("sha1: ${Utils.getSignatureSha1(requireContext())}",
                TextView.BufferType.EDITABLE)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

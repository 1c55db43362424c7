package app.base.common.ui.scanner

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.nfc.NfcAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.FragmentNfcScanBinding
import app.databinding.FragmentNfcScanBindingImpl
import com.aihuanhuan.network.R

/**
 * The NFC page of BarcodeOrNFCScanner: while shown, tags are dispatched to the hosting activity,
 * whose onNewIntent reads the serial number; cancel closes the scanner without a result.
 */
class NfcScannerFragment : Fragment() {

    private lateinit var binding: FragmentNfcScanBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNfcScanBindingImpl(null, inflater.inflate(R.layout.fragment_nfc_scan, container, false))
        binding.cancelScanButton.setOnClickListener { cancelScan() }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        val activity = requireActivity()
        val intent = Intent(activity, activity.javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val pendingIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE)
        NfcAdapter.getDefaultAdapter(activity)?.enableForegroundDispatch(activity, pendingIntent, null, null)
    }

    override fun onPause() {
        NfcAdapter.getDefaultAdapter(requireActivity())?.disableForegroundDispatch(requireActivity())
        super.onPause()
    }
}

/** Both pages' cancel: closes the scanner without a result. */
internal fun Fragment.cancelScan() = requireActivity().run {
    setResult(Activity.RESULT_CANCELED)
    finish()
}

package app.base.common.ui.scanner

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.databinding.FragmentBarcodeScanBinding
import app.databinding.FragmentBarcodeScanBindingImpl
import com.aihuanhuan.network.R
import com.google.zxing.Result
import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * The barcode page of BarcodeOrNFCScanner: the camera preview decodes a barcode, whose text goes
 * back to the launching page as the battery serial number; cancel closes the scanner without one.
 */
class BarcodeScannerFragment : Fragment(), ZXingScannerView.ResultHandler {

    private lateinit var binding: FragmentBarcodeScanBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBarcodeScanBindingImpl(null, inflater.inflate(R.layout.fragment_barcode_scan, container, false))
        binding.cbFlashlight.setOnCheckedChangeListener { _, isChecked -> binding.scannerView.flash = isChecked }
        // the binding keeps no field for cancel: it closes the scanner without a result, as the NFC page's does
        binding.root.requireViewById<View>(R.id.cancel_scan).setOnClickListener { cancelScan() }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        binding.scannerView.setResultHandler(this)
        binding.scannerView.startCamera()
    }

    override fun onPause() {
        binding.scannerView.stopCamera()
        super.onPause()
    }

    override fun handleResult(rawResult: Result) {
        requireActivity().run {
            setResult(Activity.RESULT_OK, Intent()
                .putExtra("battery_serial_number", rawResult.text)
                .putExtra("key_extra_type", 1409))
            finish()
        }
    }
}

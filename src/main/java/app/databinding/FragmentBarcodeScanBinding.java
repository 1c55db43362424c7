/*
 * Abstract base for the barcode scan layout's binding: it keeps three of the views handed over by
 * the generated subclass as public fields and inflates the layout through the data binding
 * runtime.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.CustomizeQRScannerView;
import com.galmetia.network.ui.control.FlatButton;

public abstract class FragmentBarcodeScanBinding extends ViewDataBinding {
    public final CheckBox cbFlashlight;
    public final RelativeLayout rootLayout;
    public final CustomizeQRScannerView scannerView;
    public FragmentBarcodeScanBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FlatButton cancelScan
        , CheckBox cbFlashlight
        , RelativeLayout rootLayout
        , CustomizeQRScannerView scannerView
        , View statusBarSpace
        , TextView titleBarSpace
        , LinearLayout uuidButtonView
    ) {
        // The local field count is passed straight through; cancelScan, statusBarSpace,
        // titleBarSpace and uuidButtonView are accepted but not kept.
        super(_bindingComponent, _root, _localFieldCount);
        this.cbFlashlight = cbFlashlight;
        this.rootLayout = rootLayout;
        this.scannerView = scannerView;
    }
    /**
     * The cast relies on the runtime returning this layout's binding, which the mapper builds as
     * FragmentBarcodeScanBindingImpl when the root tag matches.
     */
    public static FragmentBarcodeScanBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (FragmentBarcodeScanBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_barcode_scan, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}

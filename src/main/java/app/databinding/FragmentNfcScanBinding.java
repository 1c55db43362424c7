/*
 * Holds the NFC scan layout's cancel button and inflates that layout through the data binding
 * library, which supplies the concrete subclass.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.FlatButton;

public abstract class FragmentNfcScanBinding extends ViewDataBinding {

    @NonNull
    public final FlatButton cancelScanButton;

    /**
     * Takes four views in the order the subclass casts them but keeps only cancelScan, exposed as
     * cancelScanButton. description, nfcScanFigure and title are dropped.
     */
    public FragmentNfcScanBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.galmetia.network.ui.control.FlatButton cancelScan
        , com.galmetia.network.ui.control.FlatButton description
        , android.widget.ImageView nfcScanFigure
        , com.galmetia.network.ui.control.FlatButton title
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cancelScanButton = cancelScan;
    }

    @NonNull
    public static FragmentNfcScanBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The cast throws ClassCastException if the binding the library picks for
        // R.layout.fragment_nfc_scan is not this type.
        return (FragmentNfcScanBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_nfc_scan, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

}

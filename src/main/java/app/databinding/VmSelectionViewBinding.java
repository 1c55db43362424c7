/*
 * Base type for the station selection panel, which keeps five of the panel's views. It declares
 * four setters through which a parent binding pushes the map state, view model, contract and
 * selected marker. markerData is a public bindable field that the concrete setter writes before
 * notifying observers.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galmetia.network.model.UserContract;
import com.galmetia.network.model.marker.MarkerData;
import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.viewModel.MapViewModel;

import app.map.ui.MapEventHandler;

public abstract class VmSelectionViewBinding extends ViewDataBinding {

    @NonNull
    public final FlatButton appointButton;

    @NonNull
    public final FlatButton addressButton;

    @NonNull
    public final FlatButton availabilityText;

    @NonNull
    public final FlatButton stationTitle;

    @NonNull
    public final LinearLayout contentLayout;

    @Bindable
    public MarkerData markerData;

    /**
     * The view parameters arrive in the subclass's cast order; goStationType is accepted without
     * being kept.
     */
    public VmSelectionViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.galmetia.network.ui.control.FlatButton addressButton
        , com.galmetia.network.ui.control.FlatButton appointButton
        , com.galmetia.network.ui.control.FlatButton availabilityText
        , com.galmetia.network.ui.control.FlatButton stationTitle
        , android.widget.LinearLayout goStationType
        , android.widget.LinearLayout contentLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addressButton = addressButton;
        this.appointButton = appointButton;
        this.availabilityText = availabilityText;
        this.stationTitle = stationTitle;
        this.contentLayout = contentLayout;
    }

    /**
     * The concrete binding implements these setters. There, setViewModel and setMarkerData request
     * a rebind, while setState and setContract only store the value.
     */
    public abstract void setState(@Nullable MapEventHandler state);
    public abstract void setViewModel(@Nullable MapViewModel viewModel);
    public abstract void setContract(@Nullable UserContract contract);
    public abstract void setMarkerData(@Nullable MarkerData markerData);
}

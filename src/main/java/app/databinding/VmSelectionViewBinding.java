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

/**
 * The selection overlay shown in the map layout. A parent pushes presenter, view model, contract
 * and marker into it through the four abstract setters.
 */
public abstract class VmSelectionViewBinding extends ViewDataBinding {

    @NonNull
    public final FlatButton appointButton;

    @NonNull
    public final FlatButton firstButton;

    @NonNull
    public final FlatButton secondButton;

    @NonNull
    public final FlatButton thirdButton;

    @NonNull
    public final LinearLayout contentLayout;

    /**
     * Bindable. Subclasses read it in executeBindings after setMarkerData.
     */
    @Bindable
    public MarkerData markerData;

    /**
     * Parameter order must match the casts in the subclass. goStationType is accepted but not
     * stored.
     */
    public VmSelectionViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.galmetia.network.ui.control.FlatButton firstButton
        , com.galmetia.network.ui.control.FlatButton appointButton
        , com.galmetia.network.ui.control.FlatButton secondButton
        , com.galmetia.network.ui.control.FlatButton thirdButton
        , android.widget.LinearLayout goStationType
        , android.widget.LinearLayout contentLayout
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.appointButton = appointButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.contentLayout = contentLayout;
    }

    /**
     * Each implementation decides which of these inputs affect its views.
     */
    public abstract void setState(@Nullable MapEventHandler state);
    public abstract void setViewModel(@Nullable MapViewModel viewModel);
    public abstract void setContract(@Nullable UserContract contract);
    public abstract void setMarkerData(@Nullable MarkerData markerData);
}

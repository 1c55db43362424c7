/*
 * Abstract base for the map detail panel's binding: it holds the panel's views as final fields and
 * four variables that the generated subclass writes through the abstract setters. The subclass
 * passes views in a fixed parameter order and reads the variables whenever it rebinds.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import com.galmetia.network.model.UserContract;
import com.galmetia.network.model.marker.MarkerData;
import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.viewModel.MapViewModel;

import app.map.ui.MapEventHandler;

public abstract class MapDetailViewBinding extends ViewDataBinding {
    public final FlatButton availabilityText;
    public final ImageView stationImage;
    public final FlatButton stationTitle;
    public final FlatButton openHoursText;
    public final LinearLayout footerView;
    public final ImageView markerIcon;
    public final LinearLayout markerDetail;
    public final FlatButton addressButton;
    public final CoordinatorLayout rootView;
    public final NestedScrollView scrollView;
    public final FlatButton chargingTitle;
    /**
     * The four variable fields are assigned only by the setters in the subclass; they start null,
     * and both executeBindings and the click handler check for null before use.
     */
    public UserContract user;
    public MarkerData marker;
    public MapEventHandler listener;
    public MapViewModel viewModel;
    /**
     * The parameter order must match the slot casts in MapDetailViewBindingImpl. addressTitle,
     * contentView, flexPlanHint, footerLayout, goStationInfo, goStationSubtitle, goStationType and
     * openHoursTitle are not stored.
     */
    public MapDetailViewBinding(Object _bindingComponent, View _root, int _localFieldCount
        , FlatButton addressButton
        , FlatButton addressTitle
        , LinearLayout contentView
        , FlatButton availabilityText
        , FlatButton flexPlanHint
        , ImageView markerIcon
        , View footerLayout
        , LinearLayout goStationInfo
        , LinearLayout goStationSubtitle
        , FlatButton stationTitle
        , LinearLayout goStationType
        , FlatButton chargingTitle
        , LinearLayout markerDetail
        , CoordinatorLayout rootView
        , FlatButton openHoursText
        , FlatButton openHoursTitle
        , LinearLayout footerView
        , ImageView stationImage
        , NestedScrollView scrollView
    ) {
        // Only 11 of the 19 views are assigned; each final field must be set exactly once here or
        // the class will not compile.
        super(_bindingComponent, _root, _localFieldCount);
        this.addressButton = addressButton;
        this.availabilityText = availabilityText;
        this.markerIcon = markerIcon;
        this.stationTitle = stationTitle;
        this.chargingTitle = chargingTitle;
        this.markerDetail = markerDetail;
        this.rootView = rootView;
        this.openHoursText = openHoursText;
        this.footerView = footerView;
        this.stationImage = stationImage;
        this.scrollView = scrollView;
    }
    /**
     * Each setter stores the value, sets its dirty bit, notifies the property change and requests
     * a rebind; setViewModel also registers for the view model's own change events.
     */
    public abstract void setUser(UserContract User);
    public abstract void setMarker(MarkerData Marker);
    public abstract void setListener(MapEventHandler Listener);
    public abstract void setViewModel(MapViewModel viewModel);
}

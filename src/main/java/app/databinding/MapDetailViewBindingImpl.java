/*
 * Binds a selected map marker, the signed-in user and the map view model to the marker detail
 * panel, and turns clicks on the address button and footer into calls on the event handler and
 * view model. Setters and observable callbacks set bits in mDirtyFlags and request a rebind;
 * executeBindings takes and clears those bits under the lock, computes values only for the groups
 * whose bits are set, then pushes them to views, mostly through the map binding adapters of the
 * binding component. The marker's off-peak fare observable is registered again whenever the marker
 * or fare changes, so its updates reach onFieldChange.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;
import androidx.databinding.ObservableBoolean;

import com.galmetia.network.model.UserContract;
import com.galmetia.network.model.marker.MarkerData;
import com.galmetia.network.viewModel.MapViewModel;

import app.map.ui.MapBindingAdapters;
import app.map.ui.MapEventHandler;

import androidx.databinding.DataBindingComponent;

/**
 * Implementing the position click callback lets both listeners created in the constructor route
 * back to onItemClick with their source id.
 */
public class MapDetailViewBindingImpl extends MapDetailViewBinding implements app.ui.listener.PositionClickListener.Callback  {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 0 to 10 are the views whose tags are cleared in the constructor, and the ids here take
     * slots 11 to 19. Views are paired by slot, not by id name: slot 17 becomes addressTitle.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.aihuanhuan.network.R.id.marker_detail, 11);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.go_station_type, 12);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.go_station_subtitle, 13);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.flex_plan_hint, 14);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.content_view, 15);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.go_station_info, 16);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.address_title, 17);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.open_hours_title, 18);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.footer_view, 19);
    }
    public final com.galmetia.network.ui.control.FontTextView mboundView2;
    public final android.view.View.OnClickListener mCallback2;
    public final android.view.View.OnClickListener mCallback1;

    /**
     * The slot count of 20 must exceed the highest slot used, 19, or the casts in the private
     * constructor would index past the array.
     */
    public MapDetailViewBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private MapDetailViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 local fields are the off-peak fare observable (id 0) and viewModel (id 1),
        // matching the switch in onFieldChange.
        super(bindingComponent, root, 2
            , (com.galmetia.network.ui.control.FlatButton) bindings[9]
            , (com.galmetia.network.ui.control.FlatButton) bindings[17]
            , (android.widget.LinearLayout) bindings[15]
            , (com.galmetia.network.ui.control.FlatButton) bindings[6]
            , (com.galmetia.network.ui.control.FlatButton) bindings[14]
            , (android.widget.ImageView) bindings[4]
            , (android.view.View) bindings[19]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.LinearLayout) bindings[13]
            , (com.galmetia.network.ui.control.FlatButton) bindings[3]
            , (android.widget.LinearLayout) bindings[12]
            , (com.galmetia.network.ui.control.FlatButton) bindings[5]
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (com.galmetia.network.ui.control.FlatButton) bindings[10]
            , (com.galmetia.network.ui.control.FlatButton) bindings[18]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (androidx.core.widget.NestedScrollView) bindings[7]
            );
        // Fails early when no binding component was supplied, since executeBindings calls
        // getMapBindingAdapters() on it for most views.
        ensureBindingComponentIsNotNull(MapBindingAdapters.class);
        // Tags on the bound views are cleared after mapping; setRootTag then links the root view
        // to this binding.
        this.addressButton.setTag(null);
        this.availabilityText.setTag(null);
        this.markerIcon.setTag(null);
        this.stationTitle.setTag(null);
        this.chargingTitle.setTag(null);
        this.rootView.setTag(null);
        // The pin type text, slot 2.
        this.mboundView2 = (com.galmetia.network.ui.control.FontTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.openHoursText.setTag(null);
        this.footerView.setTag(null);
        this.stationImage.setTag(null);
        this.scrollView.setTag(null);
        setRootTag(root);
        // Source ids 2 and 1 must match the cases in onItemClick.
        mCallback2 = new app.ui.listener.PositionClickListener(this, 2);
        mCallback1 = new app.ui.listener.PositionClickListener(this, 1);
        // Runs last so the callbacks and views assigned above exist before the first rebind is
        // requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Every guard in executeBindings() includes 0x20, so this single bit makes the next pass bind
                // everything, including click listeners that are set only under 0x20.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Worked case: setUser alone sets 0x4, and the next pass recomputes only the flex-plan
     * drawable, because 0x4 appears in no guard other than 0x24.
     */
    @Override
    public void setUser(UserContract User) {
        this.user = User;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }
    @Override
    public void setMarker(MarkerData Marker) {
        this.marker = Marker;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.marker);
        super.requestRebind();
    }
    /**
     * 0x10 is in none of the guards in executeBindings, so a new listener triggers a pass that
     * changes no view; onItemClick reads this.listener at click time instead.
     */
    @Override
    public void setListener(MapEventHandler Listener) {
        this.listener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }
    @Override
    public void setViewModel(MapViewModel viewModel) {
        // Local field id 1 matches case 1 of onFieldChange, whose change sets the same bit
        // 0x2.
        updateRegistration(1, viewModel);
        this.viewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Local ids come from the updateRegistration calls: 0 for the marker's off-peak fare, 1 for
     * viewModel. Returning true makes the runtime schedule a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 : {
                ObservableBoolean offPeakFare = (ObservableBoolean) object;
                return onChangeOffPeakFare(fieldId);
            }
            case 1 : {
                MapViewModel viewModel = (MapViewModel) object;
                return onChangeViewModel(fieldId);
            }
        }
        return false;
    }
    /**
     * Only fieldId 0, the change id an ObservableBoolean sends when set, marks the fare dirty; any
     * other id returns false and causes no rebind.
     */
    public final boolean onChangeOffPeakFare(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Reacts only to whole-object changes of the view model (fieldId 0); a change reported for a
     * single property id is ignored and does not redraw the charging title.
     */
    public final boolean onChangeViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed in one locked step, so a setter running during this pass
        // sets fresh bits that schedule a later pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Variables are read into locals once, so every view in this pass sees the same values
        // even if a setter runs meanwhile.
        UserContract user = this.user;
        MarkerData marker = this.marker;
        MapViewModel viewModel = this.viewModel;
        ObservableBoolean markerHasOffPeakFare = null;
        int markerIconVisibility = 0;
        Drawable flexPlanDrawable = null;
        String markerAddress = null;
        String markerName = null;
        int rootViewVisibility = 0;
        // 0x24 covers a user change or a full rebind. Example: a flex-plan user yields the
        // discount indicator drawable, while a non-flex or null user leaves flexPlanDrawable null,
        // which clears the icon image below.
        if ((dirtyFlags & 0x24L) != 0) {
            boolean userIsFlexPlan = false;
            if(user != null) {
                userIsFlexPlan = user.isFlexPlan();
            }
            if(userIsFlexPlan) {
                    dirtyFlags |= 0x80L;
            }
            else {
                    dirtyFlags |= 0x40L;
            }
            if (userIsFlexPlan) {
                int sdkInt = Build.VERSION.SDK_INT;
                flexPlanDrawable = this.markerIcon.getContext().getDrawable(com.aihuanhuan.network.R.drawable.discount_indicator);
            }
        }
        // The outer guard 0x2b is the union of the inner 0x28 and 0x29 guards plus the viewModel
        // bit 0x2, so it is entered whenever either inner block might run.
        if ((dirtyFlags & 0x2bL) != 0) {
            if ((dirtyFlags & 0x28L) != 0) {
                if(marker != null) {
                    markerAddress = marker.getAddress();
                    markerName = marker.getName();
                }
                boolean markerIsNull = marker == null;
                if(markerIsNull) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
                // A null marker hides the whole panel with GONE; address and name then stay null
                // but are still passed to the adapters below.
                rootViewVisibility = markerIsNull ? View.GONE : View.VISIBLE;
            }
            if ((dirtyFlags & 0x29L) != 0) {
                if(marker != null) {
                    // With a null marker the registration below is given null, which drops the
                    // listener from any earlier marker's fare observable.
                    markerHasOffPeakFare = marker.getHasOffPeakFare();
                }
                // Id 0 matches case 0 of onFieldChange. Its bit 0x1 is part of the 0x29
                // guard, so a fare change reruns this block.
                updateRegistration(0, markerHasOffPeakFare);
                boolean hasOffPeakFare = false;
                if(markerHasOffPeakFare != null) {
                    hasOffPeakFare = markerHasOffPeakFare.get();
                }
                if(hasOffPeakFare) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
                // markerIconVisibility starts at 0, which equals View.VISIBLE, so the icon shows
                // only when the fare is true. Example: a false fare or a null observable gives
                // GONE.
                if (!hasOffPeakFare) {
                    markerIconVisibility = View.GONE;
                }
            }
        }
        if ((dirtyFlags & 0x20L) != 0) {
            this.addressButton.setOnClickListener(mCallback2);
            this.footerView.setOnClickListener(mCallback1);
        }
        // Runs on a marker change or a full rebind; each adapter call gets the marker or its
        // fields, including null when the marker has been cleared.
        if ((dirtyFlags & 0x28L) != 0) {
            mBindingComponent.getMapBindingAdapters().bindGsAddress(this.addressButton, markerAddress);
            mBindingComponent.getMapBindingAdapters().bindAvailabilityText(this.availabilityText, marker);
            mBindingComponent.getMapBindingAdapters().bindGsTitle(this.stationTitle, markerName);
            this.rootView.setVisibility(rootViewVisibility);
            mBindingComponent.getMapBindingAdapters().bindPinType(this.mboundView2, marker);
            mBindingComponent.getMapBindingAdapters().bindAvailableTime(this.openHoursText, marker);
            mBindingComponent.getMapBindingAdapters().loadGsImage(this.stationImage, marker);
            mBindingComponent.getMapBindingAdapters().scrollToTop(this.scrollView, marker);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // A null drawable here clears the indicator when the user is not on the flex plan.
            this.markerIcon.setImageDrawable(flexPlanDrawable);
        }
        if ((dirtyFlags & 0x29L) != 0) {
            this.markerIcon.setVisibility(markerIconVisibility);
        }
        // 0x2a rebinds the charging title when viewModel or marker changes.
        if ((dirtyFlags & 0x2aL) != 0) {
            mBindingComponent.getMapBindingAdapters().bindChargingTitle(this.chargingTitle, viewModel, marker);
        }
    }
    // source 2 is the address button, source 1 the footer
    @Override
    public final void onItemClick(int sourceId , android.view.View callbackArg_0) {
        // Case 2 forwards the click with the view model's last known location and active marker,
        // but only when both listener and viewModel are set; otherwise the click does nothing.
        // Case 1 needs only the view model.
        switch(sourceId) {
            case 2: {
                app.map.ui.MapEventHandler listener1 = this.listener;
                com.galmetia.network.viewModel.MapViewModel viewModel1 = this.viewModel;
                if (listener1 != null && viewModel1 != null) {
                    listener1.navigateToMarker(callbackArg_0, viewModel1.getLastKnownLocation(), viewModel1.getActiveMarker());
                }
                break;
            }

            case 1: {
                com.galmetia.network.viewModel.MapViewModel viewModel2 = this.viewModel;
                if (viewModel2 != null) {
                    viewModel2.toggleDetail();
                }
                break;
            }
        }
    }
    // dirty flags: 0x1 off-peak fare observable, 0x2 viewModel, 0x4 user, 0x8 marker,
    // 0x10 listener, 0x20 full rebind
    public  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Dispatches by id to the typed setters, so a value of the wrong type for a known id throws
     * ClassCastException; unknown ids return false and leave all state unchanged.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.user == variableId) {
            setUser((UserContract) variable);
        }
        else if (BR.marker == variableId) {
            setMarker((MarkerData) variable);
        }
        else if (BR.listener == variableId) {
            setListener((MapEventHandler) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((MapViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

/*
 * Binds the map screen layout to a message view model, a map view model and a presenter, using a
 * 64-bit dirtyFlags mask in which each observed source and each variable owns one bit. Setters and
 * change callbacks only set bits and request a rebind. executeBindings later takes and clears the
 * mask under the object's lock, recomputes just the values whose masks overlap it, and pushes them
 * to the views and to the included detail binding. Bit 0x100 marks a full rebind and is part of
 * every mask. A click on the navigate panel goes through onItemClick to the presenter.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;
import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.lifecycle.LiveData;

import app.map.ui.MapBindingAdapters;
import app.map.ui.MapEventHandler;
import app.ui.listener.PositionClickListener;

import com.aihuanhuan.network.R;
import com.galmetia.network.model.User;
import com.galmetia.network.model.UserContract;
import com.galmetia.network.model.marker.MarkerData;
import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.ui.map.MapContainer;
import com.galmetia.network.viewModel.MapViewModel;
import com.galmetia.network.viewModel.MessageViewModel;

public class MapFragmentBindingImpl extends MapFragmentBinding implements PositionClickListener.Callback  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        // Declares one include under root slot 0: the map_detail_view layout, whose binding lands
        // in slot 9 of the bindings array.
        sIncludes.setIncludes(
            0, new String[] {"map_detail_view"}, new int[] {9}, new int[] {R.layout.map_detail_view});
        // Maps view ids to slots in the array that mapBindings fills; for example btn_my_location
        // lands in slot 17, which the private constructor passes on as locationButton.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.map_loading, 11);
        sViewsWithIds.put(R.id.map, 10);
        sViewsWithIds.put(R.id.main_panel, 14);
        sViewsWithIds.put(R.id.avatar, 15);
        sViewsWithIds.put(R.id.notification_view, 12);
        sViewsWithIds.put(R.id.notification_description, 13);
        sViewsWithIds.put(R.id.button_support, 16);
        sViewsWithIds.put(R.id.btn_my_location, 17);
        sViewsWithIds.put(R.id.contractBanner, 8);
    }
    /**
     * The avatar image in slot 2; the base class has no field for it, and it is the target of
     * loadAvatar.
     */
    public final ImageView mboundView2;
    /**
     * Listener created with id 1 and this binding as its callback; it is attached to navigatePanel
     * only on a full rebind.
     */
    public final View.OnClickListener mCallback1;

    public MapFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Collects the 18 views and included bindings of the layout into an array and hands it to
        // the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private MapFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 7 as the local field count, one for each registration slot 0 to 6 handled in
        // onFieldChange; the array slots must follow the order of the base constructor's
        // parameters.
        super(bindingComponent, root, 7
            , (CardView) bindings[15]
            , (ImageView) bindings[7]
            , (ImageView) bindings[16]
            , (View) bindings[8]
            , (CardView) bindings[4]
            , (View) bindings[3]
            , (ConstraintLayout) bindings[14]
            , (FrameLayout) bindings[10]
            , (MapContainer) bindings[0]
            , (MapDetailViewBinding) bindings[9]
            , (View) bindings[1]
            , (RelativeLayout) bindings[11]
            , (LinearLayout) bindings[5]
            , (FlatButton) bindings[13]
            , (RelativeLayout) bindings[12]
            , (FlatButton) bindings[6]
            , (ImageView) bindings[17]
            );
        // Throws if no binding component was given; the avatar step in executeBindings reads its
        // adapters.
        this.ensureBindingComponentIsNotNull(MapBindingAdapters.class);
        // Clears tags only on the expression-bound views in slots 0 to 7; the views reached
        // through sViewsWithIds are left alone.
        this.navigateArrow.setTag(null);
        this.contractCard.setTag(null);
        this.newMessageDot.setTag(null);
        this.mapContainer.setTag(null);
        this.markerOverlay.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.navigatePanel.setTag(null);
        this.navigateButton.setTag(null);
        this.setRootTag(root);
        this.mCallback1 = new PositionClickListener(this, 1);
        // The field initializer has already set dirtyFlags to all ones; this replaces that value
        // with 0x100 and requests the first pass.
        this.invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down, so LiveData used inside the detail panel is observed with
        // this lifecycle.
        this.mapDetail.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x100 belongs to every mask tested in
                // executeBindings and so on its own reruns every step.
                dirtyFlags = 0x100L;
        }
        mapDetail.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work if this binding has unprocessed bits or the included detail binding
        // does.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (mapDetail.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration or updateLiveDataRegistration, and
        // slot n maps to bit 1<<n (slot 4 gives 0x10). Unknown slots return false.
        switch (localFieldId) {
            case 0 : {
                MapDetailViewBinding mapDetailView = (MapDetailViewBinding) object;
                return onChangeMapDetailView(fieldId);
            }
            case 1 : {
                LiveData<?> currentMarker = (LiveData<?>) object;
                return onChangeCurrentMarker(fieldId);
            }
            case 2 : {
                MessageViewModel messageViewModel = (MessageViewModel) object;
                return onChangeMessageViewModel(fieldId);
            }
            case 3 : {
                ObservableField<?> contract = (ObservableField<?>) object;
                return onChangeContract(fieldId);
            }
            case 4 : {
                LiveData<?> hasNewMessage = (LiveData<?>) object;
                return onChangeHasNewMessage(fieldId);
            }
            case 5 : {
                MapViewModel mapViewModel = (MapViewModel) object;
                return onChangeMapViewModel(fieldId);
            }
            case 6 : {
                ObservableField<?> userProfile = (ObservableField<?>) object;
                return onChangeUserProfile(fieldId);
            }
        }
        return false;
    }
    /**
     * Like the handlers below, it marks its bit and returns true only for fieldId 0; any other id
     * is ignored.
     */
    public final boolean onChangeMapDetailView(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeCurrentMarker(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMessageViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeContract(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeHasNewMessage(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMapViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeUserProfile(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setMessageViewModel(MessageViewModel MessageViewModel) {
        // Moves observation in slot 2 from the previous model to this one, so a change the model
        // notifies sets bit 0x4 through onChangeMessageViewModel.
        updateRegistration(2, MessageViewModel);
        this.messageViewModel = MessageViewModel;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.messageViewModel);
        super.requestRebind();
    }
    @Override
    public void setMapPresenter(MapEventHandler MapPresenter) {
        // The presenter is not registered for observation, so only a call to this setter sets bit
        // 0x80 and passes the listener to the detail panel again.
        this.mapPresenter = MapPresenter;
        synchronized(this) {
            dirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(BR.mapPresenter);
        super.requestRebind();
    }
    @Override
    public void setMapViewModel(MapViewModel MapViewModel) {
        // Bit 0x20 overlaps every map-related mask, so a new map model recomputes the marker,
        // contract, avatar and detail view model.
        updateRegistration(5, MapViewModel);
        this.mapViewModel = MapViewModel;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.mapViewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // The bits are taken and cleared under the lock, so a bit set by a change during this pass
        // survives for the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Each local keeps its default unless its block runs. The view updates below test the same
        // masks as the blocks, so a default is never pushed out by a block that was skipped.
        float markerAlpha = 0.0F;
        MessageViewModel messageViewModel = this.messageViewModel;
        MapEventHandler mapPresenter = this.mapPresenter;
        MapViewModel mapViewModel = this.mapViewModel;
        boolean markerAvailable = false;
        int newMessageDotVisibility = 0;
        int contractCardVisibility = 0;
        int markerOverlayVisibility = 0;
        int navigatePanelVisibility = 0;
        MarkerData currentMarkerLiveDataGetValue = null;
        UserContract contractLiveDataGetValue = null;
        String userProfileLiveDataGetValueGetAvatar = null;

        // 0x114 is the full rebind 0x100 plus hasNewMessage 0x10 plus messageViewModel 0x4. For
        // example, setMessageViewModel sets 0x4, which passes this test but not 0x16a, so only the
        // dot is updated.
        if ((dirtyFlags & 0x114L) != 0) {
            LiveData<Boolean> hasNew1 = null;
            if (messageViewModel != null) {
                // read messageViewModel.hasNewMessage
                hasNew1 = messageViewModel.getHasNewMessage();
            }
            // Points LiveData slot 4 at the current model's hasNewMessage, or drops it when the
            // model is null, so later values arrive through onChangeHasNewMessage.
            updateLiveDataRegistration(4, hasNew1);

            // A null model or a LiveData with no value unboxes to false, so the newMessageDot is
            // INVISIBLE.
            boolean hasNew = safeUnbox(hasNew1 != null ? hasNew1.getValue() : null);
            if ((dirtyFlags & 0x114L) != 0) {
                if (hasNew) {
                        dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x20000L;
                }
            }
            newMessageDotVisibility = hasNew ? View.VISIBLE : View.INVISIBLE;
        }
        // 0x16a combines the masks of the three map blocks below: currentMarker 0x2, contract 0x8,
        // mapViewModel 0x20, userProfile 0x40 and the full rebind.
        if ((dirtyFlags & 0x16aL) != 0) {

                // 0x122 covers the full rebind, a new map model or a change of the currentMarker
                // LiveData.
                if ((dirtyFlags & 0x122L) != 0) {
                        LiveData<MarkerData> currentMarker = null;
                        if (mapViewModel != null) {
                            // read mapViewModel.currentMarkerData
                            currentMarker = mapViewModel.getCurrentMarkerData();
                        }
                        // The marker LiveData in slot 1 is observed only once a lifecycle owner
                        // has been set through setLifecycleOwner.
                        updateLiveDataRegistration(1, currentMarker);

                        if (currentMarker != null) {
                            currentMarkerLiveDataGetValue = currentMarker.getValue();
                        }
                        // With no marker, markerAvailable stays false: alpha 0.3, navigate panel
                        // disabled, contract card VISIBLE, marker overlay GONE, navigate panel
                        // INVISIBLE.
                        if (currentMarkerLiveDataGetValue != null) {
                            markerAvailable = currentMarkerLiveDataGetValue.isAvailable();
                        }
                        if ((dirtyFlags & 0x122L) != 0) {
                                if (markerAvailable) {
                                        dirtyFlags |= 0x400L;
                                }
                                else {
                                        dirtyFlags |= 0x200L;
                                }
                        }
                        boolean hasMarker = currentMarkerLiveDataGetValue != null;
                        if ((dirtyFlags & 0x122L) != 0) {
                                if (hasMarker) {
                                        dirtyFlags |= 0x10000L;
                                }
                                else {
                                        dirtyFlags |= 0x8000L;
                                }
                        }
                        if ((dirtyFlags & 0x122L) != 0) {
                                if (hasMarker) {
                                        dirtyFlags |= 0x800L | 0x2000L;
                                }
                                else {
                                        dirtyFlags |= 0x1000L | 0x4000L;
                                }
                        }
                        // an unavailable marker dims the navigate arrow and button
                        markerAlpha = markerAvailable ? 1.0F : 0.3F;
                        // Example: a marker that is present but unavailable gives alpha 0.3, the
                        // contract card INVISIBLE, the overlay and navigate panel VISIBLE, and the
                        // panel disabled.
                        contractCardVisibility = hasMarker ? View.INVISIBLE : View.VISIBLE;
                        markerOverlayVisibility = hasMarker ? View.VISIBLE : View.GONE;
                        navigatePanelVisibility = hasMarker ? View.VISIBLE : View.INVISIBLE;
                }
                // 0x128 covers the full rebind, the map model or the contract. The contract is an
                // ObservableField, so slot 3 uses updateRegistration rather than the LiveData
                // variant. A contract change sets only 0x8, so only mapDetail.setUser runs below.
                if ((dirtyFlags & 0x128L) != 0) {
                        ObservableField<UserContract> contractLiveData = null;
                        if (mapViewModel != null) {
                            // read mapViewModel.contract
                            contractLiveData = mapViewModel.getContract();
                        }
                        updateRegistration(3, contractLiveData);

                        if (contractLiveData != null) {
                            // read mapViewModel.contract.value
                            contractLiveDataGetValue = contractLiveData.get();
                        }
                }
                // 0x160 covers the full rebind, the map model or userProfile; the avatar url stays
                // null when the model, the field or the user is null.
                if ((dirtyFlags & 0x160L) != 0) {
                        ObservableField<User> userProfileLiveData = null;
                        if (mapViewModel != null) {
                            // read mapViewModel.userProfile
                            userProfileLiveData = mapViewModel.getUserProfile();
                        }
                        updateRegistration(6, userProfileLiveData);

                        User userProfileLiveDataGetValue = null;
                        if (userProfileLiveData != null) {
                            // read mapViewModel.userProfile.value
                            userProfileLiveDataGetValue = userProfileLiveData.get();
                        }
                        if (userProfileLiveDataGetValue != null) {
                            // read mapViewModel.userProfile.value.photoUrl
                            userProfileLiveDataGetValueGetAvatar = userProfileLiveDataGetValue.getPhotoUrl();
                        }
                }
        }
        if ((dirtyFlags & 0x122L) != 0) {
                        // View.setAlpha needs API level 11, hence the version check.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                        this.navigateArrow.setAlpha(markerAlpha);
                        this.navigateButton.setAlpha(markerAlpha);
                    }
            this.contractCard.setVisibility(contractCardVisibility);
            // Passes null to the detail binding when there is no current marker.
            this.mapDetail.setMarker(currentMarkerLiveDataGetValue);
            this.markerOverlay.setVisibility(markerOverlayVisibility);
            this.navigatePanel.setVisibility(navigatePanelVisibility);
            this.navigatePanel.setEnabled(markerAvailable);
        }
        if ((dirtyFlags & 0x114L) != 0) {
            this.newMessageDot.setVisibility(newMessageDotVisibility);
        }
        if ((dirtyFlags & 0x128L) != 0) {
            this.mapDetail.setUser(contractLiveDataGetValue);
        }
        if ((dirtyFlags & 0x120L) != 0) {
            // Runs only on a full rebind or a new map model, not on marker or contract changes.
            this.mapDetail.setViewModel(mapViewModel);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            this.mapDetail.setListener(mapPresenter);
        }
        if ((dirtyFlags & 0x160L) != 0) {
            // Goes through the binding component's adapters, which is why the constructor requires
            // a component; a null url is passed as is.
            this.mBindingComponent.getMapBindingAdapters().loadAvatar(this.mboundView2, userProfileLiveDataGetValueGetAvatar);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            // The listener object never changes, so it is attached only on a full rebind.
            this.navigatePanel.setOnClickListener(mCallback1);
        }
        // Runs the detail binding's own pending work after this binding has pushed the marker,
        // user, model and listener into it.
        executeBindingsOn(mapDetail);
    }
    @Override
    public final void onItemClick(int position, View view) {
        MapEventHandler mapPresenter = this.mapPresenter;
        MapViewModel mapViewModel = this.mapViewModel;
        if (mapPresenter != null && mapViewModel != null) {
            mapPresenter.navigateToMarker(view
                , mapViewModel.getLastKnownLocation()
                , mapViewModel.getActiveMarker());
        }
    }
    /**
     * Every method writes this under this object's lock; the constructor's invalidateAll replaces
     * the all-ones start value with 0x100.
     */
    public long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Dispatches by BR id to the typed setters, and returns false for any id other than these
        // three.
        boolean variableSet = true;
        if (BR.messageViewModel == variableId) {
            setMessageViewModel((MessageViewModel) variable);
        }
        else if (BR.mapPresenter == variableId) {
            setMapPresenter((MapEventHandler) variable);
        }
        else if (BR.mapViewModel == variableId) {
            setMapViewModel((MapViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

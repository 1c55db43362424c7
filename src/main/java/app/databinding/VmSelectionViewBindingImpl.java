/*
 * Binds the station selection panel to the currently selected marker. A parent binding calls the
 * four setters; setMarkerData and setViewModel set a dirty bit and request a rebind.
 * executeBindings then reads the name and address from the marker and hides the content layout
 * when there is no marker. It hands the views to MapBindingAdapters methods obtained from the
 * binding component. Only the markerData and invalidate-all bits drive a view update, so the
 * adapters run on the first bind and on each marker change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;

import com.aihuanhuan.network.R;

import app.map.ui.MapBindingAdapters;
import app.map.ui.MapEventHandler;

public class VmSelectionViewBindingImpl extends VmSelectionViewBinding {

    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    public static final SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        viewIdMap = new SparseIntArray();
        // Only two views are found by id. Slots 1 to 4 are located without entries here, giving
        // seven slots with the root at 0.
        viewIdMap.put(R.id.go_station_type, 5);
        viewIdMap.put(R.id.btn_appoint, 6);
    }
    // views
    @NonNull
    public final com.galmetia.network.ui.control.FontTextView detailText;
    // variables
    @Nullable
    private com.galmetia.network.model.UserContract mContract;
    @Nullable
    private MapEventHandler mState;
    @Nullable
    private com.galmetia.network.viewModel.MapViewModel mViewModel;

    public VmSelectionViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, includedLayouts, viewIdMap));
    }
    private VmSelectionViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves observer slot 0, used for the view model.
        super(bindingComponent, root, 1
            , (com.galmetia.network.ui.control.FlatButton) bindings[3]
            , (com.galmetia.network.ui.control.FlatButton) bindings[6]
            , (com.galmetia.network.ui.control.FlatButton) bindings[4]
            , (com.galmetia.network.ui.control.FlatButton) bindings[2]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            );
        // Every adapter call reads the adapters from mBindingComponent. This check throws at
        // construction when no component was supplied, instead of failing on the first bind.
        ensureBindingComponentIsNotNull(MapBindingAdapters.class);
        // Tags are cleared on the views that executeBindings writes to, including the root
        // contentLayout.
        this.addressButton.setTag(null);
        this.availabilityText.setTag(null);
        this.stationTitle.setTag(null);
        this.contentLayout.setTag(null);
        // detailText has no id entry; it is kept here because bindPinType writes to it.
        this.detailText = (com.galmetia.network.ui.control.FontTextView) bindings[1];
        this.detailText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is invalidate-all and falls in the 0x12 mask, so the first bind runs every
                // adapter.
                mDirtyFlags = 0x10L;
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

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 exists; a whole-object change on the view model sets 0x1.
        switch (localFieldId) {
            case 0 : {
                com.galmetia.network.viewModel.MapViewModel viewModel = (com.galmetia.network.viewModel.MapViewModel) object;
                return onChangeViewModel(fieldId);
            }
        }
        return false;
    }
    public final boolean onChangeViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setContract(@Nullable com.galmetia.network.model.UserContract Contract) {
        this.mContract = Contract;
    }
    @Override
    public void setState(@Nullable MapEventHandler State) {
        this.mState = State;
    }
    @Override
    public void setViewModel(@Nullable com.galmetia.network.viewModel.MapViewModel ViewModel) {
        // Registers the model in slot 0 so its notifications reach onFieldChange; a new object
        // replaces the earlier registration.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Override
    public void setMarkerData(@Nullable com.galmetia.network.model.marker.MarkerData markerData) {
        // markerData is a plain field and is not observed; a new marker reaches the views only
        // through this setter, which sets 0x2.
        this.markerData = markerData;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.markerData);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; bits set during the bind schedule another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String markerDataName = null;
        int markerDataNameEmptyViewGONEViewVISIBLE = 0;
        java.lang.String markerDataAddress = null;
        boolean markerDataNameEmpty = false;
        com.galmetia.network.model.marker.MarkerData markerData = this.markerData;

        // 0x12 is markerData or invalidate-all. Example: setting markerData to null gives 0x2, so
        // name and address stay null, markerDataNameEmpty is true and contentLayout becomes GONE.
        // A non-null marker gives VISIBLE with its name and address.
        if ((dirtyFlags & 0x12L) != 0) {

                    if (markerData != null) {
                        // read markerData.name
                        markerDataName = markerData.getName();
                        // read markerData.address
                        markerDataAddress = markerData.getAddress();
                    }


                    // no marker selected
                    markerDataNameEmpty = (markerData) == (null);
                if((dirtyFlags & 0x12L) != 0) {
                    if(markerDataNameEmpty) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // hide the content when no marker is selected
                markerDataNameEmptyViewGONEViewVISIBLE = ((markerDataNameEmpty) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // The adapters are called with null arguments when no marker is selected.
        if ((dirtyFlags & 0x12L) != 0) {

            mBindingComponent.getMapBindingAdapters().bindGsAddress(this.addressButton, markerDataAddress);
            mBindingComponent.getMapBindingAdapters().bindAvailabilityText(this.availabilityText, markerData);
            mBindingComponent.getMapBindingAdapters().bindGsTitle(this.stationTitle, markerDataName);
            this.contentLayout.setVisibility(markerDataNameEmptyViewGONEViewVISIBLE);
            mBindingComponent.getMapBindingAdapters().bindPinType(this.detailText, markerData);
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): markerData
        flag 4 (0x10L): invalidate all
        flag 5 (0x20L): markerData != null ? View.VISIBLE
        flag 6 (0x40L): markerData == null ? View.GONE
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Routes by BR id and returns false for unknown ids. contract and state go through setters
        // that store the value without requesting a rebind.
        if (BR.contract == variableId) {
            setContract((com.galmetia.network.model.UserContract) variable);
        }
        else if (BR.state == variableId) {
            setState((MapEventHandler) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((com.galmetia.network.viewModel.MapViewModel) variable);
        }
        else if (BR.markerData == variableId) {
            setMarkerData((com.galmetia.network.model.marker.MarkerData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

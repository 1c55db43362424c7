/*
 * Binds the map controls layout to a MapViewModel and a MapEventHandler and forwards derived
 * values into an included selection view binding. The two setters and onFieldChange OR bits into
 * mDirtyFlags and request a rebind. executeBindings snapshots and clears the flags, re-reads only
 * the view model parts whose bits are set, and pushes them into mapControls. It then runs that
 * child's bindings in the same pass. invalidateAll, hasPendingBindings and setLifecycleOwner each
 * cover the child too, so the pair behaves as one binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.aihuanhuan.network.R;
import com.galmetia.network.model.UserContract;
import com.galmetia.network.model.marker.MarkerData;
import com.galmetia.network.viewModel.MapViewModel;

import app.map.ui.MapEventHandler;

public class MapControlsBindingImpl extends MapControlsBinding {

    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    public static final SparseIntArray viewIdMap;
    static {
        // The root (slot 0) includes one vm_selection_view layout, whose binding mapBindings
        // places in slot 1. Named views take slots 2 to 8, giving nine slots in all.
        includedLayouts = new ViewDataBinding.IncludedLayouts(9);
        includedLayouts.setIncludes(0, new String[]{"vm_selection_view"}, new int[]{1},
                new int[]{R.layout.vm_selection_view});
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.title_bar, 2);
        viewIdMap.put(R.id.close_button, 3);
        viewIdMap.put(R.id.title, 4);
        viewIdMap.put(R.id.map, 5);
        viewIdMap.put(R.id.map_loading, 6);
        viewIdMap.put(R.id.btn_search, 7);
        viewIdMap.put(R.id.btn_my_location, 8);
    }

    public MapControlsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, includedLayouts, viewIdMap));
    }
    private MapControlsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 4 reserves observer slots 0 to 3. These match the ids used by
        // updateRegistration, updateLiveDataRegistration and the onFieldChange switch.
        super(bindingComponent, root, 4
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (com.galmetia.network.ui.control.ImageButton) bindings[3]
            , (android.widget.FrameLayout) bindings[5]
            , (com.galmetia.network.ui.map.MapContainer) bindings[0]
            , (app.databinding.VmSelectionViewBinding) bindings[1]
            , (android.widget.RelativeLayout) bindings[6]
            , (com.galmetia.network.ui.control.FlatButton) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            );
        // Clears the marker tag on the root view cast from bindings[0].
        this.container.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the invalidate-all bit. Every mask in executeBindings includes it, so
                // the next bind recomputes and pushes every value.
                mDirtyFlags = 0x20L;
        }
        // Invalidates the child as well, so executeBindingsOn rebinds it fully on the next pass.
        mapControls.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A child with pending work counts as pending here, because this binding's executeBindings
        // is what runs the child's bindings.
        if (mapControls.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given at registration. object is the observed value and is only
        // cast, because the handlers need just fieldId.
        switch (localFieldId) {
            case 0 : {
                app.databinding.VmSelectionViewBinding selectionView = (app.databinding.VmSelectionViewBinding) object;
                return onChangeSelectionView(fieldId);
            }
            case 1 : {
                MapViewModel viewModel = (MapViewModel) object;
                return onChangeViewModel(fieldId);
            }
            case 2 : {
                LiveData<MarkerData> markerData = (LiveData<MarkerData>) object;
                return onChangeMarkerData(fieldId);
            }
            case 3 : {
                ObservableField<UserContract> contract = (ObservableField<UserContract>) object;
                return onChangeContract(fieldId);
            }
        }
        return false;
    }
    public final boolean onChangeSelectionView(int fieldId) {
        // fieldId 0 means the whole object changed. Any other property id is ignored and reports
        // that no rebind is needed.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMarkerData(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Flag 0x4 makes the next bind re-read currentMarker's value and push it into
                    // mapControls.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeContract(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Flag 0x8 makes the next bind re-read getContract().get().
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner, so its LiveData observers follow the same lifecycle.
        mapControls.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public void setMapViewModel(@Nullable com.galmetia.network.viewModel.MapViewModel mapViewModel) {
        // Registers the view model in slot 1 so its change notifications reach onChangeViewModel.
        // Passing a different object replaces the old registration.
        updateRegistration(1, mapViewModel);
        this.mapViewModel = mapViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.mapViewModel);
        super.requestRebind();
    }
    @Override
    public void setMapPresenter(@Nullable MapEventHandler mapPresenter) {
        // The presenter is not registered for change notifications; only calling this setter again
        // sets flag 0x10.
        this.mapPresenter = mapPresenter;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.mapPresenter);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared under the lock. Changes that arrive during the bind set
        // fresh bits and trigger a later rebind instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galmetia.network.model.marker.MarkerData stateCurrentMarkerValue = null;
        androidx.lifecycle.LiveData<com.galmetia.network.model.marker.MarkerData> viewModelCurrentMarker = null;
        com.galmetia.network.viewModel.MapViewModel viewModel = mapViewModel;
        com.galmetia.network.model.UserContract viewModelContractData = null;
        ObservableField<com.galmetia.network.model.UserContract> viewModelContract = null;
        MapEventHandler state = mapPresenter;

        // 0x2e covers viewModel, currentMarker, contract and invalidate-all, which are all the
        // inputs to the reads below.
        if ((dirtyFlags & 0x2eL) != 0) {
            // Example: only the marker LiveData fired (0x4), so this block runs but the 0x2a
            // contract block does not, leaving viewModelContractData null. The matching
            // setContract push below is skipped too, so the child keeps its previous contract.
            if ((dirtyFlags & 0x26L) != 0) {

                if (viewModel != null) {
                    // read viewModel.currentMarker
                    viewModelCurrentMarker = viewModel.getCurrentMarkerData();
                }
                // Re-registering on each read moves the observer to the current LiveData. A null
                // view model leaves slot 2 registered to null, so no marker updates arrive.
                updateLiveDataRegistration(2, viewModelCurrentMarker);


                if (viewModelCurrentMarker != null) {
                    // read viewModel.currentMarker.getValue()
                    stateCurrentMarkerValue = viewModelCurrentMarker.getValue();
                }
            }
            if ((dirtyFlags & 0x2aL) != 0) {



                    if (viewModel != null) {
                        // read viewModel.getContract()
                        viewModelContract = viewModel.getContract();
                    }
                // The contract field is observed the same way in slot 3; its updates set 0x8
                // through onChangeContract.
                updateRegistration(3, viewModelContract);


                    if (viewModelContract != null) {
                        // read viewModel.getContract().get()
                        viewModelContractData = viewModelContract.get();
                    }
            }
        }
        // Each push uses the same mask that computed its value, so an input that did not change is
        // never overwritten with the null default of its local variable.
        if ((dirtyFlags & 0x2aL) != 0) {

            this.mapControls.setContract(viewModelContractData);
        }
        if ((dirtyFlags & 0x26L) != 0) {

            this.mapControls.setMarkerData(stateCurrentMarkerValue);
        }
        if ((dirtyFlags & 0x22L) != 0) {

            this.mapControls.setViewModel(viewModel);
        }
        // 0x30 is mapPresenter or invalidate-all; the presenter is passed to the child as its
        // state.
        if ((dirtyFlags & 0x30L) != 0) {

            this.mapControls.setState(state);
        }
        // Runs the child after its setters, so it binds the new values in this same pass.
        executeBindingsOn(mapControls);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mapControls
        flag 1 (0x2L): mapViewModel
        flag 2 (0x4L): mapViewModel.currentMarker
        flag 3 (0x8L): mapViewModel.contract
        flag 4 (0x10L): mapPresenter
        flag 5 (0x20L): invalidate all
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Dispatches by BR id. Returns false for ids this layout does not declare, so callers can
        // tell the variable was not taken.
        if (BR.mapViewModel == variableId) {
            setMapViewModel((com.galmetia.network.viewModel.MapViewModel) variable);
        }
        else if (BR.mapPresenter == variableId) {
            setMapPresenter((MapEventHandler) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

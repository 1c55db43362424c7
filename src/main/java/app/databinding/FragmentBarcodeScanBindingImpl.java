/*
 * Concrete binding for the barcode scan layout, built by the binding mapper from an inflated root.
 * The public constructor collects the views into a 7-slot array by id, and the private one casts
 * each slot into the base class's parameters. The dirty-flag methods track only whether a rebind
 * is pending, since the layout binds no variables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;

public class FragmentBarcodeScanBindingImpl extends FragmentBarcodeScanBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, so ids take slots 1 to 6; the private constructor's casts must agree
     * with these numbers, for example slot 6 is cast to FlatButton for cancelScan.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.aihuanhuan.network.R.id.scanner_view, 1);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.status_bar_space, 2);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.title_bar_space, 3);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.uuid_button_view, 4);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.cb_flashlight, 5);
        sViewsWithIds.put(com.aihuanhuan.network.R.id.cancel_scan, 6);
    }

    public FragmentBarcodeScanBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentBarcodeScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.galmetia.network.ui.control.FlatButton) bindings[6]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.RelativeLayout) bindings[0]
            , (com.galmetia.network.ui.control.CustomizeQRScannerView) bindings[1]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            );
        // Clears the root's layout tag once mapping is done, then setRootTag links the root view
        // back to this binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Sets bit 0x1, so hasPendingBindings() reports pending work until executeBindings() runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, the local field count being 0, so no field change is ever
        // handled.
        return false;
    }


    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag; this layout has no variables, 0x1L only requests a full rebind
    public  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every id is reported as set and the value is ignored, as this layout has no variables.
        boolean variableSet = true;
        return variableSet;
    }
}

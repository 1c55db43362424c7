/*
 * Concrete binding for the NFC scan layout, with no expressions. viewIdMap gives four views slots
 * 1 to 4, mapBindings fills a five-slot array with the root in slot 0, and the parent constructor
 * receives the casts. A single invalidate flag marks the first bind, which executeBindings
 * completes by clearing it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aihuanhuan.network.R;

public class FragmentNfcScanBindingImpl extends FragmentNfcScanBinding {

    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    public static final SparseIntArray viewIdMap;
    static {
        includedLayouts = null;
        // Slot numbers must agree with the indices cast in the constructor; cancel_scan at 4
        // becomes the cancelScan parameter.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.title, 1);
        viewIdMap.put(R.id.description, 2);
        viewIdMap.put(R.id.nfc_scan_figure, 3);
        viewIdMap.put(R.id.cancel_scan, 4);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;

    public FragmentNfcScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, includedLayouts, viewIdMap));
    }
    private FragmentNfcScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the parent's parameters, not slot order. bindings[4] comes first
        // because cancelScan is the first view parameter.
        super(bindingComponent, root, 0
            , (com.galmetia.network.ui.control.FlatButton) bindings[4]
            , (com.galmetia.network.ui.control.FlatButton) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (com.galmetia.network.ui.control.FlatButton) bindings[1]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Clears the marker tag now that the root sits in slot 0.
        this.rootLayout.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only flag 0 exists, so plain assignment is enough.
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
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable was registered; the local field count is 0.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so clearing the flag is the whole bind.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): invalidate all
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}

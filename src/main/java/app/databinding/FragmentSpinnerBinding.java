/*
 * Supplies the spinner screen's views to the FragmentSupportBinding fields, locating each one by
 * id through sViewsWithIds, with the root layout at slot 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.ui.control.ImageButton;

/**
 * Binding with no bound expressions. Every view is found by id, there are no local fields, and executeBindings()
 * only clears the dirty flags.
 */
public class FragmentSpinnerBinding extends FragmentSupportBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * The ids take slots 1 to 8. With the root at slot 0 that gives 9 slots, the count the public
     * constructor passes to mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.close_button, 2);
        sViewsWithIds.put(R.id.title, 3);
        sViewsWithIds.put(R.id.logo, 4);
        sViewsWithIds.put(R.id.description, 5);
        sViewsWithIds.put(R.id.spinner_layout, 6);
        sViewsWithIds.put(R.id.spinner, 7);
        sViewsWithIds.put(R.id.next_button, 8);
    }
    /**
     * Starts at -1, and the constructor's call to invalidateAll() replaces it with 0x1.
     */
    public long mDirtyFlags = -1;
    public final ConstraintLayout rootLayout;

    public FragmentSpinnerBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * Each cast index follows sViewsWithIds, for example close_button at slot 2 and spinner at
     * slot 7. The arguments follow the order of the FragmentSupportBinding parameters, not slot
     * order.
     */
    private FragmentSpinnerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 0 fits onFieldChange, which always returns false.
        super(bindingComponent, root, 0
            , (ImageButton) bindings[2]
            , (FlatButton) bindings[5]
            , (ImageView) bindings[4]
            , (FlatButton) bindings[8]
            , (AppCompatSpinner) bindings[7]
            , (RelativeLayout) bindings[6]
            , (FlatButton) bindings[3]
            , (RelativeLayout) bindings[1]
            );
        // The root is the only view this class keeps in a field of its own.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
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
    public void invalidateAll() {
        synchronized(this) {
                // There is a single dirty bit, so hasPendingBindings() stays true until the next executeBindings() clears it.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Returns true for every id without storing anything, since this binding declares no variables
     * to hold.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}

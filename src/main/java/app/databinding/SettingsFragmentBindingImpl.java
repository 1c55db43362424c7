/*
 * Binds the boolean expanded to the visibility of the menu button and the divider, hiding both
 * when expanded is false. setExpanded, reached directly or through setVariable, stores the value
 * and sets bit 0x1. invalidateAll sets 0x2. Each then asks for a rebind, and executeBindings takes
 * and clears the bits under the lock and writes both views when either bit is set. Nothing is
 * observed, so onFieldChange never asks for a rebind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;
import androidx.databinding.DataBindingComponent;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.ui.control.ImageButton;

/**
 * Bit 0x1 of mDirtyFlags marks a new expanded value and 0x2 marks a full rebind. Both fall in the
 * single mask 0x3 used in executeBindings().
 */
public class SettingsFragmentBindingImpl extends SettingsFragmentBinding {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_bar, 3);
        sViewsWithIds.put(R.id.close_button, 4);
        sViewsWithIds.put(R.id.title, 5);
        sViewsWithIds.put(R.id.menu_item, 6);
        sViewsWithIds.put(R.id.version, 7);
        sViewsWithIds.put(R.id.version_text, 8);
        sViewsWithIds.put(R.id.version_number, 9);
        sViewsWithIds.put(R.id.legal_eula, 10);
        sViewsWithIds.put(R.id.legal_eula_text, 11);
        sViewsWithIds.put(R.id.legal_privacy, 12);
        sViewsWithIds.put(R.id.legal_privacy_text, 13);
        sViewsWithIds.put(R.id.onboard_charger, 14);
        sViewsWithIds.put(R.id.onboard_charger_text, 15);
        sViewsWithIds.put(R.id.logout, 16);
    }
    public long mDirtyFlags = -1L;
    // views
    public final RelativeLayout rootLayout;
    public final View divider;

    public SettingsFragmentBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The 17 slots are the root at 0, the divider at 1, the menu button at 2 and the id views
        // at 3 to 16.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }

    private SettingsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must follow the superclass constructor's parameter order, and bindings[2] is
        // the menu button that executeBindings writes.
        super(bindingComponent, root, 0
                , (ImageButton) bindings[4]
                , (FlatButton) bindings[2]
                , (LinearLayout) bindings[10]
                , (FlatButton) bindings[11]
                , (LinearLayout) bindings[12]
                , (FlatButton) bindings[13]
                , (FlatButton) bindings[16]
                , (LinearLayout) bindings[6]
                , (RelativeLayout) bindings[14]
                , (FlatButton) bindings[15]
                , (FlatButton) bindings[5]
                , (RelativeLayout) bindings[3]
                , (LinearLayout) bindings[7]
                , (FlatButton) bindings[9]
                , (FlatButton) bindings[8]
        );
        // Clears the binding tags on the three views that mapBindings found by tag.
        this.menuButton.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.divider = (View) bindings[1];
        this.divider.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setExpanded(boolean Expanded) {
        // The value is stored before the bit is set, so the pass that requestRebind triggers reads
        // the new value.
        this.expanded = Expanded;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.expanded);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        boolean expanded = this.expanded;
        // Starts at 0, which is View.VISIBLE, so when expanded is true both views are shown. For
        // example, when expanded is false it becomes View.GONE and both views are removed from
        // layout.
        int expandedViewGONE = 0;
        long expandedFlags = dirtyFlags & 0x3L;
        if (expandedFlags != 0L) {
            if (expandedFlags != 0L) {
                dirtyFlags |= expanded ? 8L : 4L;
            }
            if (!expanded) {
                expandedViewGONE = View.GONE;
            }
        }
        if ((dirtyFlags & 0x3L) != 0L) {
            this.menuButton.setVisibility(expandedViewGONE);
            this.divider.setVisibility(expandedViewGONE);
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
                // Assigns rather than ORs. 0x2 falls inside the 0x3 mask, so a full rebind
                // rewrites both visibilities from the stored expanded value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.expanded == variableId) {
            // Unboxing cast: a null value for this id throws NullPointerException, and a
            // non-Boolean value throws ClassCastException.
            setExpanded((boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

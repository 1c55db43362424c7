/*
 * Binds a name string and a nullable Boolean to an icon row: the name becomes actionButton's text,
 * and the flag shows or hides the divider. Both are plain variables rather than observables, so
 * their setters mark dirty bits and request a rebind themselves. executeBindings() then applies
 * only the parts whose bits are set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.FlatButton;

public class IconItemBinding extends IconItemBindingBase {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only icon, which has no binding expression, is found by id at slot 3. actionButton (slot 1)
     * and divider (slot 2) are found by their binding tags, and the root is slot 0, hence the 4
     * slots passed to mapBindings.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.icon, 3);
    }
    /**
     * The -1 is replaced by 0x4 when the constructor calls invalidateAll().
     */
    public long mDirtyFlags = -1;
    public final ConstraintLayout rootLayout;

    public IconItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    /**
     * Local field count is 0 because nothing observable is registered, so onFieldChange never has
     * work to do.
     */
    private IconItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (View) bindings[2]
            , (FlatButton) bindings[1]
            );
        this.divider.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets 0x1, which only the 0x5 text mask reads, so a name change leaves the divider alone.
     */
    @Override
    public void setName(String Name) {
        this.mName = Name;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.name);
        super.requestRebind();
    }

    /**
     * Sets 0x2, which only the 0x6 divider mask reads.
     */
    @Override
    public void setVisible(Boolean Visible) {
        this.mVisible = Visible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.visible);
        super.requestRebind();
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
     * 0x4 lies in both the 0x5 and 0x6 masks, so a full rebind writes the text and the divider.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String name = mName;
        Boolean visible = mVisible;
        // Starts at 0, which equals View.VISIBLE, and changes only when the flag is false or null.
        int dividerVisibility = 0;

        // Example: setVisible(null) sets 0x2. safeUnbox gives false, so the divider becomes GONE,
        // and the 0x5 text write is skipped.
        if ((dirtyFlags & 0x6L) != 0) {
            // null counts as hidden
            boolean visibleUnboxed = ViewDataBinding.safeUnbox(visible);
            if((dirtyFlags & 0x6L) != 0) {
                if(visibleUnboxed) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if (!visibleUnboxed) {
                dividerVisibility = View.GONE;
            }
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.divider.setVisibility(dividerVisibility);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.actionButton, name);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Routes BR.name and BR.visible to their setters. A value of the wrong type throws
     * ClassCastException at the cast, and any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.name == variableId) {
            setName((String) variable);
        }
        else if (BR.visible == variableId) {
            setVisible((Boolean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

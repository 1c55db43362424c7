/*
 * Binds the menu sections layout, which includes six item_menu layouts in two groups of three.
 * mapBindings fills ten slots: root 0, menuLayout 1, menuContainer 2, the first group 3 to 5, the
 * second group 6 to 8, and top 9. The only values set here are three fixed labels, written on the
 * first bind or after invalidateAll; every other pass just forwards to the six children.
 * invalidateAll, hasPendingBindings and executeBindings each walk all six children, so the
 * children stay in step with this binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aihuanhuan.network.R;

public class MenuSectionsBindingImpl extends MenuSectionsBinding  {

    public static final ViewDataBinding.IncludedLayouts includedLayouts;
    public static final SparseIntArray viewIdMap;
    static {
        includedLayouts = new ViewDataBinding.IncludedLayouts(10);
        // Includes under slot 1 land in slots 3, 4 and 5; the next call puts those under slot 2 in
        // slots 6, 7 and 8.
        includedLayouts.setIncludes(1, new String[]{"item_menu", "item_menu", "item_menu"},
            new int[]{3, 4, 5}, new int[]{R.layout.item_menu, R.layout.item_menu, R.layout.item_menu});
        includedLayouts.setIncludes(2, new String[]{"item_menu", "item_menu", "item_menu"},
            new int[]{6, 7, 8}, new int[]{R.layout.item_menu, R.layout.item_menu, R.layout.item_menu});
        viewIdMap = new SparseIntArray();
        // top is the only view located by id; slots 1 and 2 are found without an entry here.
        viewIdMap.put(R.id.top, 9);
    }
    // views
    @NonNull
    public final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.LinearLayout menuLayout;
    @NonNull
    public final IconItemBindingBase menuItemTop;
    @NonNull
    public final IconItemBindingBase menuItemMiddle;
    @NonNull
    public final IconItemBindingBase menuItemBottom;

    public MenuSectionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap));
    }
    private MenuSectionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent's order is menuSupport, menuFaq, menuGnWebLink, so the casts are 6, 8, 7.
        // menuFaq is the third item in the container and menuGnWebLink the second.
        super(bindingComponent, root, 3
            , (android.widget.LinearLayout) bindings[2]
            , (app.databinding.IconItemBindingBase) bindings[6]
            , (app.databinding.IconItemBindingBase) bindings[8]
            , (app.databinding.IconItemBindingBase) bindings[7]
            , (android.view.View) bindings[9]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.menuLayout = (android.widget.LinearLayout) bindings[1];
        this.menuLayout.setTag(null);
        this.menuItemTop = (app.databinding.IconItemBindingBase) bindings[3];
        // Each of the three items in the first group is registered as a contained binding, as the
        // parent does for the other three.
        setContainedBinding(this.menuItemTop);
        this.menuItemMiddle = (app.databinding.IconItemBindingBase) bindings[4];
        setContainedBinding(this.menuItemMiddle);
        this.menuItemBottom = (app.databinding.IconItemBindingBase) bindings[5];
        setContainedBinding(this.menuItemBottom);
        this.menuContainer.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is invalidate-all, the only bit that triggers the label assignments in
                // executeBindings.
                mDirtyFlags = 0x8L;
        }
        // Children are invalidated too, so the next pass rebinds every item and not only the
        // labels.
        menuItemTop.invalidateAll();
        menuItemMiddle.invalidateAll();
        menuItemBottom.invalidateAll();
        menuSupport.invalidateAll();
        menuGnWebLink.invalidateAll();
        menuFaq.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Returns at the first child with pending work; the order of checks does not change the
        // result.
        if (menuItemTop.hasPendingBindings()) {
            return true;
        }
        if (menuItemMiddle.hasPendingBindings()) {
            return true;
        }
        if (menuItemBottom.hasPendingBindings()) {
            return true;
        }
        if (menuSupport.hasPendingBindings()) {
            return true;
        }
        if (menuGnWebLink.hasPendingBindings()) {
            return true;
        }
        if (menuFaq.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // A local field count of 3 gives slots 0 to 2. Each handler sets one bit, and
        // executeBindings then runs every child whatever bits are set.
        switch (localFieldId) {
            case 0 : {
                app.databinding.IconItemBindingBase menuItemOne = (app.databinding.IconItemBindingBase) object;
                return onChangeMenuItemOne(fieldId);
            }
            case 1 : {
                app.databinding.IconItemBindingBase menuItemTwo = (app.databinding.IconItemBindingBase) object;
                return onChangeMenuItemTwo(fieldId);
            }
            case 2 : {
                app.databinding.IconItemBindingBase menuItemThree = (app.databinding.IconItemBindingBase) object;
                return onChangeMenuItemThree(fieldId);
            }
        }
        return false;
    }
    public final boolean onChangeMenuItemOne(int fieldId) {
        // fieldId 0 is the all-properties notification; any specific property id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMenuItemTwo(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMenuItemThree(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The labels are fixed resource strings, so they are set only when everything was
        // invalidated, for example on the first bind after the constructor. A change in one child
        // (0x1) skips this block.
        if ((dirtyFlags & 0x8L) != 0) {

                this.menuSupport.setName(getRoot().getResources().getString(R.string.menu_support));
                this.menuFaq.setName(getRoot().getResources().getString(R.string.settings_section_faq));
                this.menuGnWebLink.setName(getRoot().getResources().getString(R.string.setting_gnweb_link));
        }
        // Runs each child's pending bindings after the labels are set, so the names appear in the
        // same pass.
        executeBindingsOn(menuItemTop);
        executeBindingsOn(menuItemMiddle);
        executeBindingsOn(menuItemBottom);
        executeBindingsOn(menuSupport);
        executeBindingsOn(menuGnWebLink);
        executeBindingsOn(menuFaq);
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): included menu item
        flag 1 (0x2L): included menu item
        flag 2 (0x4L): included menu item
        flag 3 (0x8L): invalidate all
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }
}

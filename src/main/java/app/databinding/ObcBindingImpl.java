/*
 * Binds one observable ObcViewModel to a layout's views: a title text, a main button whose text,
 * style, end arrow and visibility follow the model, an undo button, and a group shown while
 * loading. setViewModel registers the model in observable slot 0, so its property changes arrive
 * in onFieldChange, which turns each property id into one bit of mDirtyFlags. Each change asks for
 * a rebind, and executeBindings later takes and clears the bits, reads only the getters whose
 * masks match and writes only the matching views. Every method here touches mDirtyFlags only
 * inside synchronized(this).
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;
import androidx.databinding.DataBindingComponent;

import app.ui.style.ViewBindingAdapter;
import app.ui.style.VisibilityAdapter;

import com.aihuanhuan.network.R;
import com.galmetia.network.viewModel.ObcViewModel;

public class ObcBindingImpl extends ObcContentBinding  {

    /**
     * Null because the layout has no included binding layouts to map.
     */
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views that have ids but no expressions take indexes 5 to 10. Indexes 0 to 4 are the
        // views that executeBindings() writes to.
        sViewsWithIds.put(R.id.layer, 5);
        sViewsWithIds.put(R.id.obc_close, 6);
        sViewsWithIds.put(R.id.obc_page, 7);
        sViewsWithIds.put(R.id.foot_guildeline, 8);
        sViewsWithIds.put(R.id.obc_btn_loading, 9);
        sViewsWithIds.put(R.id.obc_loading_progress, 10);
    }
    /**
     * Starts with every bit set, and the constructor's call to invalidateAll() replaces it with 0x200.
     */
    public long mDirtyFlags = -1L;
    // views
    public final ConstraintLayout rootLayout;

    /**
     * mapBindings walks the view tree under root and fills an 11-slot array, indexes 0 to 10, with
     * the tagged expression views and with the id views listed in sViewsWithIds.
     */
    public ObcBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    /**
     * Each slot is cast to the type the superclass constructor expects, so these arguments must
     * stay in the order of its parameters. The 1 is the count of observable slots, which matches
     * the single slot 0 used by setViewModel.
     */
    private ObcBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (Guideline) bindings[8]
                , (Layer) bindings[5]
                , (AppCompatButton) bindings[3]
                , (AppCompatButton) bindings[9]
                , (AppCompatButton) bindings[2]
                , (ImageButton) bindings[6]
                , (Group) bindings[4]
                , (ProgressBar) bindings[10]
                , (FrameLayout) bindings[7]
                , (TextView) bindings[1]
        );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // These calls clear the binding tags that mapBindings used to find the expression views,
        // which leaves getTag() free for other uses.
        this.rootLayout.setTag(null);
        this.obcButton.setTag(null);
        this.undoButton.setTag(null);
        this.obcGroup.setTag(null);
        this.statusText.setTag(null);
        // Links this binding to root so it can later be looked up from the view.
        setRootTag(root);
        // Runs last, after every view field is set, because the rebind it requests writes to those
        // views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. 0x200 is inside every mask in executeBindings(), so the next
                // pass rewrites every view.
                mDirtyFlags = 0x200L;
        }
        // requestRebind schedules executeBindings rather than running it now. Changes made before
        // it runs pile up as bits and are applied in one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from the first change until executeBindings sets the field back to 0.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setViewModel(ObcViewModel ViewModel) {
        // Registering in slot 0 is what routes the model's notifications to onFieldChange with
        // localFieldId 0.
        updateRegistration(0, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x1 is part of every mask, so a new model refreshes every view on the next pass.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, so any other slot returns false and requests no rebind.
        if (localFieldId != 0) {
            return false;
        }
        ObcViewModel ViewModel = (ObcViewModel) object;
        return onChangeViewModel(fieldId);
    }

    // every observed view model property marks its own dirty bit
    public final boolean onChangeViewModel(int fieldId) {
        // Field id 0 means the whole model changed. Its bit 0x1 is part of every mask in executeBindings().
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        if (fieldId == BR.obcTitleStrId) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        if (fieldId == BR.hasUndoBtn) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        if (fieldId == BR.obcBtnHasDrawableEnd) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        if (fieldId == BR.obcBtnStrId) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        if (fieldId == BR.loading) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        if (fieldId == BR.obcBtnBackgroundColorId) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        if (fieldId == BR.obcBtnTextIsBold) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        if (fieldId == BR.obcBtnTextColor) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        // A property that no view uses falls through to here and leaves the flags unchanged.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Copying and clearing the flags in one locked step means a change that lands while views
        // are being written sets a fresh bit for the next pass and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // viewModel is read once. When it is null, every value below falls back to 0 or false.
        ObcViewModel model = viewModel;
        Drawable drawable = null;
        int obcBtnStringId;
        boolean loading;
        boolean notLoading;
        int obcTitleStrId;
        boolean hasUndoBtn;
        int obcBtnTextColor;
        boolean obcBtnTextIsBold;
        int obcBtnBackgroundColorId;
        // 0x3ff covers every bit from 0x1 to 0x200, so this test fails only when no bit is set,
        // and then every value keeps its default.
        if ((0x3ffL & dirtyFlags) != 0L) {
            // Each mask is 0x200 | 0x1 | the property's own bit. For example, a change to loading
            // sets 0x20, which matches 0x221 but not 0x211, so only the visibilities (0x221, 0x225) refresh.
            obcBtnStringId = (dirtyFlags & 0x211L) != 0L && model != null ? model.getObcBtnStrId() : 0;
            obcBtnTextIsBold = (dirtyFlags & 0x281L) != 0L && model != null ? model.getObcBtnTextIsBold() : false;
            if ((dirtyFlags & 0x225L) != 0L && model != null) {
                hasUndoBtn = model.getHasUndoBtn();
            } else {
                hasUndoBtn = false;
            }
            if ((dirtyFlags & 0x221L) != 0L) {
                if (model != null) {
                    loading = model.getLoading();
                } else {
                    loading = false;
                }
                // The button and the loading group are shown one at a time. When loading is true,
                // obcButton is hidden and obcGroup is shown.
                notLoading = !loading;
            } else {
                loading = false;
                notLoading = false;
            }
            if ((dirtyFlags & 0x301L) != 0L && model != null) {
                obcBtnTextColor = model.getObcBtnTextColor();
            } else {
                obcBtnTextColor = 0;
            }
            obcBtnBackgroundColorId = (dirtyFlags & 0x241L) != 0L && model != null ? model.getObcBtnBackgroundColorId() : 0;
            // 0x209 matches a new model, a change to the drawable-end flag, or a full rebind.
            long drawableEndFlags = dirtyFlags & 0x209L;
            if (drawableEndFlags != 0L) {
                boolean obcBtnHasDrawableEnd;
                if (model != null) {
                    obcBtnHasDrawableEnd = model.getObcBtnHasDrawableEnd();
                } else {
                    obcBtnHasDrawableEnd = false;
                }
                if (drawableEndFlags != 0L) {
                    dirtyFlags |= obcBtnHasDrawableEnd ? 2048L : 1024L;
                }
                // When the flag is false, drawable stays null, and the write below then puts null
                // in the end slot, which removes the arrow.
                if (obcBtnHasDrawableEnd) {
                    View button = obcButton;
                    int sdkInt = Build.VERSION.SDK_INT;
                    // Loading through the button's own context resolves the drawable against that
                    // context's theme.
                    drawable = button.getContext().getDrawable(R.drawable.cta_arrow_black);
                }
            }
            if ((dirtyFlags & 0x203L) != 0L && model != null) {
                obcTitleStrId = model.getObcTitleStrId();
            } else {
                obcTitleStrId = 0;
            }
        } else {
            obcBtnStringId = 0;
            obcBtnTextIsBold = false;
            hasUndoBtn = false;
            loading = false;
            notLoading = false;
            obcBtnTextColor = 0;
            obcBtnBackgroundColorId = 0;
            obcTitleStrId = 0;
        }
        if ((dirtyFlags & 0x209L) != 0L) {
            TextView button = obcButton;
            int sdkInt = Build.VERSION.SDK_INT;
            if (drawable != null) {
                // A compound drawable is drawn only within its bounds, so they are set to its
                // intrinsic size before it is attached.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            }
            // Slot 2 is the end position. The start, top and bottom drawables are read back and
            // passed through unchanged.
            Drawable[] compoundDrawablesRelative = button.getCompoundDrawablesRelative();
            button.setCompoundDrawablesRelative(compoundDrawablesRelative[0], compoundDrawablesRelative[1], drawable,
                    compoundDrawablesRelative[3]);
        }
        if ((dirtyFlags & 0x211L) != 0L) {
            this.obcButton.setText(obcBtnStringId);
        }
        if ((dirtyFlags & 0x221L) != 0L) {
            // Example: when loading is false, notLoading is true, so the button gets
            // toVisibility(true) and the group gets toVisibility(false).
            this.obcButton.setVisibility(VisibilityAdapter.toVisibility(notLoading));
            this.obcGroup.setVisibility(VisibilityAdapter.toVisibility(loading));
        }
        if ((dirtyFlags & 0x241L) != 0L) {
            ViewBindingAdapter.setBackgroundColorId((View) this.obcButton, obcBtnBackgroundColorId);
        }
        if ((dirtyFlags & 0x281L) != 0L) {
            ViewBindingAdapter.setTextBold(this.obcButton, obcBtnTextIsBold);
        }
        if ((dirtyFlags & 0x301L) != 0L) {
            ViewBindingAdapter.setTextColor(this.obcButton, obcBtnTextColor);
        }
        // 0x225 also holds the loading bit 0x20, so the undo button's visibility is rewritten
        // whenever loading changes, not only when hasUndoBtn does.
        if ((dirtyFlags & 0x225L) != 0L) {
            this.undoButton.setVisibility(VisibilityAdapter.toVisibility(hasUndoBtn));
        }
        if ((dirtyFlags & 0x203L) != 0L) {
            this.statusText.setText(obcTitleStrId);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.viewModel is accepted, and any other id returns false. The cast throws
        // ClassCastException if a different object type is passed for this id.
        if (BR.viewModel == variableId) {
            setViewModel((ObcViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

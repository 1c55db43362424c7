/*
 * Shows a user's name and avatar from a UserInfoViewModel. The view model is registered as
 * observable slot 1 and its userProfile ObservableField as slot 0. A whole-object change to
 * either, a new view model or invalidateAll() sets a bit in mDirtyFlags. Every one of those bits
 * falls inside the single 0x7 mask, so each pass re-reads the profile and rewrites both views,
 * loading the avatar through the MapBindingAdapters of the DataBindingComponent.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ObservableField;

import app.map.ui.MapBindingAdapters;

import com.aihuanhuan.network.R;
import com.galmetia.network.model.User;
import com.galmetia.network.viewModel.UserInfoViewModel;

public class UserInfoBinding extends UserInfoBindingBase {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only cardView, which has no binding expression, is found by id. avatar (slot 1) and
        // nameView (slot 2) are found by their binding tags.
        sViewsWithIds.put(R.id.cardView, 3);
    }

    public long mDirtyFlags = -1;

    public final ConstraintLayout rootLayout;

    public UserInfoBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding
                .mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private UserInfoBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There are two local fields: slot 0 is the user profile observable and slot 1 is the view
        // model, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
                , (ImageView) bindings[1]
                , (CardView) bindings[3]
                , (TextView) bindings[2]
        );
        // Fails at construction when the binding component is null, instead of later when
        // executeBindings() calls mBindingComponent.getMapBindingAdapters().
        ensureBindingComponentIsNotNull(MapBindingAdapters.class);
        this.avatar.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Passing null unregisters slot 1. The next pass then reads a null profile and writes null to
     * both views.
     */
    @Override
    public void setViewModel(UserInfoViewModel ViewModel) {
        // Local field 1 matches case 1 of onFieldChange.
        updateRegistration(1, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((UserInfoViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeUserProfile(fieldId);
            case 1:
                return onChangeViewModel(fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UserInfoViewModel viewModel = mViewModel;
        String viewModelProfileName = null;
        String viewModelProfileAvatar = null;

        if ((dirtyFlags & 0x7L) != 0) {
            // Registers the current userProfile field under slot 0 on every pass, so if the view
            // model hands out a different ObservableField, the listener moves to it.
            ObservableField<User> viewModelUserProfile = viewModel != null ? viewModel.getUserProfile() : null;
            updateRegistration(0, viewModelUserProfile);
            User viewModelProfile = viewModelUserProfile != null ? viewModelUserProfile.get() : null;
            // With no profile, both strings stay null, and null is what loadAvatar and setText
            // receive.
            if (viewModelProfile != null) {
                viewModelProfileName = viewModelProfile.getName();
                viewModelProfileAvatar = viewModelProfile.getPhotoUrl();
            }
        }
        // Uses the same 0x7 mask as the read above, so any dirty bit rewrites both the avatar and
        // the name.
        if ((dirtyFlags & 0x7L) != 0) {
            mBindingComponent.getMapBindingAdapters()
                    .loadAvatar(this.avatar, viewModelProfileAvatar);
            TextViewBindingAdapter.setText(this.nameView, viewModelProfileName);
        }
    }

    /**
     * Only field id 0, the all-properties notification, counts. A single-property change on the
     * view model returns false and starts no rebind.
     */
    public final boolean onChangeViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Fires when the userProfile field is set to a new User. Changes inside the User object itself
     * are not registered here.
     */
    public final boolean onChangeUserProfile(int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is part of the 0x7 mask, so the first executeBindings() after construction loads the profile.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }
}

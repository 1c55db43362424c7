/*
 * Binds the sign-in screen's views to a SignInViewModel in both directions. executeBindings()
 * copies the view model's observables into view text, enabled state and visibility. Four
 * InverseBindingListener text watchers copy edited text back into the same observables. Each
 * observable is registered under a numbered local field, and a change to it sets its bit in
 * mDirtyFlags, so the next pass only touches views whose mask includes a set bit. Click,
 * long-click and focus listeners are built with a callback id, and the onItem methods switch on
 * that id to call the matching view model action.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.InverseBindingListener;

import app.binding.DoneEditorActionListener;
import app.binding.FocusBindingAdapter;
import app.ui.listener.PositionClickListener;
import app.ui.listener.PositionFocusListener;
import app.ui.listener.PositionLongClickListener;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.ui.control.FontEditText;
import com.galmetia.network.ui.control.ImageButton;
import com.galmetia.network.viewModel.SignInViewModel;

/**
 * Implements all three listener callbacks itself, so this one instance serves every click, focus
 * and long-click listener, which are told apart by callback id.
 */
public class FragmentSignInBinding extends SignInFragmentBinding implements PositionClickListener.Callback, PositionFocusListener.Callback, PositionLongClickListener.Callback {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views that carry no binding expression to slots 8 to 13. Slots 0 to 7 hold
     * views with expressions, which are found by their binding tags, so mapBindings in the public
     * constructor needs 14 slots.
     */
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.signInView, 8);
        sViewsWithIds.put(R.id.account_text, 9);
        sViewsWithIds.put(R.id.password_text, 10);
        sViewsWithIds.put(R.id.cancelButton, 11);
        sViewsWithIds.put(R.id.signInButton, 12);
        sViewsWithIds.put(R.id.forgetPassword, 13);
    }
    // Two-way binding: pushes the edited text back into the view model
    public InverseBindingListener accountTextWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            String accountText = TextViewBindingAdapter.getTextString(FragmentSignInBinding.this.emailInput);
            SignInViewModel viewModel = FragmentSignInBinding.this.viewModel;
            // With no view model, or with a null account observable, the edit is dropped and
            // nothing is stored.
            if (viewModel != null) {
                ObservableField<String> viewModelObservableAccount = viewModel.getObservableAccount();
                if (viewModelObservableAccount != null) {
                    viewModelObservableAccount.set(accountText);
                }
            }
        }
    };
    /**
     * The watcher also fires when executeBindings() sets the button text, so the value just read
     * is written straight back. TextViewBindingAdapter.setText skips an update when the text is
     * unchanged, and that stops the round trip from repeating.
     */
    public InverseBindingListener geassTextWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            // Same pattern as the account watcher: the text of switchAccountButton goes into the geass
            // observable.
            String geassText = TextViewBindingAdapter.getTextString(FragmentSignInBinding.this.switchAccountButton);
            SignInViewModel viewModel = FragmentSignInBinding.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelObservableGeass = viewModel.getObservableGeass();
                if (viewModelObservableGeass != null) {
                    viewModelObservableGeass.set(geassText);
                }
            }
        }
    };
    public InverseBindingListener passwordTextWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            // Same pattern: the text of passwordInput goes into the password observable.
            String passwordText = TextViewBindingAdapter.getTextString(FragmentSignInBinding.this.passwordInput);
            SignInViewModel viewModel = FragmentSignInBinding.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelObservablePassword = viewModel.getObservablePassword();
                if (viewModelObservablePassword != null) {
                    viewModelObservablePassword.set(passwordText);
                }
            }
        }
    };
    public InverseBindingListener flavorTextWatcher = new InverseBindingListener() {

        @Override
        public void onChange() {
            // Same pattern: the text of flavorButton goes into the flavor observable.
            String flavorText = TextViewBindingAdapter.getTextString(FragmentSignInBinding.this.flavorButton);
            SignInViewModel viewModel = FragmentSignInBinding.this.viewModel;
            if (viewModel != null) {
                ObservableField<String> viewModelObservableFlavor = viewModel.getObservableFlavor();
                if (viewModelObservableFlavor != null) {
                    viewModelObservableFlavor.set(flavorText);
                }
            }
        }
    };
    // Bits 0x1-0x80 mark changed observables, 0x100 forces a full rebind
    public long mDirtyFlags = -1;
    /**
     * Root ConstraintLayout from slot 0, the one view that is not passed to the super constructor.
     */
    public final ConstraintLayout mboundView0;
    /**
     * Each listener below carries the callback id that onItemClick, onItemFocusChange or
     * onItemLongClick checks. None of them is attached to a view until the 0x100 block of
     * executeBindings() runs.
     */
    public final View.OnClickListener switchFlavorListener;
    public final View.OnFocusChangeListener countryCodeFocusListener;
    public final View.OnFocusChangeListener passwordFocusListener;
    public final View.OnLongClickListener logoLongClickListener;
    public final View.OnClickListener signInClickListener;
    public final View.OnClickListener doneListener;
    public final View.OnClickListener switchAccountListener;
    public final View.OnFocusChangeListener accountFocusListener;

    /**
     * mapBindings gathers the 14 views into the array that the private constructor casts. Tagged
     * views land at their slot numbers, and the others are placed through sViewsWithIds.
     */
    public FragmentSignInBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    /**
     * Stores the views, clears their binding tags, builds the eight callback listeners and marks
     * everything dirty. The listeners are created before invalidateAll() so they exist when the
     * first pass attaches them.
     */
    private FragmentSignInBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count of 8 matches the observable slots 0 to 7 handled in onFieldChange.
        // Each cast index must fit the view at that slot, or the cast throws
        // ClassCastException.
        super(bindingComponent, root, 8
            , (FontEditText) bindings[3]
            , (FlatButton) bindings[6]
            , (FlatButton) bindings[9]
            , (FontEditText) bindings[2]
            , (ImageButton) bindings[11]
            , (FlatButton) bindings[13]
            , (ImageView) bindings[1]
            , (FontEditText) bindings[4]
            , (FlatButton) bindings[10]
            , (FlatButton) bindings[5]
            , (FlatButton) bindings[12]
            , (LinearLayout) bindings[7]
            , (ConstraintLayout) bindings[8]
            );
        // Clears the binding tags that mapBindings read to locate these views.
        this.emailInput.setTag(null);
        this.switchAccountButton.setTag(null);
        this.countryCodeInput.setTag(null);
        this.logoImage.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.passwordInput.setTag(null);
        this.flavorButton.setTag(null);
        this.buttonLayout.setTag(null);
        // Tags the root view with this binding so the binding can be looked up from that view.
        setRootTag(root);
        // Each id must match a case in onItemClick or onItemFocusChange. The long-click id 1 is
        // not checked by onItemLongClick.
        this.switchFlavorListener = new PositionClickListener(this, 6);
        this.countryCodeFocusListener = new PositionFocusListener(this, 2);
        this.passwordFocusListener = new PositionFocusListener(this, 5);
        this.logoLongClickListener = new PositionLongClickListener(this, 1);
        this.signInClickListener = new PositionClickListener(this, 8);
        this.doneListener = new PositionClickListener(this, 4);
        this.switchAccountListener = new PositionClickListener(this, 7);
        this.accountFocusListener = new PositionFocusListener(this, 3);
        // This sets the 0x100 full-rebind bit, so the first executeBindings() also attaches every listener and
        // text watcher.
        invalidateAll();
    }

    /**
     * Passing null unregisters slot 6, and every read in executeBindings() then falls back to null
     * or false. As a result the texts are cleared, countryCodeInput is disabled and the two
     * debug-only buttons become GONE.
     */
    @Override
    public void setViewModel(SignInViewModel ViewModel) {
        // Slot 6 matches case 6 in onFieldChange.
        updateRegistration(6, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            // Every read mask in executeBindings() includes 0x40 (0x141, 0x142, 0x144, 0x148, 0x150, 0x160,
            // 0x1c0), so a new view model refreshes every bound value.
            mDirtyFlags |= 0x40L;
        }
        // Notifies observers of this binding that its viewModel property changed, then schedules a
        // rebind instead of running one straight away.
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    /**
     * Each pass takes and clears the dirty bits, then reads every observable whose mask is hit,
     * registering it again under its slot so that a replaced observable is followed. It then
     * writes only the affected views. Example: a new password value sets 0x8, which only mask
     * 0x148 contains, so passwordInput's text is the only thing rewritten.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The flags are copied and zeroed under the lock, so a change arriving during the pass
        // sets fresh bits that are kept for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        SignInViewModel viewModel = this.viewModel;
        boolean viewModelDebugGet0;
        String viewModelObservableGeassGetValue;
        String viewModelObservableFlavorGetValue;
        String viewModelObservablePasswordGetValue;
        String viewModelObservableCountryCodeGetValue;
        String viewModelObservableAccountGetValue;
        int viewModelVisible;

        // 0x1ff covers all nine dirty bits. When none of them is set, every value keeps its
        // default and no view is written, because each write mask below lies inside 0x1ff.
        if ((dirtyFlags & 0x1ffL) != 0) {

            if ((dirtyFlags & 0x141L) != 0) {
                // The same isDebug() observable is read here under slot 0 for countryCodeInput,
                // and again below under slot 7 for visibility, so each use has its own dirty bit
                // (0x1 and 0x80).
                ObservableBoolean viewModelDebug = viewModel != null ? viewModel.isDebug() : null;
                updateRegistration(0, viewModelDebug);
                viewModelDebugGet0 = viewModelDebug != null ? viewModelDebug.get() : false;
            } else {
                viewModelDebugGet0 = false;
            }

            if ((dirtyFlags & 0x142L) != 0) {
                ObservableField<String> viewModelObservableGeass = viewModel != null ? viewModel.getObservableGeass() : null;
                updateRegistration(1, viewModelObservableGeass);
                viewModelObservableGeassGetValue = viewModelObservableGeass != null ? viewModelObservableGeass.get() : null;
            } else {
                viewModelObservableGeassGetValue = null;
            }

            if ((dirtyFlags & 0x144L) != 0) {
                ObservableField<String> viewModelObservableFlavor = viewModel != null ? viewModel.getObservableFlavor() : null;
                updateRegistration(2, viewModelObservableFlavor);
                viewModelObservableFlavorGetValue = viewModelObservableFlavor != null ? viewModelObservableFlavor.get() : null;
            } else {
                viewModelObservableFlavorGetValue = null;
            }

            if ((dirtyFlags & 0x148L) != 0) {
                ObservableField<String> viewModelObservablePassword = viewModel != null ? viewModel.getObservablePassword() : null;
                updateRegistration(3, viewModelObservablePassword);
                viewModelObservablePasswordGetValue = viewModelObservablePassword != null ? viewModelObservablePassword.get() : null;
            } else {
                viewModelObservablePasswordGetValue = null;
            }

            if ((dirtyFlags & 0x150L) != 0) {
                ObservableField<String> viewModelObservableCountryCode = viewModel != null ? viewModel.getObservableCountryCode() : null;
                updateRegistration(4, viewModelObservableCountryCode);
                viewModelObservableCountryCodeGetValue = viewModelObservableCountryCode != null ? viewModelObservableCountryCode.get() : null;
            } else {
                viewModelObservableCountryCodeGetValue = null;
            }

            if ((dirtyFlags & 0x160L) != 0) {
                ObservableField<String> viewModelObservableAccount = viewModel != null ? viewModel.getObservableAccount() : null;
                updateRegistration(5, viewModelObservableAccount);
                viewModelObservableAccountGetValue = viewModelObservableAccount != null ? viewModelObservableAccount.get() : null;
            } else {
                viewModelObservableAccountGetValue = null;
            }

            if ((dirtyFlags & 0x1c0L) != 0) {
                ObservableBoolean viewModelDebugState = viewModel != null ? viewModel.isDebug() : null;
                updateRegistration(7, viewModelDebugState);
                boolean viewModelDebugGet1 = viewModelDebugState != null ? viewModelDebugState.get() : false;

                if ((dirtyFlags & 0x1c0L) != 0) {
                    if (viewModelDebugGet1) {
                            dirtyFlags |= 0x400L;
                    }
                    else {
                            dirtyFlags |= 0x200L;
                    }
                }

                // GONE, not INVISIBLE, so switchAccountButton and flavorButton take no space when debug is
                // off.
                viewModelVisible = ((viewModelDebugGet1) ? (View.VISIBLE) : (View.GONE));
            } else {
                // 0 is only a placeholder here. The setVisibility calls run under the same 0x1c0
                // mask, so this value is never applied.
                viewModelVisible = 0;
            }
        } else {
            viewModelObservableGeassGetValue = null;
            viewModelObservableCountryCodeGetValue = null;
            viewModelObservableAccountGetValue = null;
            viewModelObservableFlavorGetValue = null;
            viewModelObservablePasswordGetValue = null;
            viewModelVisible = 0;
            viewModelDebugGet0 = false;
        }
        // A null account value, from a missing view model or an empty observable, is passed
        // through. The adapter treats null as equal to empty text, so an already empty field is
        // left untouched.
        if ((dirtyFlags & 0x160L) != 0) {
            TextViewBindingAdapter.setText(this.emailInput, viewModelObservableAccountGetValue);
        }
        // Listeners and watchers are attached only when 0x100 is set, which invalidateAll() does, not on every
        // value change.
        if ((dirtyFlags & 0x100L) != 0) {
            FocusBindingAdapter.bindFocusListener(this.emailInput, this.accountFocusListener);
            TextViewBindingAdapter.setTextWatcher(this.emailInput, null, null, null, accountTextWatcher);
            this.switchAccountButton.setOnClickListener(this.switchAccountListener);
            TextViewBindingAdapter.setTextWatcher(this.switchAccountButton, null, null, null, geassTextWatcher);
            FocusBindingAdapter.bindFocusListener(this.countryCodeInput, this.countryCodeFocusListener);
            this.logoImage.setOnLongClickListener(this.logoLongClickListener);
            EditText doneInput = this.passwordInput;
            View.OnClickListener onDoneListener = this.doneListener;
            // A new DoneEditorActionListener is built each time this block runs and replaces the
            // previous one on passwordInput.
            doneInput.setOnEditorActionListener(new DoneEditorActionListener(doneInput, onDoneListener));
            FocusBindingAdapter.bindFocusListener(this.passwordInput, this.passwordFocusListener);
            TextViewBindingAdapter.setTextWatcher(this.passwordInput, null, null, null, passwordTextWatcher);
            this.flavorButton.setOnClickListener(this.switchFlavorListener);
            TextViewBindingAdapter.setTextWatcher(this.flavorButton, null, null, null, flavorTextWatcher);
            this.buttonLayout.setOnClickListener(this.signInClickListener);
        }
        if ((dirtyFlags & 0x142L) != 0) {
            TextViewBindingAdapter.setText(this.switchAccountButton, viewModelObservableGeassGetValue);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            this.switchAccountButton.setVisibility(viewModelVisible);
            this.flavorButton.setVisibility(viewModelVisible);
        }
        if ((dirtyFlags & 0x141L) != 0) {
            // A null view model or a null debug value leaves countryCodeInput disabled, since the
            // fallback is false.
            this.countryCodeInput.setEnabled(viewModelDebugGet0);
        }
        if ((dirtyFlags & 0x150L) != 0) {
            TextViewBindingAdapter.setText(this.countryCodeInput, viewModelObservableCountryCodeGetValue);
        }
        if ((dirtyFlags & 0x148L) != 0) {
            TextViewBindingAdapter.setText(this.passwordInput, viewModelObservablePasswordGetValue);
        }
        if ((dirtyFlags & 0x144L) != 0) {
            TextViewBindingAdapter.setText(this.flavorButton, viewModelObservableFlavorGetValue);
        }
    }

    /**
     * Called from onFieldChange for slot 6. Only field id 0, the notification that the whole view
     * model changed, sets 0x40. A change to a single property returns false and starts no rebind.
     */
    public final boolean onChangeViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 0 maps to 0x1. Among the write masks, only the 0x141 mask for countryCodeInput's
     * enabled state contains it.
     */
    public final boolean onChangeDebug(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Slot 7 maps to 0x80, which only the 0x1c0 visibility mask contains. The same observable is
     * also registered under slot 0, so one debug toggle sets both 0x1 and 0x80.
     */
    public final boolean onChangeDebugState(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true from construction onward, because invalidateAll sets 0x100, until a pass clears
     * the flags. It becomes true again whenever a setter or an observable change sets a bit.
     */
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
     * Assigns the flags rather than ORing them in. 0x100 alone is enough because every mask in
     * executeBindings() includes it, so any bits it overwrites would add nothing.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * The remaining handlers follow the same rule. Field id 0 sets that observable's bit (geass
     * 0x2, password 0x8, country code 0x10, account 0x20, flavor 0x4) and returns true; any other
     * id is ignored.
     */
    public final boolean onChangeObservableGeass(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeObservablePassword(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeObservableCountryCode(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeObservableAccount(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeObservableFlavor(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    /**
     * These slot numbers must match the updateRegistration calls in executeBindings() and
     * setViewModel(), otherwise a change would mark the wrong views dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDebug(fieldId);
            case 1 :
                return onChangeObservableGeass(fieldId);
            case 2 :
                return onChangeObservableFlavor(fieldId);
            case 3 :
                return onChangeObservablePassword(fieldId);
            case 4 :
                return onChangeObservableCountryCode(fieldId);
            case 5 :
                return onChangeObservableAccount(fieldId);
            case 6 :
                return onChangeViewModel(fieldId);
            case 7 :
                return onChangeDebugState(fieldId);
            default :
                return false;
        }
    }

    /**
     * The view and focus-flag arguments are ignored, so the view model hears about both gaining
     * and losing focus. It receives the field's own input view and its current text. Ids other
     * than 2, 3 and 5 do nothing.
     */
    @Override
    public final void onItemFocusChange(int callbackId, View arg0, boolean arg1) {
        SignInViewModel viewModel = this.viewModel;
        switch(callbackId) {
            case (2): {
                if (viewModel != null) {
                    FontEditText input = this.countryCodeInput;
                    if (input != null) {
                        viewModel.onEditTextChanged(input, input.getText());
                    }
                }
                break;
            }
            case (3): {
                if (viewModel != null) {
                    FontEditText input = this.emailInput;
                    if (input != null) {
                        viewModel.onEditTextChanged(input, input.getText());
                    }
                }
                break;
            }
            case (5): {
                if (viewModel != null) {
                    FontEditText input = this.passwordInput;
                    if (input != null) {
                        viewModel.onEditTextChanged(input, input.getText());
                    }
                }
                break;
            }
        }
    }

    /**
     * The callback id is not checked, because the logo's listener with id 1 is the only long-click
     * listener this class builds. Without a view model the method returns false, leaving the long
     * click unconsumed.
     */
    @Override
    public final boolean onItemLongClick(int callbackId, View arg0) {
        SignInViewModel viewModel = this.viewModel;
        if (viewModel != null) {
            return viewModel.loadDevData(arg0);
        }
        return false;
    }

    /**
     * Ids 4 and 8 both sign in: 4 comes from the done action on passwordInput and 8 from a click
     * on buttonLayout. Clicks made before a view model is set are dropped.
     */
    @Override
    public final void onItemClick(int callbackId, View arg0) {
        SignInViewModel viewModel = this.viewModel;
        switch(callbackId) {
            case (4): {
                if (viewModel != null) {
                    viewModel.attemptToSignIn();
                }
                break;
            }
            case (6): {
                if (viewModel != null) {
                    viewModel.switchFlavor();
                }
                break;
            }
            case (7): {
                if (viewModel != null) {
                    viewModel.switchAccount();
                }
                break;
            }
            case (8): {
                if (viewModel != null) {
                    viewModel.attemptToSignIn();
                }
                break;
            }
        }
    }

    /**
     * Only BR.viewModel is accepted, and a value of any other type throws ClassCastException at
     * the cast. Any other id returns false and stores nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((SignInViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

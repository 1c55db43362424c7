/*
 * Binds the message menu: four named items inside menuLayout plus three unnamed item_menu
 * includes, with the go-center item shown only while the message model reports new messages. Bits
 * in dirtyFlags record what changed: 0x10 for the model, 0x2 for its hasNewMessage LiveData and
 * 0x40 for a full rebind. executeBindings sets the item names on a full rebind and the go-center
 * visibility when 0x52 overlaps, then runs all seven included bindings. Lifecycle owner,
 * invalidation and pending checks pass down to the same seven.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;
import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.aihuanhuan.network.R;
import com.galmetia.network.viewModel.MessageViewModel;

public class MessageMenuBindingImpl extends MessageMenuBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(11);
        sIncludes.setIncludes(
            1, new String[] {"item_menu", "item_menu", "item_menu"}, new int[] {3, 4, 5}, new int[] {R.layout.item_menu, R.layout.item_menu, R.layout.item_menu});
        // menuLayout's slot 2 gets four item_menu includes in slots 6 to 9. The private
        // constructor hands these over as memberOptions (6), memberPoints (7), profileSettings (8)
        // and goCenter (9).
        sIncludes.setIncludes(
            2, new String[] {"item_menu", "item_menu", "item_menu", "item_menu"}, new int[] {6, 7, 8, 9}, new int[] {R.layout.item_menu, R.layout.item_menu, R.layout.item_menu, R.layout.item_menu});
        sViewsWithIds = new SparseIntArray();
        // The view with id top fills slot 10 and is passed as titleLayout, which the base class
        // does not keep.
        sViewsWithIds.put(R.id.top, 10);
    }
    public final RelativeLayout mboundView0;
    public final LinearLayout mboundView1;
    public final IconItemBindingBase mboundView3;
    public final IconItemBindingBase mboundView4;
    public final IconItemBindingBase mboundView5;

    public MessageMenuBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private MessageMenuBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 6 gives one slot for each case 0 to 5 in onFieldChange.
        super(bindingComponent, root, 6
            , (LinearLayout) bindings[2]
            , (IconItemBindingBase) bindings[9]
            , (IconItemBindingBase) bindings[6]
            , (IconItemBindingBase) bindings[7]
            , (IconItemBindingBase) bindings[8]
            , (View) bindings[10]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        // mboundView3 to mboundView5 are the three item_menu includes of slot 1 (slots 3 to
        // 5).
        this.mboundView3 = (IconItemBindingBase) bindings[3];
        setContainedBinding(this.mboundView3);
        this.mboundView4 = (IconItemBindingBase) bindings[4];
        setContainedBinding(this.mboundView4);
        this.mboundView5 = (IconItemBindingBase) bindings[5];
        setContainedBinding(this.mboundView5);
        this.menuLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // Every included binding gets the same owner, so LiveData inside them is observed with it.
        super.setLifecycleOwner(lifecycleOwner);
        this.mboundView3.setLifecycleOwner(lifecycleOwner);
        this.mboundView4.setLifecycleOwner(lifecycleOwner);
        this.mboundView5.setLifecycleOwner(lifecycleOwner);
        this.messageMenuMemberOptions.setLifecycleOwner(lifecycleOwner);
        this.messageMenuMemberPoints.setLifecycleOwner(lifecycleOwner);
        this.messageMenuProfileSettings.setLifecycleOwner(lifecycleOwner);
        this.messageMenuGoCenter.setLifecycleOwner(lifecycleOwner);
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 belongs to both masks tested in executeBindings, so on its own it reruns
                // the names and the visibility; each included binding is invalidated as well.
                dirtyFlags = 0x40L;
        }
        mboundView3.invalidateAll();
        mboundView4.invalidateAll();
        mboundView5.invalidateAll();
        messageMenuMemberOptions.invalidateAll();
        messageMenuMemberPoints.invalidateAll();
        messageMenuProfileSettings.invalidateAll();
        messageMenuGoCenter.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True if this binding or any of the seven included ones still has work; the checks stop
        // at the first one that does.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView3.hasPendingBindings()) {
            return true;
        }
        if (mboundView4.hasPendingBindings()) {
            return true;
        }
        if (mboundView5.hasPendingBindings()) {
            return true;
        }
        if (messageMenuMemberOptions.hasPendingBindings()) {
            return true;
        }
        if (messageMenuMemberPoints.hasPendingBindings()) {
            return true;
        }
        if (messageMenuProfileSettings.hasPendingBindings()) {
            return true;
        }
        if (messageMenuGoCenter.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Maps registration slots to bits: 0 go-center 0x1, 1 hasNewMessage 0x2, 2 memberOptions
        // 0x4, 3 memberPoints 0x8, 4 the model 0x10, 5 profileSettings 0x20. Unknown slots return
        // false.
        switch (localFieldId) {
            case 0 : {
                IconItemBindingBase menuItem = (IconItemBindingBase) object;
                return onChangeMessageMenuGoCenter(fieldId);
            }
            case 1 : {
                LiveData<?> hasNewMessage = (LiveData<?>) object;
                return onChangeHasNewMessage(fieldId);
            }
            case 2 : {
                IconItemBindingBase menuItem = (IconItemBindingBase) object;
                return onChangeMessageMenuMemberOptions(fieldId);
            }
            case 3 : {
                IconItemBindingBase menuItem = (IconItemBindingBase) object;
                return onChangeMessageMenuMemberPoints(fieldId);
            }
            case 4 : {
                MessageViewModel messageViewModel = (MessageViewModel) object;
                return onChangeMessageViewModel(fieldId);
            }
            case 5 : {
                IconItemBindingBase menuItem = (IconItemBindingBase) object;
                return onChangeMessageMenuProfileSettings(fieldId);
            }
        }
        return false;
    }
    /**
     * Like the handlers below, this counts only fieldId 0; any other id is ignored and returns
     * false.
     */
    public final boolean onChangeMessageMenuGoCenter(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeHasNewMessage(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMessageMenuMemberOptions(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMessageMenuMemberPoints(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMessageViewModel(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    public final boolean onChangeMessageMenuProfileSettings(int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setMessageViewModel(MessageViewModel MessageViewModel) {
        // Moves the slot 4 observation to this model; bit 0x10 then makes executeBindings read its
        // hasNewMessage LiveData again.
        updateRegistration(4, MessageViewModel);
        this.messageViewModel = MessageViewModel;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.messageViewModel);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset happen under one lock, so bits set while this pass runs are kept for
        // the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean hasNew = false;
        MessageViewModel messageViewModel = this.messageViewModel;

        // 0x52 is the full rebind 0x40 plus the model 0x10 plus hasNewMessage 0x2. Example: the
        // LiveData posting true sets 0x2 through onChangeHasNewMessage, this test passes, and
        // go-center gets setVisible(TRUE).
        if ((dirtyFlags & 0x52L) != 0) {
                Boolean hasNewValue = null;
                LiveData<Boolean> hasNew1 = null;
                if (messageViewModel != null) {
                    // read messageViewModel.hasNewMessage
                    hasNew1 = messageViewModel.getHasNewMessage();
                }
                // Slot 1 follows the current model's LiveData and is dropped when the model is
                // null.
                updateLiveDataRegistration(1, hasNew1);

                // A null model or a LiveData with no value unboxes to false, so go-center receives
                // FALSE.
                hasNew = safeUnbox(hasNew1 != null ? hasNew1.getValue() : hasNewValue);
            if((dirtyFlags & 0x52L) != 0) {
                if(hasNew) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }
        // The item names come from string resources and are set only on a full rebind, because no
        // observed source changes them.
        if ((dirtyFlags & 0x40L) != 0) {
            this.messageMenuGoCenter.setName(getRoot().getResources().getString(R.string.msg_center_title));
            this.messageMenuMemberOptions.setName(getRoot().getResources().getString(R.string.menu_myaccount));
            this.messageMenuMemberPoints.setName(getRoot().getResources().getString(R.string.menu_myaccount_debug));
            this.messageMenuProfileSettings.setName(getRoot().getResources().getString(R.string.menu_settings));
        }
        if ((dirtyFlags & 0x52L) != 0) {
            this.messageMenuGoCenter.setVisible(Boolean.valueOf(hasNew));
        }
        // The three slot 1 items receive no values here; they are only run alongside the four
        // named items.
        executeBindingsOn(mboundView3);
        executeBindingsOn(mboundView4);
        executeBindingsOn(mboundView5);
        executeBindingsOn(messageMenuMemberOptions);
        executeBindingsOn(messageMenuMemberPoints);
        executeBindingsOn(messageMenuProfileSettings);
        executeBindingsOn(messageMenuGoCenter);
    }
    /**
     * All ones until the constructor's invalidateAll sets it to 0x40.
     */
    public long dirtyFlags = 0xFFFFFFFFFFFFFFFFL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only BR.messageViewModel is accepted; any other id returns false.
        boolean variableSet = true;
        if (BR.messageViewModel == variableId) {
            setMessageViewModel((MessageViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

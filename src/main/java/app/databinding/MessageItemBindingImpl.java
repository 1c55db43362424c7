/*
 * Binds one message row. setMessageData stores the item and sets dirty bit 0x1, invalidateAll sets
 * 0x2, and executeBindings copies the title, message text and read state to the views when either
 * bit is set. Nothing is observed (local field count 0), so changes made inside a MessageData
 * after it was set show only after another setMessageData or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.aihuanhuan.network.R;
import com.galmetia.network.model.MessageData;
import com.galmetia.network.ui.control.FlatButton;

public class MessageItemBindingImpl extends MessageItemBinding  {

    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views reached by id: layout_title in slot 4 and datetime in slot 5. Slots 0 to 3 hold
        // the expression-bound views.
        sViewsWithIds.put(R.id.layout_title, 4);
        sViewsWithIds.put(R.id.datetime, 5);
    }
    public final RelativeLayout mboundView0;
    public final FlatButton mboundView3;

    public MessageItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private MessageItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 matches onFieldChange, which always returns false.
        super(bindingComponent, root, 0
            , (FlatButton) bindings[5]
            , (View) bindings[1]
            , (LinearLayout) bindings[4]
            , (FlatButton) bindings[2]
            );
        this.notificationRedDot.setTag(null);
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The message text view in slot 3 has no field in the base class, so it is kept here.
        this.mboundView3 = (FlatButton) bindings[3];
        this.mboundView3.setTag(null);
        this.titleText.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 overlaps the 0x3 mask, so a full rebind rewrites the dot and both texts.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setMessageData(MessageData MessageData) {
        this.messageData = MessageData;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.messageData);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Taken and cleared under the lock, so a setMessageData call during the pass is kept for
        // the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String messageDataGetTitle = null;
        String messageDataGetMessage = null;
        MessageData messageData = this.messageData;
        boolean messageDataIsRead = false;
        int messageDataIsReadViewINVISIBLEViewVISIBLE = 0;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null item, read stays false, so the dot is shown and both texts are set to
            // null.
            if (messageData != null) {
                // read messageData.read
                messageDataIsRead = messageData.isRead();
                // read messageData.title
                messageDataGetTitle = messageData.getTitle();
                // read messageData.message
                messageDataGetMessage = messageData.getMessage();
            }
             if ((dirtyFlags & 0x3L) != 0) {
                 if(messageDataIsRead) {
                         dirtyFlags |= 0x8L;
                 }
                 else {
                         dirtyFlags |= 0x4L;
                 }
             }
            // read messageData.read ? View.INVISIBLE : View.VISIBLE
            messageDataIsReadViewINVISIBLEViewVISIBLE = ((messageDataIsRead) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.notificationRedDot.setVisibility(messageDataIsReadViewINVISIBLEViewVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView3, messageDataGetMessage);
            TextViewBindingAdapter.setText(this.titleText, messageDataGetTitle);
        }
    }
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x2.
     */
    public long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.messageData == variableId) {
            setMessageData((MessageData) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

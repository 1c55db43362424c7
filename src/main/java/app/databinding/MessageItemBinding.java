/*
 * Declares the views of a single message row and its MessageData variable, and inflates the
 * message_item layout with the default binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.aihuanhuan.network.R;
import com.galmetia.network.model.MessageData;
import com.galmetia.network.ui.control.FlatButton;

public abstract class MessageItemBinding extends ViewDataBinding {
  /**
   * Public and not final; setMessageData writes it and the implementation reads it on each rebind.
   */
  public MessageData messageData;

  public final FlatButton datetime;

  public final View notificationRedDot;

  public final FlatButton titleText;

  /**
   * titleLayout is accepted but not kept in a field.
   */
  public MessageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlatButton datetime, View notificationRedDot, LinearLayout titleLayout,
      FlatButton titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.datetime = datetime;
    this.notificationRedDot = notificationRedDot;
    this.titleText = titleText;
  }

  public abstract void setMessageData(MessageData messageData);

  public static MessageItemBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // The cast relies on the message_item layout's binding class extending this one.
    return (MessageItemBinding) ViewDataBinding.inflateInternal(inflater, R.layout.message_item, root,
        attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}

/*
 * Holds the menu's linear layout and four included menu item bindings, each registered as
 * contained with this binding right after it is assigned. Subclasses supply setMessageViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.galmetia.network.viewModel.MessageViewModel;

/**
 * Base for the message menu; the four items are included IconItemBindingBase layouts, and
 * messageViewModel is written only through setMessageViewModel.
 */
public abstract class MessageMenuBinding extends ViewDataBinding {
  public final LinearLayout menuLayout;

  public final IconItemBindingBase messageMenuGoCenter;

  public final IconItemBindingBase messageMenuMemberOptions;

  public final IconItemBindingBase messageMenuMemberPoints;

  public final IconItemBindingBase messageMenuProfileSettings;

  /**
   * Public and writable; the implementation reads it at the start of each rebind.
   */
  public MessageViewModel messageViewModel;

  /**
   * titleLayout is accepted but not stored, and the order of the binding parameters decides which
   * included item lands in which field.
   */
  public MessageMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout menuLayout, IconItemBindingBase messageMenuGoCenter,
      IconItemBindingBase messageMenuMemberOptions, IconItemBindingBase messageMenuMemberPoints,
      IconItemBindingBase messageMenuProfileSettings, View titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.menuLayout = menuLayout;
    this.messageMenuGoCenter = messageMenuGoCenter;
    setContainedBinding(this.messageMenuGoCenter);
    this.messageMenuMemberOptions = messageMenuMemberOptions;
    setContainedBinding(this.messageMenuMemberOptions);
    this.messageMenuMemberPoints = messageMenuMemberPoints;
    setContainedBinding(this.messageMenuMemberPoints);
    this.messageMenuProfileSettings = messageMenuProfileSettings;
    setContainedBinding(this.messageMenuProfileSettings);
  }

  public abstract void setMessageViewModel(MessageViewModel messageViewModel);
}

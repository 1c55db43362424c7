/*
 * Abstract binding for an icon row that holds the name and visible values plus the divider and
 * actionButton views. The subclass setters store the values, and a rebind applies them to the
 * views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.galmetia.network.ui.control.FlatButton;

public abstract class IconItemBindingBase extends ViewDataBinding {
    public String mName;
    public Boolean mVisible;
    public final View divider;
    public final FlatButton actionButton;

    public IconItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView icon
        , View divider
        , FlatButton actionButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.actionButton = actionButton;
    }

    public abstract void setName(String Name);

    public abstract void setVisible(Boolean Visible);
}

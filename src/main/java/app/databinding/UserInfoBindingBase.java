/*
 * Declares the avatar and nameView fields and the mViewModel slot that a concrete binding fills,
 * leaving setViewModel to the subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;

import com.galmetia.network.viewModel.UserInfoViewModel;

/**
 * Base for the user info binding. The subclass's executeBindings() reads mViewModel directly each pass.
 */
public abstract class UserInfoBindingBase extends ViewDataBinding {
    /**
     * Written by the subclass's setViewModel after it registers the new view model.
     */
    public UserInfoViewModel mViewModel;
    public final ImageView avatar;
    public final TextView nameView;

    public UserInfoBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView avatar, CardView cardView, TextView nameView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatar = avatar;
        this.nameView = nameView;
    }

    public abstract void setViewModel(UserInfoViewModel viewModel);
}

/*
 * Abstract binding for the sign-in fragment layout. It exposes the input fields, buttons, logo and
 * containers, and holds a SignInViewModel variable whose setter is left to the concrete binding.
 * The account text, password text and sign-in button are passed to the constructor but are not
 * kept. inflate creates the concrete binding from R.layout.fragment_sign_in through the default
 * binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.ui.control.FontEditText;
import com.galmetia.network.ui.control.ImageButton;
import com.galmetia.network.viewModel.SignInViewModel;

public abstract class SignInFragmentBinding extends ViewDataBinding {
    /**
     * Null until a value is assigned.
     */
    public SignInViewModel viewModel;
    public final FontEditText emailInput;
    public final FlatButton switchAccountButton;
    public final FontEditText countryCodeInput;
    public final ImageButton cancelButton;
    public final FlatButton forgotPasswordButton;
    public final ImageView logoImage;
    public final FontEditText passwordInput;
    public final FlatButton flavorButton;
    public final LinearLayout buttonLayout;
    public final ConstraintLayout signInView;

    public SignInFragmentBinding(Object binding, View root, int localFieldCount
        , FontEditText emailInput
        , FlatButton switchAccountButton
        , FlatButton accountText
        , FontEditText countryCodeInput
        , ImageButton cancelButton
        , FlatButton forgotPasswordButton
        , ImageView logoImage
        , FontEditText passwordInput
        , FlatButton passwordText
        , FlatButton flavorButton
        , FlatButton signInButton
        , LinearLayout buttonLayout
        , ConstraintLayout signInView
    ) {
        // localFieldCount is the number of observable slots that the concrete binding can
        // register.
        super(binding, root, localFieldCount);
        this.emailInput = emailInput;
        this.switchAccountButton = switchAccountButton;
        this.countryCodeInput = countryCodeInput;
        this.cancelButton = cancelButton;
        this.forgotPasswordButton = forgotPasswordButton;
        this.logoImage = logoImage;
        this.passwordInput = passwordInput;
        this.flavorButton = flavorButton;
        this.buttonLayout = buttonLayout;
        this.signInView = signInView;
    }

    public static SignInFragmentBinding inflate(
        LayoutInflater inflater,
        ViewGroup container,
        boolean attachToParent
    ) {
        // attachToParent decides whether the inflated root is added to container. The cast holds
        // because the default component builds the concrete binding for this layout.
        return (SignInFragmentBinding) ViewDataBinding
            .inflateInternal(inflater, R.layout.fragment_sign_in, container,
                attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setViewModel(SignInViewModel viewModel);
}

/*
 * Abstract binding for the settings fragment layout. It holds the single bound variable, expanded,
 * whose setter is left to the concrete binding. It exposes the close, menu and logout buttons and
 * the legal, charger and version rows. The other views passed to the constructor are not kept.
 * inflate builds the concrete binding from R.layout.fragment_settings.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.ui.control.ImageButton;

public abstract class SettingsFragmentBinding extends ViewDataBinding {
    /**
     * Protected so that the concrete binding's setter can store the value that isExpanded returns.
     */
    protected boolean expanded;
    public final ImageButton closeButton;
    public final FlatButton menuButton;
    public final LinearLayout legalEulaLayout;
    public final LinearLayout legalPrivacyLayout;
    public final FlatButton logoutButton;
    public final RelativeLayout onboardChargerLayout;
    public final LinearLayout versionLayout;

    public SettingsFragmentBinding(Object binding, View root, int localFieldCount
        , ImageButton closeButton
        , FlatButton menuButton
        , LinearLayout legalEulaLayout
        , FlatButton legalEulaText
        , LinearLayout legalPrivacyLayout
        , FlatButton legalPrivacyText
        , FlatButton logout
        , LinearLayout menuItem
        , RelativeLayout onboardChargerLayout
        , FlatButton onboardChargerText
        , FlatButton title
        , RelativeLayout titleBar
        , LinearLayout version
        , FlatButton versionNumber
        , FlatButton versionText
    ) {
        super(binding, root, localFieldCount);
        this.closeButton = closeButton;
        this.menuButton = menuButton;
        this.legalEulaLayout = legalEulaLayout;
        this.legalPrivacyLayout = legalPrivacyLayout;
        // The parameter logout is stored as logoutButton, and version is stored as versionLayout.
        this.logoutButton = logout;
        this.onboardChargerLayout = onboardChargerLayout;
        this.versionLayout = version;
    }

    public static SettingsFragmentBinding inflate(
        LayoutInflater inflater,
        ViewGroup container,
        boolean attachToParent
    ) {
        return (SettingsFragmentBinding) ViewDataBinding
            .inflateInternal(inflater, R.layout.fragment_settings, container,
                attachToParent, DataBindingUtil.getDefaultComponent());
    }

    public abstract void setExpanded(boolean expanded);

    /**
     * Returns false until a subclass stores a value.
     */
    public boolean isExpanded() {
        return expanded;
    }
}

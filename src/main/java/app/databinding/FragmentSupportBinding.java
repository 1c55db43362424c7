/*
 * Base binding that exposes a screen's close button, next button and spinner as public fields. Its
 * static inflate builds the binding for the fragment_support layout.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.ui.control.ImageButton;

public abstract class FragmentSupportBinding extends ViewDataBinding {

    public final ImageButton closeButton;
    public final FlatButton nextButton;
    public final AppCompatSpinner spinner;

    /**
     * Stores closeButton, nextButton and spinner for callers. The component, root and local field
     * count go to ViewDataBinding.
     */
    public FragmentSupportBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageButton closeButton
        , FlatButton description
        , ImageView logo
        , FlatButton nextButton
        , AppCompatSpinner spinner
        , RelativeLayout spinnerLayout
        , FlatButton title
        , RelativeLayout titleBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.nextButton = nextButton;
        this.spinner = spinner;
    }

    /**
     * Uses the default DataBindingComponent. The cast throws ClassCastException if the binding
     * built for fragment_support is not a FragmentSupportBinding.
     */
    public static FragmentSupportBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return (FragmentSupportBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_support, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
}

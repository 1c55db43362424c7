/*
 * Abstract binding for the service fragment layout that exposes the close button, the service list
 * and the spinner, with inflate creating the concrete binding. The spinner container, title and
 * title bar are passed to the constructor but are not kept in fields.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.FlatButton;
import com.galmetia.network.ui.control.ImageButton;

public abstract class ServiceFragmentBinding extends ViewDataBinding {
    public final ImageButton closeButton;
    public final RecyclerView recyclerService;
    public final AppCompatSpinner spinner;

    public ServiceFragmentBinding(Object binding, View root, int localFieldCount
        , ImageButton closeButton
        , RecyclerView recyclerService
        , AppCompatSpinner spinner
        , FrameLayout spinnerLayout
        , FlatButton title
        , RelativeLayout titleBar
    ) {
        super(binding, root, localFieldCount);
        this.closeButton = closeButton;
        this.recyclerService = recyclerService;
        this.spinner = spinner;
    }

    /**
     * inflateInternal inflates R.layout.fragment_service into container, attaching the root only
     * when attachToParent is true, and returns the binding that the default component builds for
     * it.
     */
    public static ServiceFragmentBinding inflate(
        LayoutInflater inflater,
        ViewGroup container,
        boolean attachToParent
    ) {
        return (ServiceFragmentBinding) ViewDataBinding
            .inflateInternal(inflater, R.layout.fragment_service, container,
                attachToParent, DataBindingUtil.getDefaultComponent());
    }

}

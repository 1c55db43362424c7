/*
 * Exposes the four views of the service item layout and inflates that layout through the data
 * binding library. Callers use inflate, then read the title, description, plate and layout fields
 * directly. The concrete subclass locates the views and passes them in.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.FlatButton;

public abstract class ServiceItemBinding extends ViewDataBinding {

    @NonNull
    public final TextView serviceDescription;

    @NonNull
    public final LinearLayout serviceLayout;

    @NonNull
    public final TextView servicePlate;

    @NonNull
    public final FlatButton serviceTitle;

    /**
     * Every parameter is stored, in the same order the subclass casts them.
     */
    public ServiceItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.TextView serviceDescription
        , android.widget.LinearLayout serviceLayout
        , android.widget.TextView servicePlate
        , com.galmetia.network.ui.control.FlatButton serviceTitle
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.serviceDescription = serviceDescription;
        this.serviceLayout = serviceLayout;
        this.servicePlate = servicePlate;
        this.serviceTitle = serviceTitle;
    }

    @NonNull
    public static ServiceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot has LayoutInflater's meaning. The cast fails with ClassCastException if the
        // layout maps to another binding type.
        return (ServiceItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.service_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

}

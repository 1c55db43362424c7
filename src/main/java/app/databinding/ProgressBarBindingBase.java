/*
 * Abstract binding holding a progressBar view and a Resource field, mResource. Each concrete
 * subclass must implement setResource.
 */
package app.databinding;

import android.view.View;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;

import com.galmetia.network.model.Resource;

public abstract class ProgressBarBindingBase extends ViewDataBinding {
    public Resource mResource;
    public final ProgressBar progressBar;

    public ProgressBarBindingBase(Object _bindingComponent, View _root, int _localFieldCount
        , ProgressBar progressBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.progressBar = progressBar;
    }

    public abstract void setResource(Resource resource);
}

/*
 * Abstract binding for the OBC content layout that keeps four of its views in final fields and
 * holds an ObcViewModel as a bindable property. getViewModel returns the protected field, which
 * stays null until a subclass assigns it.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.galmetia.network.viewModel.ObcViewModel;

public abstract class ObcContentBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatButton obcButton;

    @NonNull
    public final AppCompatButton undoButton;

    @NonNull
    public final Group obcGroup;

    @NonNull
    public final TextView statusText;

    @Bindable
    protected ObcViewModel viewModel;

    /**
     * Parameter order must match the subclass casts. Guideline, layer, loading button, close button,
     * loading bar and page are not stored.
     */
    public ObcContentBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.constraintlayout.widget.Guideline dataViewPoint
        , androidx.constraintlayout.helper.widget.Layer innerControlLayoutHelper
        , androidx.appcompat.widget.AppCompatButton obcButton
        , androidx.appcompat.widget.AppCompatButton loadingButton
        , androidx.appcompat.widget.AppCompatButton undoButton
        , android.widget.ImageButton closeButton
        , androidx.constraintlayout.widget.Group obcGroup
        , android.widget.ProgressBar loadingBar
        , android.widget.FrameLayout obcPage
        , android.widget.TextView statusText
    ) {
        // The four kept views are assigned once here and cannot be replaced afterwards.
        super(_bindingComponent, _root, _localFieldCount);
        this.obcButton = obcButton;
        this.undoButton = undoButton;
        this.obcGroup = obcGroup;
        this.statusText = statusText;
    }

    /**
     * Declared abstract: the layout's concrete binding supplies the setter, so this class never
     * writes viewModel itself.
     */
    public abstract void setViewModel(@Nullable com.galmetia.network.viewModel.ObcViewModel viewModel);

    public ObcViewModel getViewModel() {
        return viewModel;
    }
}

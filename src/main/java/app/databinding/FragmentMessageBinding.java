/*
 * Gives typed access to four views of the message fragment layout and inflates that layout through
 * the data binding library. The concrete subclass finds the views and passes them to the
 * constructor. Callers use inflate, then read closeButton, fabTop, listMessage and spinner
 * directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.aihuanhuan.network.R;
import com.galmetia.network.ui.control.ImageButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public abstract class FragmentMessageBinding extends ViewDataBinding {

    @NonNull
    public final ImageButton closeButton;

    @NonNull
    public final FloatingActionButton fabTop;

    @NonNull
    public final RecyclerView listMessage;

    @NonNull
    public final ProgressBar spinner;

    /**
     * Parameters arrive in a fixed order that the subclass's casts must follow. fabAddMessage,
     * title and titleBar are accepted but kept in no field, so only four views are reachable
     * through this type.
     */
    public FragmentMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.galmetia.network.ui.control.ImageButton closeButton
        , com.google.android.material.floatingactionbutton.FloatingActionButton fabAddMessage
        , com.google.android.material.floatingactionbutton.FloatingActionButton fabTop
        , androidx.recyclerview.widget.RecyclerView listMessage
        , android.widget.ProgressBar spinner
        , com.galmetia.network.ui.control.FlatButton title
        , android.widget.RelativeLayout titleBar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeButton = closeButton;
        this.fabTop = fabTop;
        this.listMessage = listMessage;
        this.spinner = spinner;
    }

    @NonNull
    public static FragmentMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The library chooses the concrete binding for R.layout.fragment_message; if that binding
        // is not a FragmentMessageBinding, the cast throws ClassCastException.
        return (FragmentMessageBinding)ViewDataBinding.inflateInternal(inflater, R.layout.fragment_message, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

}

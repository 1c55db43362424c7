package app.binding;

import android.view.View;

import com.galmetia.network.ui.control.FontEditText;

/**
 * Binding adapter that attaches a focus-change listener to an input field.
 */
public class FocusBindingAdapter {

    public static void bindFocusListener(FontEditText editText, View.OnFocusChangeListener listener) {
        editText.setOnFocusChangeListener(listener);
    }
}

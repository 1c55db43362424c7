/*
 * Static setters that turn bound values into view calls. A boolean shows or hides a progress bar
 * or toggles bold, and resource ids are resolved into backgrounds and colours.
 */
package app.ui.style;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Binding adapters the generated bindings call: loading spinner, background, bold text and text
 * colour from resource ids.
 */
public class ViewBindingAdapter {

    public static void setLoading(ProgressBar progressBar, boolean loading) {
        // False gives GONE rather than INVISIBLE, so a hidden bar takes no layout space.
        progressBar.setVisibility(VisibilityAdapter.toVisibility(loading));
    }

    public static void setBackgroundColorId(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    public static void setTextBold(TextView view, boolean bold) {
        // Typeface.create keeps the current family and changes only the style, so false also
        // removes bold that was set earlier.
        view.setTypeface(Typeface.create(view.getTypeface(), bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    public static void setTextColor(TextView view, int colorResId) {
        // The id is resolved against the view's own context, so the colour follows that context's
        // theme and configuration.
        view.setTextColor(ContextCompat.getColor(view.getContext(), colorResId));
    }
}

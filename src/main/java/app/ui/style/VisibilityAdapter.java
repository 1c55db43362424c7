/*
 * Maps true to View.VISIBLE and false to View.GONE, so hidden views take no space.
 */
package app.ui.style;

import android.view.View;

public class VisibilityAdapter {

    public static int toVisibility(boolean visible) {
        return visible ? View.VISIBLE : View.GONE;
    }
}

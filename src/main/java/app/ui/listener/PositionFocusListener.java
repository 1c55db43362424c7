/*
 * Reports focus changes to a callback together with the item position given at construction.
 */
package app.ui.listener;

import android.view.View;

public final class PositionFocusListener implements View.OnFocusChangeListener {

    public final Callback callback;
    public final int position;

    public PositionFocusListener(Callback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // hasFocus is true when the view gains focus and false when it loses it.
        callback.onItemFocusChange(position, view, hasFocus);
    }

    public interface Callback {

        void onItemFocusChange(int position, View view, boolean hasFocus);

    }
}

/*
 * Reports a click to a callback together with the item position given at construction.
 */
package app.ui.listener;

import android.view.View;

public final class PositionClickListener implements View.OnClickListener {

    public final Callback callback;
    /**
     * Final and set once, so a view rebound to another position needs a new listener.
     */
    public final int position;

    public PositionClickListener(Callback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(this.position, v);
    }


    public interface Callback {

        void onItemClick(int position, View view);

    }
}

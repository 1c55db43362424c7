/*
 * Reports long clicks to a callback together with the item position given at construction.
 */
package app.ui.listener;

import android.view.View;

public final class PositionLongClickListener implements View.OnLongClickListener {

    public final Callback callback;
    public final int position;

    public PositionLongClickListener(Callback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View view) {
        // Android gets the callback's result: true consumes the long click, and false lets it go
        // on, for example to a click.
        return callback.onItemLongClick(position, view);
    }

    public interface Callback {

        boolean onItemLongClick(int position, View view);

    }
}

/*
 * Turns the keyboard's done action into a call of listener.onClick with the stored EditText rather
 * than the view that raised the event.
 */
package app.binding;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Calls the click listener with the input field when the keyboard's done action is pressed.
 */
public class DoneEditorActionListener implements TextView.OnEditorActionListener {

    private final EditText editText;

    private final View.OnClickListener listener;

    public DoneEditorActionListener(EditText editText, View.OnClickListener listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                listener.onClick(editText);
            }
            // Returning true consumes done even without a listener, so TextView skips its default
            // done handling; other actions return false and keep it.
            return true;
        }
        return false;
    }
}

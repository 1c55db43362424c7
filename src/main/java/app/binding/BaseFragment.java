package app.binding;

import androidx.fragment.app.DialogFragment;

/**
 * Base of the fragments shown over the current screen with show() and closed with dismiss().
 */
public abstract class BaseFragment extends DialogFragment {
}

/*
 * Returns Glide's request manager for a fragment, cast to this app's GlideRequests type.
 */
package app.di.local;

import androidx.fragment.app.Fragment;

public final class FragmentRequestManagers {

    public static GlideRequests getRequestManager(Fragment fragment) {
        return (GlideRequests) com.bumptech.glide.Glide.with(fragment);
    }

}

/*
 * Shows or hides loading on a progress bar according to a Resource's status. setResource and
 * invalidateAll set bits in dirtyFlags under a lock and request a rebind. executeBindings later
 * takes and clears those bits. If 0x2 or 0x4 is among them, it passes whether the status is
 * LOADING to ViewBindingAdapter.setLoading.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.databinding.ViewDataBinding;
import com.aihuanhuan.network.BR;

import app.ui.style.ViewBindingAdapter;
import com.galmetia.network.model.Resource;
import com.galmetia.network.model.Status;
import androidx.databinding.DataBindingComponent;

public class LoadingBinding extends ProgressBarBindingBase  {

    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    public static final SparseIntArray sViewsWithIds = null;
    // views
    public final LinearLayout container;

    public long dirtyFlags = -1;

    public LoadingBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings returns the layout's two views: index 0 is the container and index 1 is the
        // progress bar.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private LoadingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ProgressBar) bindings[1]);
        container = (LinearLayout) bindings[0];
        container.setTag(null);
        this.progressBar.setTag(null);
        setRootTag(root);
        // Marks everything dirty, so the first pass sets the bar even before any resource arrives.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces the flags with 0x4, the full-refresh bit inside the 0x6 mask that
            // executeBindings checks.
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public void setResource(Resource Resource) {
        this.mResource = Resource;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.resource);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are taken and cleared under the lock, so a setResource that arrives during
            // this pass leaves its bits for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        Resource resource = mResource;
        boolean statusLoading = false;
        Status statusResource = null;

        // For example, flags 0x4 after invalidateAll give 0x4 & 0x6 = 4, so the status is read; a
        // null resource leaves the status null, which is not LOADING, so the bar gets false.
        if ((dirtyFlags & 0x6L) != 0) {

                if (resource != null) {
                    // read mResource.status
                    statusResource = resource.getStatus();
                }

                // read status == Status.LOADING
                statusLoading = (statusResource) == (Status.LOADING);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindingAdapter.setLoading(this.progressBar, statusLoading);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.resource == variableId) {
            setResource((Resource) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }
}

/*
 * Base type for the menu sections layout, exposing its container and three included menu item
 * bindings.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class MenuSectionsBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout menuContainer;

    @NonNull
    public final IconItemBindingBase menuFaq;

    @NonNull
    public final IconItemBindingBase menuGnWebLink;

    @NonNull
    public final IconItemBindingBase menuSupport;

    /**
     * Each included binding is registered with setContainedBinding, so the child's rebind requests
     * are routed through this binding. top is accepted but not stored.
     */
    public MenuSectionsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.LinearLayout menuContainer
        , app.databinding.IconItemBindingBase menuSupport
        , app.databinding.IconItemBindingBase menuFaq
        , app.databinding.IconItemBindingBase menuGnWebLink
        , android.view.View top
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.menuContainer = menuContainer;
        this.menuSupport = menuSupport;
        setContainedBinding(this.menuSupport);
        this.menuFaq = menuFaq;
        setContainedBinding(this.menuFaq);
        this.menuGnWebLink = menuGnWebLink;
        setContainedBinding(this.menuGnWebLink);
    }

}

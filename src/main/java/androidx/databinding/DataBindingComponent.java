package androidx.databinding;

/**
 * The component bindings are inflated with (generated per app by the data binding compiler, so no
 * artifact holds it). Bindings that call instance binding adapters read them from this component.
 */
public interface DataBindingComponent {
    app.map.ui.MapBindingAdapters getMapBindingAdapters();
}

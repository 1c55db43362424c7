package androidx.databinding;

/**
 * The mapper DataBindingUtil instantiates (generated per app by the data binding compiler): it
 * joins the app's BindingMapper, which in turn brings the base adapters' mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new app.binding.BindingMapper());
    }
}

package androidx.databinding;

/**
 * The per-app mapper DataBindingUtil instantiates (normally generated): delegates to the app's
 * hand-kept com.sysanex.xsjyy.DataBindingMapper, whose dependencies are added with it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.sysanex.xsjyy.DataBindingMapper());
    }
}

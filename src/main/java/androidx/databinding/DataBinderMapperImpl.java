package androidx.databinding;

/**
 * The app's mapper, which DataBindingUtil loads: it merges the app's DataBinderMapperImpl and every
 * mapper that one depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.quaradex.wd.stove.google.DataBinderMapperImpl());
    }
}

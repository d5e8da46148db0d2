package androidx.databinding;

/**
 * The application's merged mapper, which DataBindingUtil loads by this name (the data-binding
 * compiler writes it in a Gradle build): it asks the mapper of each module with bound layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.calldorado.optin.DataBinderMapperImpl());
    }
}

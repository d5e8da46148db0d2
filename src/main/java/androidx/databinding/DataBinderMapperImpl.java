package androidx.databinding;

/**
 * The application's merged mapper, which DataBindingUtil loads by this name (the data-binding
 * compiler writes it in a Gradle build): it asks the mapper of each module with bound layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Mappers are asked in the order added, and the first one that knows a layout answers it.
     */
    DataBinderMapperImpl() {
        addMapper(new com.calldorado.optin.DataBinderMapperImpl());
        addMapper(new com.calldorado.android.DataBinderMapperImpl());
        // the app module's own mapper (no layouts; it names the same library mappers)
        addMapper(new callid.name.announcer.AppDataBinderMapper());
    }
}

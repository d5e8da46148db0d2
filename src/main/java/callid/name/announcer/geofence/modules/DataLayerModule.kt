package callid.name.announcer.geofence.modules

import callid.name.announcer.geofence.useCases.autoComplete.AutoCompleteRemoteDataSource
import callid.name.announcer.geofence.useCases.autoComplete.AutoCompleteRemoteRemoteDataSourceImpl
import callid.name.announcer.geofence.useCases.searchPlaces.FindPlaceRemoteDataSource
import callid.name.announcer.geofence.useCases.searchPlaces.FindPlaceRemoteDataSourceImpl
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ApplicationComponent

/**
 * DataLayerModule for providing dependencies for data-layer
 * `@Binds` annotation is used to Bind the implementation to the Interface
 */
@Module
@InstallIn(ApplicationComponent::class)
abstract class DataLayerModule {

    /**
     * Binds the [AutoCompleteRemoteRemoteDataSourceImpl] as[AutoCompleteRemoteDataSource]
     */
    @Binds
    abstract fun provideAutoCompleteRepository(mFixerRepository: AutoCompleteRemoteRemoteDataSourceImpl): AutoCompleteRemoteDataSource


    /**
     * Binds the [FindPlaceRemoteDataSourceImpl] as[FindPlaceRemoteDataSource]
     */
    @Binds
    abstract fun provideFindPlaceRepository(mFixerRepository: FindPlaceRemoteDataSourceImpl): FindPlaceRemoteDataSource

}

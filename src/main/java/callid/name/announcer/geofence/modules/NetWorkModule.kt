package callid.name.announcer.geofence.modules

import callid.name.announcer.geofence.remote.RemoteService
import callid.name.announcer.geofence.remote.createRemoteService
import callid.name.announcer.geofence.useCases.UseCaseHandler
import callid.name.announcer.geofence.useCases.UseCaseScheduler
import callid.name.announcer.geofence.useCases.UseCaseThreadPoolScheduler
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.components.ApplicationComponent
import javax.inject.Singleton

/**
 * Provides the Places client and the use case handler with its scheduler.
 */
@Module
@InstallIn(ApplicationComponent::class)
object NetWorkModule {

    /**
     * Scoped to the application component, so one Places client serves the whole process.
     */
    @Provides
    @Singleton
    fun provideRemoteService(): RemoteService = createRemoteService()

    /**
     * Because the scheduler is a singleton, all use cases share one thread pool.
     */
    @Provides
    @Singleton
    fun provideUseCaseScheduler(): UseCaseScheduler = UseCaseThreadPoolScheduler()

    /**
     * Receives the singleton scheduler from the graph.
     */
    @Provides
    @Singleton
    fun provideUseCaseHandler(useCaseScheduler: UseCaseScheduler): UseCaseHandler =
        UseCaseHandler(useCaseScheduler)
}

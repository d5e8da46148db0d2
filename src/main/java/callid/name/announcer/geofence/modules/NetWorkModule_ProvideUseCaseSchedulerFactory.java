package callid.name.announcer.geofence.modules;

import callid.name.announcer.geofence.useCases.UseCaseScheduler;

import dagger.internal.Preconditions;

/**
 * Calls the module's provider; a null result fails at once.
 */
public final class NetWorkModule_ProvideUseCaseSchedulerFactory {
  public static UseCaseScheduler provideUseCaseScheduler() {
    // Each call builds a new scheduler with its own pool, and the component keeps one.
    return Preconditions.checkNotNullFromProvides(NetWorkModule.INSTANCE.provideUseCaseScheduler());
  }
}

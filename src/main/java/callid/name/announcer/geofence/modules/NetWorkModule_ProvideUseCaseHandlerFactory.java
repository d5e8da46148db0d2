package callid.name.announcer.geofence.modules;

import callid.name.announcer.geofence.useCases.UseCaseHandler;
import callid.name.announcer.geofence.useCases.UseCaseScheduler;

import dagger.internal.Preconditions;

/**
 * Calls the module's provider; a null result fails at once.
 */
public final class NetWorkModule_ProvideUseCaseHandlerFactory {
  public static UseCaseHandler provideUseCaseHandler(UseCaseScheduler useCaseScheduler) {
    // The scheduler is passed through unchanged. A null handler throws NullPointerException here,
    // not at its first use.
    return Preconditions.checkNotNullFromProvides(NetWorkModule.INSTANCE.provideUseCaseHandler(useCaseScheduler));
  }
}

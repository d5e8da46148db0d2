package callid.name.announcer.geofence.modules;

import callid.name.announcer.geofence.remote.RemoteService;

import dagger.internal.Preconditions;

/**
 * Calls the module's provider; a null result fails at once.
 */
public final class NetWorkModule_ProvideRemoteServiceFactory {
  /**
   * Each call builds a new service, and only the component's scoping keeps one instance.
   */
  public static RemoteService provideRemoteService() {
    return Preconditions.checkNotNullFromProvides(NetWorkModule.INSTANCE.provideRemoteService());
  }
}

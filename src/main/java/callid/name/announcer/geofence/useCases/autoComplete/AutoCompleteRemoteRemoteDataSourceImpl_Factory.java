/*
 * Dagger factory that builds AutoCompleteRemoteRemoteDataSourceImpl from a RemoteService provider.
 * get draws a service from the provider on each call and passes it to newInstance, so each call
 * returns a new data source. create wraps a provider.
 */
package callid.name.announcer.geofence.useCases.autoComplete;

import callid.name.announcer.geofence.remote.RemoteService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoCompleteRemoteRemoteDataSourceImpl_Factory implements Factory<AutoCompleteRemoteRemoteDataSourceImpl> {
  private final Provider<RemoteService> remoteServiceProvider;

  public AutoCompleteRemoteRemoteDataSourceImpl_Factory(
      Provider<RemoteService> remoteServiceProvider) {
    this.remoteServiceProvider = remoteServiceProvider;
  }

  @Override
  public AutoCompleteRemoteRemoteDataSourceImpl get() {
    // Whether the service is shared across data sources depends on the provider's scope.
    return newInstance(remoteServiceProvider.get());
  }

  public static AutoCompleteRemoteRemoteDataSourceImpl_Factory create(
      Provider<RemoteService> remoteServiceProvider) {
    return new AutoCompleteRemoteRemoteDataSourceImpl_Factory(remoteServiceProvider);
  }

  public static AutoCompleteRemoteRemoteDataSourceImpl newInstance(RemoteService remoteService) {
    return new AutoCompleteRemoteRemoteDataSourceImpl(remoteService);
  }
}

/*
 * Dagger factory that builds FindPlaceRemoteDataSourceImpl from a RemoteService provider. get asks
 * the provider for a service on each call and hands it to newInstance, so every get gives a new
 * data source. create only wraps the provider.
 */
package callid.name.announcer.geofence.useCases.searchPlaces;

import callid.name.announcer.geofence.remote.RemoteService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FindPlaceRemoteDataSourceImpl_Factory implements Factory<FindPlaceRemoteDataSourceImpl> {
  private final Provider<RemoteService> remoteServiceProvider;

  public FindPlaceRemoteDataSourceImpl_Factory(Provider<RemoteService> remoteServiceProvider) {
    this.remoteServiceProvider = remoteServiceProvider;
  }

  @Override
  public FindPlaceRemoteDataSourceImpl get() {
    return newInstance(remoteServiceProvider.get());
  }

  public static FindPlaceRemoteDataSourceImpl_Factory create(
      Provider<RemoteService> remoteServiceProvider) {
    return new FindPlaceRemoteDataSourceImpl_Factory(remoteServiceProvider);
  }

  public static FindPlaceRemoteDataSourceImpl newInstance(RemoteService remoteService) {
    return new FindPlaceRemoteDataSourceImpl(remoteService);
  }
}

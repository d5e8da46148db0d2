/*
 * Dagger factory for the FindPlace use case. get pulls a FindPlaceRepository from the provider on
 * each call and passes it to newInstance, so every get builds a new FindPlace. create wraps a
 * provider without building anything.
 */
package callid.name.announcer.geofence.useCases.searchPlaces;

import callid.name.announcer.geofence.repos.FindPlaceRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FindPlace_Factory implements Factory<FindPlace> {
  private final Provider<FindPlaceRepository> mFindPlaceRepositoryProvider;

  public FindPlace_Factory(Provider<FindPlaceRepository> mFindPlaceRepositoryProvider) {
    this.mFindPlaceRepositoryProvider = mFindPlaceRepositoryProvider;
  }

  @Override
  public FindPlace get() {
    return newInstance(mFindPlaceRepositoryProvider.get());
  }

  public static FindPlace_Factory create(
      Provider<FindPlaceRepository> mFindPlaceRepositoryProvider) {
    return new FindPlace_Factory(mFindPlaceRepositoryProvider);
  }

  public static FindPlace newInstance(FindPlaceRepository mFindPlaceRepository) {
    return new FindPlace(mFindPlaceRepository);
  }
}

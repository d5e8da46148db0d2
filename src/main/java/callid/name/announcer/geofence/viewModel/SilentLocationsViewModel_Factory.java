/*
 * Dagger factory for SilentLocationsViewModel, holding providers for its three dependencies: the
 * use-case handler, FindPlace and AutoComplete. get draws one instance from each provider on every
 * call and passes them to newInstance in that order, so each get builds a new view model. create
 * wraps the three providers.
 */
package callid.name.announcer.geofence.viewModel;

import callid.name.announcer.geofence.useCases.UseCaseHandler;
import callid.name.announcer.geofence.useCases.autoComplete.AutoComplete;
import callid.name.announcer.geofence.useCases.searchPlaces.FindPlace;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SilentLocationsViewModel_Factory implements Factory<SilentLocationsViewModel> {
  private final Provider<UseCaseHandler> mUseCaseHandlerProvider;

  private final Provider<FindPlace> mFindPlaceProvider;

  private final Provider<AutoComplete> mAutoCompleteProvider;

  public SilentLocationsViewModel_Factory(Provider<UseCaseHandler> mUseCaseHandlerProvider,
      Provider<FindPlace> mFindPlaceProvider, Provider<AutoComplete> mAutoCompleteProvider) {
    this.mUseCaseHandlerProvider = mUseCaseHandlerProvider;
    this.mFindPlaceProvider = mFindPlaceProvider;
    this.mAutoCompleteProvider = mAutoCompleteProvider;
  }

  @Override
  public SilentLocationsViewModel get() {
    // Arguments must follow the constructor's order: handler, FindPlace, then AutoComplete.
    return newInstance(mUseCaseHandlerProvider.get(), mFindPlaceProvider.get(), mAutoCompleteProvider.get());
  }

  public static SilentLocationsViewModel_Factory create(Provider<UseCaseHandler> mUseCaseHandlerProvider,
      Provider<FindPlace> mFindPlaceProvider, Provider<AutoComplete> mAutoCompleteProvider) {
    return new SilentLocationsViewModel_Factory(mUseCaseHandlerProvider, mFindPlaceProvider, mAutoCompleteProvider);
  }

  public static SilentLocationsViewModel newInstance(UseCaseHandler mUseCaseHandler,
      FindPlace mFindPlace, AutoComplete mAutoComplete) {
    return new SilentLocationsViewModel(mUseCaseHandler, mFindPlace, mAutoComplete);
  }
}

/*
 * Dagger factory that builds the AutoComplete use case from an AutoCompleteRepository provider.
 * get asks the provider for a repository every time and passes it to newInstance, so each get
 * yields a new AutoComplete. create only wraps the provider and builds nothing.
 */
package callid.name.announcer.geofence.useCases.autoComplete;

import callid.name.announcer.geofence.repos.AutoCompleteRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AutoComplete_Factory implements Factory<AutoComplete> {
  private final Provider<AutoCompleteRepository> mAutoCompleteRepositoryProvider;

  public AutoComplete_Factory(Provider<AutoCompleteRepository> mAutoCompleteRepositoryProvider) {
    this.mAutoCompleteRepositoryProvider = mAutoCompleteRepositoryProvider;
  }

  @Override
  public AutoComplete get() {
    return newInstance(mAutoCompleteRepositoryProvider.get());
  }

  public static AutoComplete_Factory create(
      Provider<AutoCompleteRepository> mAutoCompleteRepositoryProvider) {
    return new AutoComplete_Factory(mAutoCompleteRepositoryProvider);
  }

  public static AutoComplete newInstance(AutoCompleteRepository mAutoCompleteRepository) {
    return new AutoComplete(mAutoCompleteRepository);
  }
}

/*
 * Dagger factory that supplies the key string of SilentLocationsViewModel by calling
 * KeyModule.provide and checking the result is not null. create always returns one shared factory,
 * and get forwards to provide.
 */
package callid.name.announcer.geofence.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SilentLocationsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SilentLocationsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    String key = SilentLocationsViewModel_HiltModules.KeyModule.provide();
    // Throws if the module returns null, so every caller receives a non-null key.
    Preconditions.checkNotNullFromProvides(key);
    return key;
  }

  private static final class InstanceHolder {
    private static final SilentLocationsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SilentLocationsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

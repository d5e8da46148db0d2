/*
 * Holds two Hilt modules for SilentLocationsViewModel: BindsModule binds it as a ViewModel, and
 * KeyModule supplies its fully qualified class name as the key string. Private constructors keep
 * the outer class and KeyModule from being instantiated.
 */
package callid.name.announcer.geofence.viewModel;

import androidx.lifecycle.ViewModel;

/**
 * A utility class to help configure a Hilt module.
 */
public final class SilentLocationsViewModel_HiltModules {
  private SilentLocationsViewModel_HiltModules() {}

  public abstract static class BindsModule {
    public abstract ViewModel binds(SilentLocationsViewModel vm);
  }

  public static final class KeyModule {
    private KeyModule() {}

    public static String provide() {
      return "callid.name.announcer.geofence.viewModel.SilentLocationsViewModel";
    }
  }
}

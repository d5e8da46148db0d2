package callid.name.announcer.geofence.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

/**
 * The base that {@code @AndroidEntryPoint} stands for (no Hilt plugin runs): the activity's
 * component comes from the application's graph, and view models from its factory.
 */
public abstract class Hilt_SilentLocationsActivity extends AppCompatActivity implements GeneratedComponentManager<Object> {
  // made on first use: it asks the activity for its view model store, which needs onCreate
  private ActivityComponentManager componentManager;

  /**
   * Injection runs before super.onCreate, so fragments restored there already see the injected
   * members.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ((SilentLocationsActivity_GeneratedInjector) generatedComponent()).injectSilentLocationsActivity(UnsafeCasts.<SilentLocationsActivity>unsafeCast(this));
    super.onCreate(savedInstanceState);
  }

  @Override
  public final Object generatedComponent() {
    if (componentManager == null) {
      componentManager = new ActivityComponentManager(this);
    }
    // The manager keeps the component, so repeated calls return the same one.
    return componentManager.generatedComponent();
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models of this activity come from Hilt's factory, so those with injected constructors
    // can be built.
    return DefaultViewModelFactories.getActivityFactory(this);
  }
}

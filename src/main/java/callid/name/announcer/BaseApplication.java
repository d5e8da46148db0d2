/*
 * Application base that gets its Dagger AppComponent from Hilt's ApplicationComponentManager and
 * injects MyApp before the rest of startup runs. The manager asks the supplier below for the
 * component, and onCreate requests it before calling super.
 */
package callid.name.announcer;

import androidx.multidex.MultiDexApplication;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class BaseApplication extends MultiDexApplication implements GeneratedComponentManager<Object> {

  private final ApplicationComponentManager componentManager =
      new ApplicationComponentManager(
          new ComponentSupplier() {
            @Override
            public Object get() {
              // The application itself is passed as the context module, so bindings that need the
              // application context receive this instance.
              return AppComponent.builder()
                  .appModule(new ApplicationContextModule(BaseApplication.this))
                  .build();
            }
          });

  public final ApplicationComponentManager getComponentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  @Override
  public void onCreate() {
    // Injection must come before super.onCreate() so MyApp's fields are set before startup code
    // reads them. The cast to MyApp requires the concrete subclass to be MyApp.
    ApplicationInjector injector = (ApplicationInjector) generatedComponent();
    UnsafeCasts.unsafeCast(this);
    injector.inject((MyApp) this);
    super.onCreate();
  }
}

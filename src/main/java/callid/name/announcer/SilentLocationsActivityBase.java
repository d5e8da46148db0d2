/*
 * Abstract activity component type that carries SilentLocationsActivity's injector plus Hilt's
 * entry point for default view-model factories.
 */
package callid.name.announcer;

import callid.name.announcer.geofence.ui.SilentLocationsActivity_GeneratedInjector;

public abstract class SilentLocationsActivityBase implements SilentLocationsActivity_GeneratedInjector, dagger.hilt.android.components.ActivityComponent, dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.ActivityEntryPoint, dagger.hilt.internal.GeneratedComponent {

}

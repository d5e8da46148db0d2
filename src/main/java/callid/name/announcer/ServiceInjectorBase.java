/*
 * Abstract view-model component type that also exposes Hilt's entry point for view-model
 * factories.
 */
package callid.name.announcer;

import dagger.hilt.android.components.ViewModelComponent;

public abstract class ServiceInjectorBase implements ViewModelComponent, dagger.hilt.android.internal.lifecycle.HiltViewModelFactory.ViewModelFactoriesEntryPoint, dagger.hilt.internal.GeneratedComponent {

}

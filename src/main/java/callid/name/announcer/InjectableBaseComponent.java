/*
 * Abstract component type that joins Hilt's activity-retained component with the entry points for
 * building activity components and reaching the retained lifecycle.
 */
package callid.name.announcer;

import dagger.hilt.android.components.ActivityRetainedComponent;

public abstract class InjectableBaseComponent implements ActivityRetainedComponent, dagger.hilt.android.internal.managers.ActivityComponentManager.ActivityComponentBuilderEntryPoint, dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, dagger.hilt.internal.GeneratedComponent {

}

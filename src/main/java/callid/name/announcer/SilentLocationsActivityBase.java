package callid.name.announcer;

import callid.name.announcer.geofence.ui.SilentLocationsActivity_GeneratedInjector;

/**
 * Marker base combining the activity's generated injector interfaces.
 */
public abstract class SilentLocationsActivityBase implements SilentLocationsActivity_GeneratedInjector, j.a.b.b.a, j.a.b.c.c.a.a_2, j.a.c.a {

}

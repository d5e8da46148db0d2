package callid.name.announcer;

import j.a.b.b.c_2;

/**
 * Marker base combining the service injector interfaces.
 */
public abstract class ServiceInjectorBase implements c_2, j.a.b.c.c.c_2.b, j.a.c.a {

}

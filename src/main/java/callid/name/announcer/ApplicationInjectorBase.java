package callid.name.announcer;

import j.a.b.c.d.b;

/**
 * Marker base combining the application injector interfaces.
 */
public abstract class ApplicationInjectorBase implements ApplicationInjector, b.b_2, j.a.c.a {

}

package callid.name.announcer;

import j.a.b.b.b;

/**
 * Marker base combining the component interfaces listed above.
 */
public abstract class InjectableBaseComponent implements b, j.a.b.c.d.a.a_2, j.a.b.c.d.b.d, j.a.c.a {

}

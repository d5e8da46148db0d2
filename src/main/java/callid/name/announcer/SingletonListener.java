package callid.name.announcer;

import h.c.a.b.i.b;

/**
 * Stateless listener used through the single INSTANCE given to the image loader config.
 */
public final class SingletonListener implements b {

    public static final SingletonListener INSTANCE = new SingletonListener();

    private SingletonListener() {
    }
}

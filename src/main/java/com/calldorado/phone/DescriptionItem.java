package com.calldorado.phone;

/**
 * A thread that waits for the search result, described for the log.
 */
public class DescriptionItem extends Thread {

    public DescriptionItem(Runnable work, String name) {
        super(work, name);
    }

    public String getDescription() {
        // The thread's name with its current state, e.g. "lookup(WAITING)".
        return getName() + "(" + getState() + ")";
    }
}

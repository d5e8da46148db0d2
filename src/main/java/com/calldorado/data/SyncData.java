package com.calldorado.data;

/**
 * The server's contact sync order; state "0" means no sync.
 */
public class SyncData {

    private final String state;

    public SyncData(String state) {
        this.state = state;
    }

    /**
     * A string, so compare it with "0" as text, not as a number.
     */
    public String getState() {
        return state;
    }
}

package com.calldorado.ad;

/**
 * Call facts that ad loading looks at.
 */
public class AdFlags {

    /** A call started since the last ad load. */
    public static volatile boolean callStarted;
}

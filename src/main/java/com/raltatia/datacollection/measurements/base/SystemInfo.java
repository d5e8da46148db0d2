package com.raltatia.datacollection.measurements.base;

import android.content.Context;

/**
 * The context whose secure settings tell whether location is on.
 */
public class SystemInfo {
    public final Context context;

    /**
     * Keeps the given context for the object's whole lifetime.
     */
    public SystemInfo(Context context) {
        this.context = context;
    }
}

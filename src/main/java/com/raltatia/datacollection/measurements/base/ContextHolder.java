/*
 * Holds an Android Context in a public field that the constructor sets and any caller can replace.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.Context;

public class ContextHolder {
    public Context context;
    public ContextHolder(Context context) {
        this.context = context;
    }
}

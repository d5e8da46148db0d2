package com.obrazo.sdk.utils;

import android.content.Context;

import n.a.a;

/**
 * Log tree whose output hook drops every message, so planting it silences logging.
 */
public class NullLogTree extends a.b {

    public NullLogTree(Context context) {
    }

    @Override
    protected void i(int priority, String tag, String message, Throwable t) {

    }
}

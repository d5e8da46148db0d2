/*
 * A Timber tree that discards every log call; the Context argument is ignored.
 */
package com.obrazo.sdk.utils;

import android.content.Context;

import timber.log.Timber;

public class NullLogTree extends Timber.Tree {

    public NullLogTree(Context context) {
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {

    }
}

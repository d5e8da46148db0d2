package com.calldorado.util;

import android.content.Context;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

/**
 * Short messages at the bottom of the SDK's screens.
 */
public class SnackbarUtil {

    public static void showSnackbar(Context context, View view, String text) {
        // make() throws IllegalArgumentException when the view has no suitable parent in its
        // hierarchy.
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }
}

package com.calldorado.ui.views.custom;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A view the host app adds to the after-call screen: the screen shows its getRootView() when
 * shouldShow() answers true.
 */
public abstract class CalldoradoCustomView extends LinearLayout {
    /** Set by the screen that hosts the view: true on the after-call screen. */
    public boolean isAftercall;

    public CalldoradoCustomView(Context context) {
        super(context);
    }

    public abstract boolean shouldShow();

    /** The group the view's content is inflated into: the view itself. */
    public ViewGroup getContentView() {
        // Content added goes straight into this LinearLayout; a subclass overrides this to have it
        // placed elsewhere.
        return this;
    }
}

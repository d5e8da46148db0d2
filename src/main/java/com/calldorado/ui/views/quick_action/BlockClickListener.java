package com.calldorado.ui.views.quick_action;

import android.view.View;

final class BlockClickListener implements View.OnClickListener {
    QuickActionView owner;

    @Override
    public final void onClick(View view) {
        // owner must be set before any click, because it is dereferenced unchecked.
        if (owner.listener != null) {
            QuickActionView.QuickActionListener listener = owner.listener;
        }
    }
}

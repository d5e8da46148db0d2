/*
 * Forwards a tap on the delete action to the owning QuickActionView's listener as onDelete, and
 * does nothing while that listener is null.
 */
package com.calldorado.ui.views.quick_action;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    QuickActionView owner;

    DeleteClickListener(QuickActionView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            QuickActionView.QuickActionListener listener = owner.listener;
            listener.onDelete();
        }
    }
}

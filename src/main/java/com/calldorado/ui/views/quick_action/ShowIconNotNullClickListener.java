/*
 * Set on the whole quick-action row, so a tap beside the actions reports the primary icon through
 * onIcon, but only when both the listener and that icon are non-null.
 */
package com.calldorado.ui.views.quick_action;

import android.view.View;

import com.calldorado.ui.views.SvgFontView;

final class ShowIconNotNullClickListener implements View.OnClickListener {
    QuickActionView owner;

    ShowIconNotNullClickListener(QuickActionView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View view) {
        if (owner.listener != null && owner.primaryIcon != null) {
            QuickActionView.QuickActionListener listener = owner.listener;
            SvgFontView icon = owner.primaryIcon;
            listener.onIcon(icon);
        }
    }
}

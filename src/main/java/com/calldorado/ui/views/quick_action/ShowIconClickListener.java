/*
 * Hands the owner's primary icon to the listener's onIcon when that icon is tapped; taps are
 * ignored while the listener is null.
 */
package com.calldorado.ui.views.quick_action;

import android.view.View;

import com.calldorado.ui.views.SvgFontView;

final class ShowIconClickListener implements View.OnClickListener {
    QuickActionView owner;

    ShowIconClickListener(QuickActionView owner) {
        this.owner = owner;
    }
    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            QuickActionView.QuickActionListener listener = owner.listener;
            SvgFontView icon = owner.primaryIcon;
            listener.onIcon(icon);
        }
    }
}

package com.calldorado.ui.views.quick_action;

import android.view.View;

import com.calldorado.ui.views.SvgFontView;

final class ShowIconClickListener implements View.OnClickListener {
    QuickActionView owner;
    @Override
    public final void onClick(View view) {
        // owner must be set before the first click, because it is read without a null check.
        if (owner.listener != null) {
            QuickActionView.QuickActionListener listener = owner.listener;
            SvgFontView icon = owner.primaryIcon;
        }
    }
}

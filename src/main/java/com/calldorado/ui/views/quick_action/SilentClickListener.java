/*
 * Forwards a silence tap to the listener's onSilent and then broadcasts the wic_click_silent stats
 * event; with no listener, neither step happens.
 */
package com.calldorado.ui.views.quick_action;

import android.view.View;

import com.calldorado.stats.StatsReceiver;

final class SilentClickListener implements View.OnClickListener {
    QuickActionView owner;

    SilentClickListener(QuickActionView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        if (owner.listener != null) {
            QuickActionView.QuickActionListener listener = owner.listener;
            listener.onSilent();
            StatsReceiver.broadcastStats(owner.context,"wic_click_silent");
        }
    }
}

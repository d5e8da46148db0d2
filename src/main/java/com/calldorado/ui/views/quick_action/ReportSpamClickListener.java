/*
 * Handles a tap on the report-spam icon by recolouring it to a fixed colour and clearing its
 * clickable flag. It then calls onReportSpam; the recolouring happens even without a listener.
 */
package com.calldorado.ui.views.quick_action;

import android.graphics.Color;
import android.view.View;

final class ReportSpamClickListener implements View.OnClickListener {
    QuickActionView owner;

    ReportSpamClickListener(QuickActionView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        owner.secondaryIcon.setTextColor(Color.parseColor("#6CF70E"));
        owner.secondaryIcon.setClickable(false);
        if (owner.listener != null) {
            QuickActionView.QuickActionListener listener = owner.listener;
            listener.onReportSpam();
        }
    }
}

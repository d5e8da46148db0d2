package com.calldorado.ui.views.quick_action;

import android.content.Context;
import android.widget.LinearLayout;

import com.calldorado.ui.views.SvgFontView;

/**
 * Fields are package-private, so the click listeners in this package read them directly through
 * owner.
 */
public class QuickActionView extends LinearLayout {
    Context context;
    QuickActionListener listener;
    SvgFontView primaryIcon;
    SvgFontView secondaryIcon;

    public interface QuickActionListener {

    }

    public SvgFontView getSvgFontView() {
        return primaryIcon;
    }

    public void setIsSpam(boolean isSpam) {

    }

    protected QuickActionView() {
        super(null);
    }
}

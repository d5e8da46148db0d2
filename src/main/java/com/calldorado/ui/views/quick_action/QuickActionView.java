package com.calldorado.ui.views.quick_action;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.views.SvgFontView;

/**
 * The after-call's row of quick actions on the caller: call, SMS, contact, share, silence, block,
 * delete and report spam; the host hears of each tap through its listener.
 * Fields are package-private, so the click listeners in this package read them directly through
 * owner.
 */
public class QuickActionView extends LinearLayout {
    Context context;
    QuickActionListener listener;
    SvgFontView primaryIcon;
    SvgFontView secondaryIcon;
    private final ColorCustomization colors;

    public interface QuickActionListener {
        void onCall();

        void onSms();

        void onContact();

        void onShare();

        void onSilent();

        void onBlock();

        void onDelete();

        void onReportSpam();

        /** The row's caller icon was tapped. */
        void onIcon(SvgFontView icon);
    }

    public SvgFontView getSvgFontView() {
        return primaryIcon;
    }

    public void setIsSpam(boolean isSpam) {
        primaryIcon.setColor(colors.getIconColor(isSpam));
    }

    public QuickActionView(Context context, QuickActionListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        colors = CalldoradoApplication.getInstance(context).getColorCustomization();
        setOrientation(HORIZONTAL);
        primaryIcon = new SvgFontView(context, R.font.svg_unknown_caller);
        primaryIcon.setId(R.id.cdo_qa_icon);
        primaryIcon.setColor(colors.getIconColor(false));
        primaryIcon.setOnClickListener(new ShowIconClickListener(this));
        addView(primaryIcon);
        addAction(R.id.cdo_qa_call, R.string.cdo_qa_call, new CallClickListener(this));
        addAction(R.id.cdo_qa_sms, R.string.cdo_qa_sms, new SmsClickListener(this));
        addAction(R.id.cdo_qa_contact, R.string.cdo_qa_contact, new ContactClickListener(this));
        addAction(R.id.cdo_qa_share, R.string.cdo_qa_share, new ShareClickListener(this));
        addAction(R.id.cdo_qa_silent, R.string.cdo_qa_silent, new SilentClickListener(this));
        addAction(R.id.cdo_qa_block, R.string.cdo_qa_block, new BlockClickListener(this));
        addAction(R.id.cdo_qa_delete, R.string.cdo_qa_delete, new DeleteClickListener(this));
        secondaryIcon = new SvgFontView(context, R.font.svg_unknown_caller);
        secondaryIcon.setId(R.id.cdo_qa_spam);
        secondaryIcon.setContentDescription(context.getString(R.string.cdo_qa_spam));
        secondaryIcon.setColor(colors.getIconColor(true));
        secondaryIcon.setOnClickListener(new ReportSpamClickListener(this));
        addView(secondaryIcon);
        // a tap on the row beside the actions counts as a tap on its icon
        setOnClickListener(new ShowIconNotNullClickListener(this));
    }

    private void addAction(int id, int label, View.OnClickListener onClick) {
        TextView action = new TextView(context);
        action.setId(id);
        action.setText(label);
        action.setTextColor(colors.getAccentColor(context));
        action.setPadding(12, 12, 12, 12);
        action.setOnClickListener(onClick);
        addView(action);
    }
}

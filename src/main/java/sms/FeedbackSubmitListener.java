package sms;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.calldorado.ui.dialogs.FeedbackCallback;

final class FeedbackSubmitListener implements FeedbackCallback
{
    private final CardClickListener clickListener;
    
    FeedbackSubmitListener(CardClickListener clickListener)
    {
        this.clickListener = clickListener;
    }
    
    /**
     * Null or empty text keeps the dialog open and sends nothing. The dialog is dismissed before
     * the feedback is sent and confirmed.
     */
    @Override
    public final void onSubmit(Dialog dialog, String edittxt)
    {
        if (!TextUtils.isEmpty(edittxt))
        {
            dialog.dismiss();
            clickListener.presenter.sendFeedback(edittxt);
            Toast.makeText(clickListener.presenter.context, StringResources.getInstance(clickListener.presenter.context)
                    .submitConfirmation, Toast.LENGTH_SHORT).show();
        }
    }
}

package sms;

import com.calldorado.ui.dialogs.DialogHandler;

final class ReminderListener implements DialogHandler.ReminderCallback
{
    private final CardClickListener clickListener;

    ReminderListener(CardClickListener cardClickListener) {
        this.clickListener = cardClickListener;
    }

    /**
     * Only logs the chosen reminder time; nothing is scheduled here.
     */
    @Override
    public final void onReminderSet(long millis) {
        Logger.log("CardsViewPage", "millis " + millis);
    }
}

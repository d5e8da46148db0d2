/*
 * For the spam-request action, records a spam event in the local event database, with the current
 * UTC time and a screen type taken from the intent. It then enqueues the spam-add bundle to
 * CalldoradoCommunicationService under SpamReceiver. Enqueue failures are printed, and both paths
 * return straight away. Other actions fall through to next.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.services.CalldoradoCommunicationService;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventModel;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao;

import java.util.Calendar;
import java.util.TimeZone;

public final class SpamRequestHandler extends BaseChainReceiver {
    public SpamRequestHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.SPAM_REQUEST")) {
            this.intent = intent;
            // A missing extra gives 0, which, like any code other than 1, 3, 4, 5 or 6, keeps the
            // default COMPLETED.
            final int screenType = intent.getIntExtra("screen_type", 0);
            String spamNumber = intent.getStringExtra("spam-number");
            String spamStatus = intent.getStringExtra("spam-status");
            // The time zone is set on the shared static formatter before formatting so the date is
            // written in UTC; the change stays on that formatter for every other user of it.
            EventModel.dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            String date = EventModel.dateFormat.format(Calendar.getInstance().getTime());
            EventModel.ScreenType event = EventModel.ScreenType.COMPLETED;
            // For example, screen_type 4 maps to REDIAL, while 2 matches no case and stays
            // COMPLETED.
            switch (screenType) {
                case 1: {
                    event = EventModel.ScreenType.SEARCH;
                    break;
                }
                case 5: {
                    event = EventModel.ScreenType.AUTOSUGGEST;
                    break;
                }
                case 3: {
                    event = EventModel.ScreenType.MISSED;
                    break;
                }
                case 4: {
                    event = EventModel.ScreenType.REDIAL;
                    break;
                }
                case 6: {
                    event = EventModel.ScreenType.UNKNOWN;
                    break;
                }
            }
            EventDao repository = EventDao.getInstance(context);
            // The three false flags and the SPAM event type are fixed; status and number are null
            // when their extras are absent.
            EventModel eventModel = new EventModel(event, false, false, false, EventModel.EventType.SPAM, date, spamStatus, spamNumber);
            // The event is inserted before enqueueing, so it stays stored even if the enqueue then
            // fails.
            repository.insert(eventModel);
            Bundle bundle = loadBundle("spam-add");
            Intent mIntent = new Intent();
            mIntent.putExtras(bundle);
            try {
                CalldoradoCommunicationService.enqueue(context, mIntent, "SpamReceiver");
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        // Reached only for other actions, since the matching branch returns on both of its paths.
        if (next != null) {
            next.handleIntent(intent);
        }
        return;
    }
}

/*
 * For the trigger-send action, hands the from extra to sendTrigger from the base receiver; other
 * actions go to next.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import sms.Logger;

public class TriggerSendHandler extends BaseChainReceiver {

    private static final String TAG = "nbJ";

    /**
     * Constructor for TriggerSendHandler
     *
     * @param context Context
     */
    public TriggerSendHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.TRIGGER_SEND")) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;

            // Null when the sender left out the extra; it is passed on to sendTrigger unchanged.
            String fromString = intent.getStringExtra("from");
            sendTrigger(fromString);

        } else {
            if (next != null) {
                next.handleIntent(intent);
            }
        }
    }
}

/*
 * For the rating-request action, enqueues the review bundle from loadBundle to
 * CalldoradoCommunicationService under SendRatingReqReceiver, printing and swallowing enqueue
 * failures; other actions go to next.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.services.CalldoradoCommunicationService;

import sms.Logger;

public class RatingRequestHandler extends BaseChainReceiver {

    private static final String TAG = "iFg";

    public RatingRequestHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.SEND_RATING_REQ")) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;
            Intent mIntent = new Intent();
            // No extras of the incoming intent are copied here; the work gets only what loadBundle
            // returns for the review key.
            mIntent.putExtras(loadBundle("review"));

            try {
                CalldoradoCommunicationService.enqueue(context, mIntent, "SendRatingReqReceiver");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (next != null) {
                next.handleIntent(intent);
            }
        }
    }
}

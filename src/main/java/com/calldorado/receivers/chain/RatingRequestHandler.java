package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.services.CalldoradoCommunicationService;

import sms.Logger;

public class RatingRequestHandler extends ChainHandler {

    private static final String TAG = "iFg";

    public RatingRequestHandler(Context context) {
        super(context);
    }

    @Override
    public final void handle(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.SEND_RATING_REQ")) {
            Logger.debug(TAG, " processing intent ...");
            currentIntent = intent;
            Intent mIntent = new Intent();
            mIntent.putExtras(buildBundle("review"));

            try {
                CalldoradoCommunicationService.enqueue(context, mIntent, "SendRatingReqReceiver");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (next != null) {
                next.handle(intent);
            }
        }
    }
}

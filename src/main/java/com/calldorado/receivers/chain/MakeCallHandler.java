/*
 * For the make-call action, opens the dialer prefilled with the phone extra; a missing extra does
 * nothing, and other actions go to next.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import sms.Logger;

public class MakeCallHandler extends BaseChainReceiver {

    private static final String TAG = "rh";

    /**
     * Constructor for MakeCallHandler
     *
     * @param context Context
     */
    public MakeCallHandler(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.MAKE_CALL")) {
            Logger.debug(TAG, " processing intent ...");
            this.intent = intent;

            String phoneNr = intent.getStringExtra("phone");
            if (phoneNr != null) {
                Logger.debug(TAG, "tel:" + phoneNr);
                // ACTION_DIAL only shows the number in the dialer, and the user still places the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phoneNr));
                // NEW_TASK is needed because context is not shown to be an activity, and starting
                // an activity from a non-activity context without this flag throws.
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(callIntent);
            }
        } else {
            if (next != null) {
                next.handleIntent(intent);
            }
        }
    }
}

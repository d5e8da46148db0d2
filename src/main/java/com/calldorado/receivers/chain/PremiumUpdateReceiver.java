/*
 * On the PREMIUMUPDATE action it starts GoogleSyncService; a failure to start is printed and
 * swallowed. Every other action is passed to the next receiver.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.services.GoogleSyncService;

import sms.Logger;

public class PremiumUpdateReceiver extends BaseChainReceiver
{
    private static final String tag = "Pxp";

    public PremiumUpdateReceiver(Context _context)
    {
        super(_context);
    }

    @Override
    public final void handleIntent(Intent intent)
    {
        // The constant is on the left, so an intent with a null action is forwarded instead of
        // throwing.
        if ("com.calldorado.android.intent.PREMIUMUPDATE".equals(intent.getAction()))
        {
            this.intent = intent;
            Logger.log(tag, " processing intent ...");
            Intent i = new Intent(context, GoogleSyncService.class);
            try
            {
                // Starting the service can fail, for example under background limits; the
                // exception is printed and the intent still counts as handled.
                context.startService(i);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            if (next != null)
            {
                next.handleIntent(intent);
            }
        }
    }
}

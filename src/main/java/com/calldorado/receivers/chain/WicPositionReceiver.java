package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import sms.Logger;

/**
 * <p>
 * Handles WIC position broadcasts and passes every other intent on to the next receiver in the chain.
 * </p>
 */
public class WicPositionReceiver extends BaseChainReceiver
{
    private static final String tag = "Jdn";

    public WicPositionReceiver(Context _context)
    {
        super(_context);
    }

    @Override
    public final void handleIntent(Intent intent)
    {
        // A matching intent stops here and is never passed to next. Any other action goes down the
        // chain.
        if (intent.getAction().equals("com.calldorado.android.intent.WIC_POSITION"))
        {
            Logger.log(tag, " processing intent ...");
            this.intent = intent;
            intent.getIntExtra("wicPosition",0);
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

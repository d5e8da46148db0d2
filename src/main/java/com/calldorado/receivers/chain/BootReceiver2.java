/*
 * On ACTION_BOOT_COMPLETED it runs boot work in a fixed order: boot statistics, the protection
 * send, a full SDK init only in init mode 4, then the boot stats handler. Any other action goes to
 * the next receiver.
 */
package com.calldorado.receivers.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.stats.StatsBootHandler;
import com.calldorado.stats.StatsReceiver;

import sms.Logger;
import sms.SendTrigger;

/**
 * <p>
 * Handles boot events from the system and delegates further processing to other components of the
 * library as needed.
 * </p>
 */
public class BootReceiver2 extends BaseChainReceiver {

    private static final String tag = "adc";

    public BootReceiver2(Context context) {
        super(context);
    }

    @Override
    public final void handleIntent(final Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            Logger.log(tag, " processing intent ...");
            this.intent = intent;

            StatsReceiver.onBootCompleted(context);

            // The new instance is not kept; the send itself goes through the static call on the
            // next line.
            new SendTrigger();
            SendTrigger.triggerProtectionSend(context);

            // Only init mode 4 starts the SDK from a reboot; the "REBOOT_INTENT" source names this
            // path to initSdk.
            if(CalldoradoApplication.getInstance(context).getConfigs().getAppConfig().getInitMode()==4){
                CalldoradoApplication.initSdk(context,"REBOOT_INTENT");
            }

            StatsBootHandler.handleBoot(context);

        } else {
            // Intents that are not boot events go unchanged to the rest of the chain.
            if (next != null) {
                next.handleIntent(intent);
            }
        }
    }
}

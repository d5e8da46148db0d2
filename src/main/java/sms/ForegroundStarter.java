package sms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.services.CalldoradoCommunicationService;
import com.calldorado.util.UpgradeUtil;

/**
 * Sends the registration (init) request to the config server on behalf of the named sender.
 */
public class ForegroundStarter {

    public ForegroundStarter(Context context, String from) {
        this(context, from, null);
    }

    public ForegroundStarter(Context context, String from, Bundle extras) {
        Intent intent = new Intent();
        intent.putExtras(UpgradeUtil.loadBundle(context, "init"));
        // These extras are added after the stored init bundle, so a key present in both takes the
        // caller's value.
        if (extras != null) {
            intent.putExtras(extras);
        }
        CalldoradoCommunicationService.enqueue(context, intent, from);
    }
}

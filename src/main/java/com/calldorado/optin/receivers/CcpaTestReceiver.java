/*
 * On any broadcast it receives, it turns on the CCPA test flag through PreferencesManager and
 * shows a short confirming toast; the intent is never read.
 */
package com.calldorado.optin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calldorado.optin.PreferencesManager;

public class CcpaTestReceiver extends BroadcastReceiver {

    @Override

    public void onReceive(Context context, Intent intent) {
        PreferencesManager.getInstance(context).enableCcpaTest();
        Toast.makeText(context, "CCPA Enabled", Toast.LENGTH_SHORT).show();
    }
}

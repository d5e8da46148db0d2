/*
 * Standalone receiver outside the chain that reacts only to MY_PACKAGE_REPLACED. It calls
 * UpgradeUtil.upgradeOnReplace only when the device and the app's target SDK are both at least 26
 * and the client config enables upgrade on replace; every other case does nothing.
 */
package com.calldorado.receivers.chain;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.calldorado.CalldoradoApplication;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.UpgradeUtil;

import sms.Logger;

public class OreoReplacedReceiver extends BroadcastReceiver
{

    public static final String tag = OreoReplacedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED"))
        {
            // Both the running OS level and the app's declared target SDK must be 26 or higher, so
            // an old target on a new device is skipped.
            if (android.os.Build.VERSION.SDK_INT >= 26 && DeviceUtil.getTargetSdkVersion(context) >= 26)
            {
                Logger.log(tag, "Running!");
                // Configs are read through the application context, matching how BaseChainReceiver
                // obtains the singleton.
                if (CalldoradoApplication.getInstance(context.getApplicationContext()).getConfigs().getClientConfig().isUpgradeOnReplaceEnabled())
                {
                    UpgradeUtil.upgradeOnReplace(context, tag);
                }
            }
        }
    }
}

package com.calldorado.blocking;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.util.TelephonyUtil;

import sms.Logger;

/**
 * Ends a call from a number of the user's blocked list and marks the call as blocked.
 */
public class CallBlocker {

    /**
     * Does nothing unless the normalized number is on the user's blocked list.
     */
    public static void checkBlock(Context context, PhoneStateData phoneStateData, String number) {
        if (!CalldoradoApplication.getInstance(context).getConfigs().getUserConfig().isBlocked(TelephonyUtil.normalize(number))) {
            return;
        }
        Logger.d("CallBlocker", "blocking " + number);
        // The call is marked blocked before any attempt to end it, so it stays marked even when it
        // cannot be ended.
        phoneStateData.setBlocked2(true);
        CalldoradoApplication.getInstance(context).getConfigs().getCallStateConfig().setNumberBlocked(true);
        // Ending a call needs API 28 and the ANSWER_PHONE_CALLS permission (0 is
        // PERMISSION_GRANTED); without them the call is not ended here.
        if (Build.VERSION.SDK_INT >= 28 && context.checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == 0) {
            context.getSystemService(TelecomManager.class).endCall();
        }
    }
}

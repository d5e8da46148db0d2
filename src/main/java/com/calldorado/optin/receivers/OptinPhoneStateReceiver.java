/*
 * Reacts to phone state broadcasts. When a call state of idle arrives on API level 29 or later and
 * the app may not draw over other apps, it posts a permission notification through Utils. Ringing
 * and off-hook states lead to no action.
 */
package com.calldorado.optin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calldorado.optin.Utils;

public class OptinPhoneStateReceiver extends BroadcastReceiver {
	private static String idleState = TelephonyManager.EXTRA_STATE_IDLE;
	private Context appContext;

	/**
	 * Receives the call states RINGING, OFFHOOK and IDLE; on IDLE the overlay
	 * permission is checked.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			appContext = context;
			// A missing state extra leaves state null; the exception that follows is caught below
			// and only printed, so such a broadcast does nothing.
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			// Break down into call states
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				if (idleState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				}

			}
			if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				if (idleState.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				}
			}

			if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				checkOverlayPermission();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void checkOverlayPermission() {
		Log.d("OptinPhoneStateReceiver","checkForOverlayPermission: Need to send notification");
		// Settings.canDrawOverlays is consulted only from API 29 up; on older versions no
		// notification is sent.
		if (Build.VERSION.SDK_INT >= 29 && !Settings.canDrawOverlays(appContext)) {
			Utils.sendPermissionNotification(appContext);
		}
	}
	
}

/*
 * Listens for connectivity changes and, when the device is connected over Wi-Fi, starts a stats
 * dispatch with the reason "Wifi 2" and a Wi-Fi upgrade check. Other broadcast actions and
 * non-Wi-Fi connections are ignored.
 */
package com.calldorado.stats;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import sms.Logger;

import com.calldorado.util.UpgradeUtil;

public class WifiReceiver extends BroadcastReceiver {

	private static final String TAG = WifiReceiver.class.getSimpleName();

	/**
	 * Confirm connection to Wifi via {@link ConnectivityManager}.
	 */
	private boolean isConnectedToWifi(Context context) {
		ConnectivityManager connectionManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = null;
		boolean connected2WiFi = false;
		// Returns false when the connectivity service or the Wi-Fi network info is unavailable, so
		// a missing service never counts as connected.
		if (connectionManager != null) {
			wifi = connectionManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			connected2WiFi = wifi != null && wifi.isConnected();
		}

		Logger.d(TAG, "connected2WiFi=" + connected2WiFi);
		return connected2WiFi;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

			Logger.d(TAG, "CONNECTIVITY_ACTION");

			if (isConnectedToWifi(context)) {
				Logger.d(TAG, "isConnectedViaWifi");
				StatsCommunicationService.sendStatEvent(context, "Wifi 2");
				UpgradeUtil.checkForUpgradeOnWifi(context, TAG);
			}
		}
	}

}

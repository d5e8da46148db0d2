/*
 * When the app package is replaced, marks the user as upgraded and, if the first-time upgrade flag
 * is not yet set, sets it with a commit. Null intents and other actions are ignored.
 */
package com.calldorado.optin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calldorado.optin.PreferencesManager;

public class OptinUpgradeReceiver extends BroadcastReceiver {
	private static final String logTag = OptinUpgradeReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d(logTag, "onReceive()");

		if (intent != null && (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction()) ||
				Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction()))) {
			Log.d(logTag, "onReceive() UPGRADE_INTENT");

			PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
			preferencesManager.setUserUpgraded(true);
			// This branch does not reset the first-time flag, so only the first upgrade sets it
			// and later upgrades leave it unchanged.
			if (!preferencesManager.isUserUpgradedFirstTime()) {
				preferencesManager.setUserUpgradedFirstTimeCommit(true);
			}
		}
	}
}

/*
 * Handles a periodic broadcast by reporting daily-activity stat events through
 * StatsReceiver.broadcastStats, then recording when it ran. It always sends the base daily event
 * and runs the upgrade check. It sends extra partner events for two integrations only when that
 * integration is enabled and its required permissions are granted, adding location and consent
 * variants when those also hold. The run time goes into default shared preferences under
 * cdo_timestamp_of_last_run.
 */
package com.calldorado.stats;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import sms.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.ConsentConfig;
import com.calldorado.configs.PermissionConfig;
import com.calldorado.configs.ServerConfig;
import com.calldorado.permissions.PermissionChecker;
import com.calldorado.util.PermissionsUtil;
import com.calldorado.util.UpgradeUtil;
import com.qualityinfo.InsightCore;

import java.util.Calendar;

public class CDOAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		ConsentConfig consentConfig = CalldoradoApplication.getInstance(context).getConfigs().getConsentConfig();
		PermissionConfig permConfig = CalldoradoApplication.getInstance(context).getConfigs().getPermissionConfig();
		ServerConfig serverConfig = CalldoradoApplication.getInstance(context).getConfigs().getServerConfig();


		StatsReceiver.broadcastStats(context, "daily_init_data", null);

		UpgradeUtil.checkForUpgrade(context, "CDOAlarmReceiver");
		// The tutorial branch also needs API level 17 or higher. The P3 branch below has no such
		// check and does not depend on this one, so a single alarm can send both sets of partner
		// events.
		if (permConfig.isTutEnabled() && PermissionsUtil.hasPermissions(permConfig.getUserPermissions(),
				permConfig.getTutPermissions()) && Build.VERSION.SDK_INT >= 17) {
			Logger.d("CDOAlarmReceiver", "onReceive: tut dau");
			StatsReceiver.broadcastStats(context, "daily_init_data_partner_tu", null);
			if (PermissionChecker.hasPermission(context,
					Manifest.permission.ACCESS_COARSE_LOCATION)) {
				StatsReceiver.broadcastStats(context, "dau_tu_location", null);
			}

			if (consentConfig.hasConsent()) {
				StatsReceiver.broadcastStats(context, "dau_tu_consent", null);
			}

		}
		if (InsightCore.isInitialized() && serverConfig.isP3Enabled() && PermissionsUtil.hasPermissions(permConfig.getUserPermissions(),
				permConfig.getP3Permissions())) {

			Logger.d("CDOAlarmReceiver", "onReceive: umlaut dau");
			StatsReceiver.broadcastStats(context, "daily_init_data_partner_p3", null);
			if (PermissionChecker.hasPermission(context,
					Manifest.permission.ACCESS_COARSE_LOCATION)) {
				StatsReceiver.broadcastStats(context, "dau_p3_location", null);
			}

			if (consentConfig.hasConsent()) {
				StatsReceiver.broadcastStats(context, "dau_p3_consent", null);
			}
		}




		//save last timestamp
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		// apply() writes asynchronously, so the stored timestamp may not be on disk yet when
		// onReceive returns; it is the current wall-clock time in milliseconds.
		sharedPreferences.edit().putLong("cdo_timestamp_of_last_run", Calendar.getInstance().getTimeInMillis()).apply();

		Logger.d("CDOAlarmReceiver", "onReceive: ");
	}


}

package com.calldorado.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.calldorado.CalldoradoApplication;
import com.calldorado.configs.Configs;
import com.calldorado.services.CalldoradoCommunicationService;

import sms.Logger;

/**
 * Requests to the config server: the fields every request carries, and the upgrade request that
 * tells the server this app's new version.
 */
public class UpgradeUtil {

    private static final String TAG = UpgradeUtil.class.getSimpleName();

    /** The fields of a request with the given action. */
    public static Bundle loadBundle(Context context, String action) {
        Configs configs = CalldoradoApplication.getInstance(context).getConfigs();
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("clid", configs.getSessionConfig().getCfgClid());
        bundle.putString("accountId", configs.getClientConfig().getAccountId());
        bundle.putString("appId", configs.getClientConfig().getAppId());
        bundle.putString("package", context.getPackageName());
        // Uses the int versionCode; it is 0 when the package lookup fails.
        bundle.putInt("appVersion", versionCode(context));
        bundle.putString("sessionToken", configs.getSessionConfig().getSessionToken());
        return bundle;
    }

    /** Sends the config request of an SDK already registered, named after the intent's sender. */
    public static void processUpgrade(Context context, Intent intent) {
        // A null intent names this class as the sender; an intent without "from" passes null.
        send(context, "config", intent == null ? TAG : intent.getStringExtra("from"));
    }

    /** Sends the upgrade request and keeps the version it was sent for. */
    public static void upgrade(Context context, String from) {
        // commit() stores the version synchronously before sending, so checkForUpgrade will not
        // send again for this version even if the request later fails.
        context.getSharedPreferences("cdo_upgrade", Context.MODE_PRIVATE).edit().putInt("version", versionCode(context)).commit();
        send(context, "upgrade", from);
    }

    /** Upgrade handling of a deactivated SDK, named after the install source. */
    public static void handleUpgrade(Context context, String installSource) {
        upgradeOnReplace(context, installSource);
    }

    public static void upgradeOnReplace(Context context, String from) {
        // When consent says no, nothing is sent and no version is stored, so the next check tries
        // again.
        if (CalldoradoApplication.getInstance(context).getConfigs().getConsentConfig().shouldUpgrade()) {
            upgrade(context, from);
        }
    }

    /** Upgrades when the app's version differs from the one last sent. */
    public static void checkForUpgrade(Context context, String from) {
        // -1 means never sent, so the first check always goes on to upgradeOnReplace.
        int sent = context.getSharedPreferences("cdo_upgrade", Context.MODE_PRIVATE).getInt("version", -1);
        if (sent != versionCode(context)) {
            Logger.d(TAG, "version " + sent + " -> " + versionCode(context) + " from " + from);
            upgradeOnReplace(context, from);
        }
    }

    public static void checkForUpgradeOnWifi(Context context, String from) {
        // Behaves exactly like checkForUpgrade.
        checkForUpgrade(context, from);
    }

    public static void upgradeNow(Context context) {
        upgradeOnReplace(context, TAG);
    }

    public static void notifyUpgrade(Context context, String from) {
        checkForUpgrade(context, from);
    }

    private static void send(Context context, String action, String from) {
        Intent intent = new Intent();
        // Every request carries the fields from loadBundle; from names the sender to the service.
        intent.putExtras(loadBundle(context, action));
        CalldoradoCommunicationService.enqueue(context, intent, from);
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 still differs from the stored -1, so a failed lookup still leads to an upgrade
            // check.
            return 0;
        }
    }
}

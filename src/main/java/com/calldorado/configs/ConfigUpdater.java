package com.calldorado.configs;

import android.content.Context;

import com.calldorado.CalldoradoApplication;
import com.calldorado.util.UpgradeUtil;

/**
 * Asks the server for a fresh config when the last one is a day old.
 */
public class ConfigUpdater {

    public static void update(Context context) {
        // Reads UserConfig's file directly, so the name must follow BaseConfig's cdo_ plus class
        // name rule. 0 when never synced, so the first check is always overdue.
        long lastSync = context.getSharedPreferences("cdo_UserConfig", Context.MODE_PRIVATE).getLong("lastSync", 0);
        // 24 * 60 * 60 * 1000 = 86400000 ms, one day. Nothing is asked for before the config
        // server handshake has completed.
        if (System.currentTimeMillis() - lastSync > 24L * 60 * 60 * 1000
                && CalldoradoApplication.getInstance(context).getConfigs().getSessionConfig().getCfgSrvHandshake()) {
            UpgradeUtil.processUpgrade(context, null);
        }
    }
}

package com.calldorado.services;

import android.content.Intent;

import com.calldorado.CalldoradoApplication;
import com.calldorado.data.SyncData;
import com.calldorado.util.UpgradeUtil;

/**
 * Carries out the server's sync order: sends the sync request with the ordered state.
 */
public class GoogleSyncService extends JobIntentServiceCDO2 {

    @Override
    protected void onHandleWork(Intent intent) {
        SyncData syncData = CalldoradoApplication.getInstance(this).getConfigs().getSdkConfig().getSyncData();
        // No sync data, or state "0", means nothing is sent.
        if (syncData == null || "0".equals(syncData.getState())) {
            return;
        }
        Intent request = new Intent();
        request.putExtras(UpgradeUtil.loadBundle(this, "sync"));
        // Put after the stored bundle, so it overrides any "syncState" that bundle holds.
        request.putExtra("syncState", syncData.getState());
        CalldoradoCommunicationService.enqueue(this, request, GoogleSyncService.class.getSimpleName());
    }
}

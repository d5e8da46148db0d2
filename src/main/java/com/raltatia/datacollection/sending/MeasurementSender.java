/*
 * Runs one upload pass: it hands each stored measurement table whose store class implements
 * UdpResultStore to the UploadManager singleton at STANDARD priority, then asks SendingScheduler
 * whether the daily report is due and, if it is, runs an UploadRunnable for it on the calling
 * thread. The list of table types is built on the first pass and cached in a static field, so
 * later passes reuse it. SendingState.isSending is set at the start and cleared in finally, so
 * other code can see whether a pass is running.
 */
package com.raltatia.datacollection.sending;

import android.database.sqlite.SQLiteException;

import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.interfaces.StoreProvider;
import com.raltatia.datacollection.measurements.interfaces.UdpResultStore;
import com.raltatia.datacollection.support.AppServices;

import sdk.data.agent.core.common.config.SdkConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads every stored measurement table whose class implements UdpResultStore, and the daily
 * report when it is due.
 */
public class MeasurementSender {
    /**
     * Static state shared by every caller of sendPendingMeasurements; pendingTypes stays null
     * until the first pass fills it.
     */
    public static class SendingState {
        public static List<MeasurementType> pendingTypes;
        public static volatile boolean isSending;
    }

    public SdkConfig service;
    public MeasurementSender(SdkConfig service) {
        this.service = service;
    }

    public static void sendPendingMeasurements() {
        SendingState.isSending = true;
        try {
        // The filter runs only once per process: EMPTY and DAILY are dropped, and the reflection
        // check keeps only types whose class can be cast to UdpResultStore below.
        if (SendingState.pendingTypes == null) {
            SendingState.pendingTypes = new ArrayList<>();
            for (MeasurementType type : MeasurementType.values()) {
                if (type != MeasurementType.EMPTY
                        && type != MeasurementType.DAILY
                        && UdpResultStore.class.isAssignableFrom(type.getMeasurementClass())) {
                    SendingState.pendingTypes.add(type);
                }
            }
        }
        for (MeasurementType type : SendingState.pendingTypes) {
            // The cast relies on the class check made when the list was built.
            UdpResultStore measurement = (UdpResultStore) type.createStore();
            // Only SQLiteException is caught here; that table is skipped and the loop continues.
            // Any other exception ends the pass; isSending is still cleared afterwards.
            try {
                // Credentials are read from preferences again for every table and written into the
                // shared UploadManager before each sendTable call, so each upload uses the config
                // stored at that moment.
                ClientConfig config = ClientConfig.fromPreferences(AppServices.InstanceHolder.INSTANCE);
                UploadManager instance = UploadManager.UploadManagerHolder.INSTANCE;
                instance.credentials = config;
                instance.sendTable(type, measurement, (StoreProvider) measurement.getStore(), UploadManager.UploadPriority.STANDARD,
                        ConfigurationManager.getInstance().config);
            } catch (SQLiteException ignored) {
            }
        }
        // The daily report (once a day, SendingScheduler), kept in SendDatabase as DAILY.
        SdkConfig sdkConfig = ConfigurationManager.getInstance().config;
        if (SendingScheduler.shouldSend3(sdkConfig, SendDatabase.getInstance())) {
            SendDatabase.SendRecord record = new SendDatabase.SendRecord();
            record.schedule = UploadManager.UploadPriority.DAILY;
            // run() is called directly rather than on another thread, so the daily upload finishes
            // before isSending is cleared in finally.
            new UploadRunnable(new SendingConfig(ClientConfig.fromPreferences(AppServices.InstanceHolder.INSTANCE), sdkConfig), record).run();
        }
        } finally {
            SendingState.isSending = false;
        }
    }
}

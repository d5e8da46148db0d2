package com.raltatia.datacollection.measurements.core;

import android.content.ContentValues;
import android.database.Cursor;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.BaseMeasurement;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.attribution.DataColumns;
import com.raltatia.datacollection.measurements.base.BatteryData;
import com.raltatia.datacollection.measurements.base.CallParametersData;
import com.raltatia.datacollection.measurements.base.CellStateRecord;
import com.raltatia.datacollection.measurements.base.DisplayInfoRecord;
import com.raltatia.datacollection.measurements.base.EsimState;
import com.raltatia.datacollection.measurements.base.ExperimentalMeasurementResult;
import com.raltatia.datacollection.measurements.base.LocationAttributes;
import com.raltatia.datacollection.measurements.base.NetworkCapabilitiesResult;
import com.raltatia.datacollection.measurements.base.PermissionResult;
import com.raltatia.datacollection.measurements.base.ScreenMeasurementResult;
import com.raltatia.datacollection.measurements.base.SignalStrengthState;
import com.raltatia.datacollection.measurements.base.SsStateFields;
import com.raltatia.datacollection.measurements.base.SubscriptionInfoResult;
import com.raltatia.datacollection.measurements.base.SystemStatusData;
import com.raltatia.datacollection.measurements.base.TimeData;
import com.raltatia.datacollection.measurements.base.WifiConnectedMeasurementResult;
import com.raltatia.datacollection.measurements.base.WifiInfoData;
import com.raltatia.datacollection.measurements.base.WifiOnOffResult;
import com.raltatia.datacollection.measurements.interfaces.ResultMeasurement;
import com.raltatia.datacollection.measurements.interfaces.UdpResultStore;
import com.raltatia.datacollection.sending.SendScheduler;
import com.raltatia.datacollection.sending.SendingCoreReceiver;
import com.raltatia.datacollection.sending.SendingCoreService;
import com.raltatia.datacollection.support.DatabaseHolder;

import app.telephony.monitor.ColumnDefinition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import sdk.data.agent.core.common.config.SdkConfig;

/**
 * The core measurement: runs its component measurements and stores their results, with the app
 * and SDK versions, as one row of the "core" table, which is uploaded to the core path. After a
 * row is stored, the send scheduler decides whether an upload is due.
 */
public class CoreMeasurement extends BaseMeasurement implements ResultMeasurement, UdpResultStore {
    public static final String TABLE = "core";
    /** The measurements whose results make up a core row. */
    public static final MeasurementType[] COMPONENTS = {MeasurementType.TIME, MeasurementType.BATTERY,
            MeasurementType.SCREEN_ON_OFF, MeasurementType.WIFI_CONNECTED, MeasurementType.WIFI_ON_OFF,
            MeasurementType.CURRENT_WIFI,
            // location and permissions
            MeasurementType.LOCATION, MeasurementType.PERMISSION_MEASUREMENT,
            // telephony
            MeasurementType.SERVICE_STATE, MeasurementType.SIGNAL_STRENGTH, MeasurementType.TELEPHONY_DISPLAY_INFO,
            MeasurementType.SUBSCRIPTION, MeasurementType.ESIM_STATUS, MeasurementType.SYSTEM_STATUS,
            MeasurementType.CURRENT_CELL_LOC, MeasurementType.CALL_PARAMETERS, MeasurementType.FIVE_G_FIELDS,
            MeasurementType.NETWORK_CAPABILITIES};

    public transient List<MeasurementResult> results = new ArrayList<>();

    /** Columns of the core table: the version columns, then each component's columns. */
    public static ColumnDefinition[] getColumns() {
        List<ColumnDefinition> columns = new ArrayList<>(Arrays.asList(DataColumns.DataUsageField.values()));
        columns.addAll(Arrays.asList(TimeData.TimeField.values()));
        columns.addAll(Arrays.asList(BatteryData.BatteryField.values()));
        columns.addAll(Arrays.asList(ScreenMeasurementResult.ScreenField.values()));
        columns.addAll(Arrays.asList(WifiConnectedMeasurementResult.Field.values()));
        columns.addAll(Arrays.asList(WifiOnOffResult.Field.values()));
        columns.addAll(Arrays.asList(WifiInfoData.WifiField.values()));
        // location and permissions
        columns.addAll(Arrays.asList(LocationAttributes.LocationAttribute.values()));
        columns.addAll(Arrays.asList(PermissionResult.PermissionField.values()));
        // telephony
        columns.addAll(Arrays.asList(SsStateFields.SsStateField.values()));
        columns.addAll(Arrays.asList(SignalStrengthState.SignalAttribute.values()));
        columns.addAll(Arrays.asList(DisplayInfoRecord.DisplayInfoField.values()));
        columns.addAll(Arrays.asList(SubscriptionInfoResult.SubscriptionField.values()));
        columns.addAll(Arrays.asList(EsimState.EsimAttribute.values()));
        columns.addAll(Arrays.asList(SystemStatusData.SystemStatusField.values()));
        columns.addAll(Arrays.asList(CellStateRecord.CellField.values()));
        columns.addAll(Arrays.asList(CallParametersData.CallParameterField.values()));
        columns.addAll(Arrays.asList(ExperimentalMeasurementResult.ExperimentalKey.values()));
        columns.addAll(Arrays.asList(NetworkCapabilitiesResult.NetworkCapabilitiesField.values()));
        return columns.toArray(new ColumnDefinition[0]);
    }

    @Override
    public MeasurementType getType() {
        return MeasurementType.CORE;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void perform(MeasurementInstruction instruction) {
        setInstruction(instruction);
        if (instruction.timestamp <= 0L) {
            instruction.timestamp = System.currentTimeMillis();
        }
        List<MeasurementResult> taken = new ArrayList<>();
        for (MeasurementType component : COMPONENTS) {
            component.setInstruction(instruction);
            component.perform(instruction);
            taken.add(component.getResult());
        }
        results = taken;
        if (instruction.saveToDatabase) {
            ContentValues values = new ContentValues();
            DataColumns.fillAppInfo(values);
            for (MeasurementResult result : taken) {
                if (result != null) {
                    result.fillValues(values);
                }
            }
            MeasurementDatabase.getInstance().getWritableDatabase().insert(TABLE, null, values);
            scheduleSend();
        }
        onResultRequested();
    }

    /** Sends now (as a job or on an alarm) when the send scheduler says it is time. */
    public static void scheduleSend() {
        SendScheduler scheduler = SendScheduler.SchedulerHolder.INSTANCE;
        scheduler.delayConfig = ConfigurationManager.getInstance().config;
        if (scheduler.checkAndSchedule()) {
            if (SdkConfig.useJobScheduler()) {
                SendingCoreService.scheduleJob(AppContext.context, 0L);
            } else {
                SendingCoreReceiver.scheduleAlarm(AppContext.context, 0L);
            }
        }
    }

    @Override
    public MeasurementResult getResult() {
        final List<MeasurementResult> current = results;
        return new MeasurementResult() {
            @Override
            public ContentValues fillValues(ContentValues values) {
                for (MeasurementResult result : current) {
                    if (result != null) {
                        result.fillValues(values);
                    }
                }
                return values;
            }
        };
    }

    @Override
    public DatabaseHolder getStore() {
        return MeasurementDatabase.getInstance();
    }

    @Override
    public void deleteRange(int firstId, int lastId) {
        getStore().getWritableDatabase().delete(TABLE, "_id>=? AND _id<=?",
                new String[]{String.valueOf(firstId), String.valueOf(lastId)});
    }

    /** At most 1000 rows, oldest first, so uploads go in batches. */
    @Override
    public Cursor getCursor() {
        return getStore().getWritableDatabase().rawQuery("select * from " + TABLE + " order by _id asc limit 1000", null);
    }

    @Override
    public String getTableName() {
        return TABLE;
    }
}

package com.raltatia.datacollection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.base.CallInOutMeasurement;
import com.raltatia.datacollection.measurements.base.CallParametersData;
import com.raltatia.datacollection.measurements.base.DisplayInfoRecord;
import com.raltatia.datacollection.measurements.base.FiveGMeasurement;
import com.raltatia.datacollection.measurements.base.ServiceStateMeasurement;
import com.raltatia.datacollection.measurements.base.SignalStrengthMeasurement;
import com.raltatia.datacollection.measurements.base.SsStateFields;
import com.raltatia.datacollection.measurements.targets.CallTarget;
import com.raltatia.datacollection.measurements.telephony.ServiceStateMonitor;
import com.raltatia.datacollection.measurements.telephony.SignalStrengthMonitor;
import com.raltatia.datacollection.measurements.telephony.TelephonyDisplayInfoMonitor;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedule.Measurement;
import com.raltatia.datacollection.schedule.ScheduleBase;
import com.raltatia.datacollection.support.SimManagerBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.NetworkRegistrationInfoTestBuilder;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ServiceStateBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.Arrays;
import java.util.Collections;

/**
 * Telephony monitors started with the SDK: the changes the telephony shadow reports reach their
 * listeners, and the core routine's alarm stores them, with the cells, SIM, eSIM and system state,
 * in the core row.
 */
@RunWith(RobolectricTestRunner.class)
public class TelephonyMeasurementTest {
    private Application app;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The database and measurement singletons are static and outlive a test, so they are
        // cleared to give each test a fresh database and empty telephony state.
        MeasurementDatabase.instance = null;
        ServiceStateMeasurement.latestResult = new SsStateFields();
        DisplayInfoRecord.instance = null;
        CallParametersData.instance = null;
        // commit() writes synchronously, so the key is stored before the SDK is started.
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit()
                .putString("key_client_key", "stored-test-key").commit();
        // Both URLs point at port 9 on the local host (the discard port), so no upload from a test
        // leaves the machine.
        ClientConfig.ClientConfigHolder.INSTANCE.apiUrl = "http://127.0.0.1:9/";
        ClientConfig.ClientConfigHolder.INSTANCE.dataUrl = "http://127.0.0.1:9/";
        // this test's telephony manager replaces the SIM list of earlier ones
        SimManagerBase.telephonyManagers.clear();
        SimManagerBase.telephonyManager = null;
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        // Every test starts on an LTE data network unless it sets another type.
        telephony.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    @After
    public void tearDown() {
        // the routines this test added run no more in later tests
        RoutineService.routines.keySet().retainAll(java.util.Collections.singleton(RoutineService.CORE_ROUTINE));
        DataCollectionSdk.stopDataCollection(app);
        // no per-SIM results of this test's manager are left for later tests
        ServiceStateMeasurement.resultsByManager.clear();
        SignalStrengthMeasurement.stateByManager.clear();
    }

    @Test
    public void telephonyStateIsStoredInTheCoreRow() throws Exception {
        // Permissions are granted before startSdk because the monitors check them when they
        // register; the display info test below relies on that.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        telephony.setNetworkOperator("310260");
        telephony.setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("310").setMnc("260").setCi(12345).setTac(99).build())
                .build()));
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setMcc("310").setMnc("260").buildSubscriptionInfo());
        shadowOf(app.getSystemService(PowerManager.class)).setIsPowerSaveMode(true);
        // The SDK starts before the shadow reports any change, so the registered listeners receive
        // each change as it is set.
        startSdk();
        telephony.setServiceState(ServiceStateBuilder.newBuilder()
                .setOperatorName("Test Telecom", "TT", "00101").build());
        telephony.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
                Collections.singletonList(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build())).build());
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));

        ContentValues row = runCoreAlarm();
        assertEquals("Test Telecom", row.getAsString("SS_OPERATOR_ALPHA_LNG"));
        assertEquals("00101", row.getAsString("SS_OPERATOR_NUM"));
        assertEquals(Integer.valueOf(-95), row.getAsInteger("LTE_RSRP"));
        assertEquals(Integer.valueOf(TelephonyManager.NETWORK_TYPE_LTE), row.getAsInteger("DISPLAY_NETWORK_TYPE_INT"));
        assertEquals(Integer.valueOf(TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA),
                row.getAsInteger("DISPLAY_OVERRIDE_NETWORK_TYPE_INT"));
        // The single active subscription, MCC 310 and MNC 260, gives the one-entry list
        // ["310260"].
        assertEquals("[\"310260\"]", row.getAsString("SB_MCCMNC_LIST"));
        assertEquals(Integer.valueOf(12345), row.getAsInteger("LTE_CI"));
        assertTrue(row.getAsString("CELLS_INFO").contains("\"ci\":12345"));
        assertEquals(Integer.valueOf(1), row.getAsInteger("IS_POWER_SAVE_MODE"));
        // the shadow's eUICC is off (the eUICC info a real one gives has no shadow)
        assertEquals(Integer.valueOf(0), row.getAsInteger("IS_ESIM_ENABLED"));
    }

    /** Without READ_PHONE_STATE the display info monitor registers no listener: no display columns. */
    @Test
    public void withoutPhoneStatePermissionNoDisplayInfoIsStored() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        startSdk();
        telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(
                TelephonyManager.NETWORK_TYPE_LTE, TelephonyDisplayInfo.OVERRIDE_NETWORK_TYPE_NR_NSA));

        ContentValues row = runCoreAlarm();
        // -1 is PackageManager.PERMISSION_DENIED, the value stored for a denied permission.
        assertEquals(Integer.valueOf(-1), row.getAsInteger("PM_READ_PHONE_STATE"));
        assertNull(row.getAsInteger("DISPLAY_OVERRIDE_NETWORK_TYPE_INT"));
    }

    /**
     * An incoming call's start runs the CALL_STARTED routine: the call measurement reads the call
     * state, so its result belongs to the started side of the pair only, and the core row holds
     * the call's direction.
     */
    @Test
    public void incomingCallStartRunsTheCallMeasurements() throws Exception {
        // the host app's announcer is on (with it off, its receiver's unbind loops under Robolectric)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        startSdk();
        CallInOutMeasurement calls = (CallInOutMeasurement) MeasurementType.CALL_IN_OUT.getMeasurement();
        // The result is cleared so that the poll below waits for this call's result, not one left
        // by an earlier test.
        calls.result = null;
        // The routine must map CALL_STARTED to its measurements before monitoring starts for that
        // schedule.
        RoutineService.routines.put("CALL_STARTED", new MeasurementType[]{MeasurementType.CALL_IN_OUT, MeasurementType.CORE});
        ScheduleBase schedule = new ScheduleBase("CALL_STARTED");
        Measurement scheduler = new Measurement();
        scheduler.startMonitoring(schedule);
        // RINGING followed by OFFHOOK is an answered incoming call, which the core row records as
        // "IN".
        telephony.setCallState(TelephonyManager.CALL_STATE_RINGING);
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // The broadcast carries the same OFFHOOK state to receivers of ACTION_PHONE_STATE_CHANGED.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        // With a count of 0, this waits only until any core row exists.
        ContentValues row = storedRow();
        // Polls for up to 100 × 50 ms = 5 s for the call measurement's result.
        for (int i = 0; i < 100 && calls.result == null; i++) {
            Thread.sleep(50);
        }
        scheduler.stopMonitoring(schedule);
        assertEquals("IN", row.getAsString("CALL_DIRECTION"));
        assertTrue(scheduler.hasMeasurementRelatedToEvent(Measurement.ConditionType.CALL_STARTED));
        assertFalse(scheduler.hasMeasurementRelatedToEvent(Measurement.ConditionType.CALL_ENDED));
    }

    /**
     * The core run starts the 5G listener; the NR state and signal the telephony shadow reports
     * then are in the next core row.
     */
    @Test
    public void fiveGFieldsAreStoredInTheCoreRow() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        startSdk();
        // The first core run starts the 5G listener; the looper idle below lets it register before
        // the shadow reports the NR state.
        runCoreAlarm();
        FiveGMeasurement fiveG = (FiveGMeasurement) MeasurementType.FIVE_G_FIELDS.getMeasurement();
        shadowOf(fiveG.handlerThread.getLooper()).idle();
        telephony.setServiceState(ServiceStateBuilder.newBuilder().setNetworkRegistrationInfoList(
                Collections.singletonList(NetworkRegistrationInfoTestBuilder.newBuilder()
                        .setDomain(NetworkRegistrationInfo.DOMAIN_PS)
                        .setAccessNetworkTechnology(TelephonyManager.NETWORK_TYPE_NR).build())).build());
        telephony.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
                CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(-90).setSsSinr(12).build())).build());

        ContentValues row = runCoreAlarm();
        // The NR registration comes from the PS-domain registration info; -90 and 12 come from the
        // NR signal strength set above.
        assertEquals("nrRegistered=true,ssRsrp=-90,ssSinr=12", row.getAsString("EXPERIMENTAL"));
    }

    /** The active network's capabilities, as the connectivity shadow reports them, are in the core row. */
    @Test
    public void networkCapabilitiesAreStoredInTheCoreRow() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).setLinkDownstreamBandwidthKbps(50000);
        // The capabilities are set before the SDK starts, on the network the connectivity shadow
        // reports as active.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        startSdk();

        ContentValues row = runCoreAlarm();
        // TRANSPORT_CELLULAR is 0, so a cellular-only network gives "[0]".
        assertEquals("[0]", row.getAsString("NC_TRANSPORT_TYPES"));
        // INTERNET, then the ones a new NetworkCapabilities has (NOT_RESTRICTED, TRUSTED, ...)
        assertTrue(row.getAsString("NC_CAPABILITIES").startsWith("[12,13,"));
        assertEquals(Integer.valueOf(50000), row.getAsInteger("NC_DOWNSTREAM_KBPS"));
    }

    /** A routine with the cell scan stores one cell_scan row per cell the telephony shadow reports. */
    @Test
    public void cellScanStoresOneRowPerCell() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        telephony.setNetworkOperator("310260");
        telephony.setAllCellInfo(Arrays.asList(
                CellInfoLteBuilder.newBuilder().setRegistered(true)
                        .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(12345).build()).build(),
                CellInfoLteBuilder.newBuilder().setRegistered(false)
                        .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(678).build()).build()));
        startSdk();
        // Only for this run, the core routine runs the cell scan alone; finally restores CORE so
        // later tests still get core rows.
        RoutineService.routines.put(RoutineService.CORE_ROUTINE, new MeasurementType[]{MeasurementType.CELL_SCAN});
        try {
            // The count of 0 and the return value are not used, because this run writes cell_scan
            // rows rather than a core row.
            runCoreAlarm(0);
        } finally {
            RoutineService.routines.put(RoutineService.CORE_ROUTINE, new MeasurementType[]{MeasurementType.CORE});
        }
        // Polls for up to 200 × 50 ms = 10 s until both cells are stored.
        for (int i = 0; i < 200 && rows("cell_scan") < 2; i++) {
            Thread.sleep(50);
        }
        try (Cursor cursor = MeasurementDatabase.getInstance().getReadableDatabase()
                .rawQuery("select CS_NETWORK_OPERATOR, CS_REGISTERED, CS_CELL from cell_scan order by _id", null)) {
            assertTrue(cursor.moveToNext());
            assertEquals("310260", cursor.getString(0));
            assertEquals(1, cursor.getInt(1));
            assertTrue(cursor.getString(2).contains("\"ci\":12345"));
            assertTrue(cursor.moveToNext());
            assertEquals(0, cursor.getInt(1));
            assertTrue(cursor.getString(2).contains("\"ci\":678"));
            assertFalse(cursor.moveToNext());
        }
    }

    /** Starts collection; the monitors register their listeners on their own threads. */
    private void startSdk() {
        DataCollectionSdk.startDataCollection(app);
        // Each monitor registers its listener on its own handler thread, so each looper is idled;
        // without this, changes the shadow reports later would reach no listener.
        shadowOf(ServiceStateMonitor.InstanceHolder.instance.handlerThread.getLooper()).idle();
        shadowOf(SignalStrengthMonitor.InstanceHolder.instance.handlerThread.getLooper()).idle();
        shadowOf(TelephonyDisplayInfoMonitor.InstanceHolder.instance.handlerThread.getLooper()).idle();
        shadowOf(CallTarget.Provider.target.handlerThread.getLooper()).idle();
    }

    /** Fires the core routine's alarm and returns the latest row stored. */
    private ContentValues runCoreAlarm() throws Exception {
        // The core row count is read before the alarm fires, so storedRow waits for a row newer
        // than that count.
        return storedRow(runCoreAlarm(rows("core")));
    }

    /** Fires the core routine's alarm; returns the given count. */
    private long runCoreAlarm(long before) throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The core routine's alarm is taken to be the next scheduled one, and its PendingIntent is
        // sent directly instead of advancing the clock.
        alarms.peekNextScheduledAlarm().operation.send();
        // Idling the main looper delivers the work that sending the alarm queued there.
        shadowOf(getMainLooper()).idle();
        return before;
    }

    private long rows(String table) {
        return android.database.DatabaseUtils.queryNumEntries(MeasurementDatabase.getInstance().getReadableDatabase(), table);
    }

    private ContentValues storedRow() throws Exception {
        return storedRow(0);
    }

    /** Waits for a core row after the given count and returns the latest. */
    private ContentValues storedRow(long before) throws Exception {
        shadowOf(getMainLooper()).idle();
        // Waits up to 200 × 50 ms = 10 s. If no new row appears, the loop ends anyway and the
        // latest existing row is returned, so the check below only proves that some row exists.
        for (int i = 0; i < 200 && rows("core") <= before; i++) {
            Thread.sleep(50);
        }
        try (Cursor cursor = MeasurementDatabase.getInstance().getReadableDatabase()
                .rawQuery("select * from core order by _id desc limit 1", null)) {
            assertTrue(cursor.moveToFirst());
            ContentValues values = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        }
    }
}

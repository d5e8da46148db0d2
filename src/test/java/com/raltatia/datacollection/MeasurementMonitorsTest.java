package com.raltatia.datacollection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedule.Measurement;
import com.raltatia.datacollection.schedule.ScheduleBase;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Event monitors started as a configuration would start them: each broadcast runs the event's
 * routine (here the core measurement), which stores a row with what the device reports.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementMonitorsTest {
    private Application app;
    private ScheduleBase schedule;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MeasurementDatabase.instance = null;
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit()
                .putString("key_client_key", "stored-test-key").commit();
        ClientConfig.ClientConfigHolder.INSTANCE.apiUrl = "http://127.0.0.1:9/";
        ClientConfig.ClientConfigHolder.INSTANCE.dataUrl = "http://127.0.0.1:9/";
        DataCollectionSdk.startDataCollection(app);
    }

    @After
    public void tearDown() {
        // the routines this test added run no more in later tests
        RoutineService.routines.keySet().retainAll(java.util.Collections.singleton(RoutineService.CORE_ROUTINE));
        // The flag is static, so it is reset here; otherwise a later test would start with
        // intensive transfer on.
        IntensiveDataTransferReceiver.intensiveTransferOn.set(false);
        if (schedule != null) {
            new Measurement().stopMonitoring(schedule);
        }
        DataCollectionSdk.stopDataCollection(app);
    }

    @Test
    public void screenOnStoresTheScreenAndBatteryState() throws Exception {
        // The broadcast is sticky, so the core measurement can still read level 42 of scale 100
        // when it runs later.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ContentValues row = rowAfter("SCREEN_ON", new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(Integer.valueOf(42), row.getAsInteger("BT_LEVEL"));
        assertEquals(Integer.valueOf(1), row.getAsInteger("SCREEN_ON"));
    }

    /**
     * Without the network state permission the connection type is not read and stays -1; the
     * Wi-Fi state permission still gives the network's name.
     */
    @Test
    public void wifiConnectedWithoutNetworkStatePermissionStoresNoType() throws Exception {
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_WIFI_STATE);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager.getConnectionInfo()).setSSID("home");
        // A connected Wi-Fi NetworkInfo is passed in the broadcast's extra, which is where the
        // monitor reads it.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ContentValues row = rowAfter("WIFI_CONNECTED", new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        assertEquals(Integer.valueOf(-1), row.getAsInteger("NETWORK_CONNECTION_TYPE"));
        assertEquals("home", row.getAsString("WF_SSID"));
    }

    /** Shutdown and boot reach the manifest monitors: each keeps the device state and runs its routine. */
    @Test
    public void shutdownAndBootRunTheirRoutines() throws Exception {
        RoutineService.routines.put("DEVICE_SHUTDOWN", new MeasurementType[]{MeasurementType.CORE});
        RoutineService.routines.put("DEVICE_BOOT", new MeasurementType[]{MeasurementType.CORE});
        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));
        awaitRows(1);
        // The default is false, so this only passes if true was actually written.
        assertTrue(DataCollectionSdk.prefs(app).getBoolean("is_device_shutting_down", false));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        awaitRows(2);
        // The default is true here, so this proves false was written, not just that the key is
        // absent.
        assertFalse(DataCollectionSdk.prefs(app).getBoolean("is_device_shutting_down", true));
    }

    /** The video test's explicit intensive-transfer actions: on runs the event's routine, off ends the state. */
    @Test
    public void intensiveDataTransferOnRunsItsRoutine() throws Exception {
        RoutineService.routines.put("INTENSIVE_DATA_TRANSFER_ON", new MeasurementType[]{MeasurementType.CORE});
        // An explicit intent to the receiver class reaches it without any monitor registration.
        app.sendBroadcast(new Intent(app, IntensiveDataTransferReceiver.class).setAction(IntensiveDataTransferReceiver.ACTION_ON));
        awaitRows(1);
        assertTrue(IntensiveDataTransferReceiver.intensiveTransferOn.get());
        app.sendBroadcast(new Intent(app, IntensiveDataTransferReceiver.class).setAction(IntensiveDataTransferReceiver.ACTION_OFF));
        // Turning the state off stores no row, so running the main looper is enough.
        shadowOf(getMainLooper()).idle();
        assertFalse(IntensiveDataTransferReceiver.intensiveTransferOn.get());
    }

    /** A power event belongs to the last power reading only on the side the plug state gives. */
    @Test
    public void powerReadingMatchesOnlyTheConnectedEventWhilePlugged() {
        // The plug state is AC, so the POWER_ON_OFF reading sides with the connected event only.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        MeasurementType.POWER_ON_OFF.perform(new MeasurementInstruction("test", MeasurementType.POWER_ON_OFF, false));
        Measurement scheduler = new Measurement();
        assertTrue(scheduler.hasMeasurementRelatedToEvent(Measurement.ConditionType.POWER_CONNECTED));
        assertFalse(scheduler.hasMeasurementRelatedToEvent(Measurement.ConditionType.POWER_DISCONNECTED));
    }

    /** Starts the event's monitor with a core routine on it, sends the broadcast, reads the row. */
    private ContentValues rowAfter(String event, Intent broadcast) throws Exception {
        // The routine is removed again in tearDown.
        RoutineService.routines.put(event, new MeasurementType[]{MeasurementType.CORE});
        schedule = new ScheduleBase(event);
        new Measurement().startMonitoring(schedule);
        app.sendBroadcast(broadcast);
        shadowOf(getMainLooper()).idle();
        // This polls up to 100 × 50 ms (about 5 s) and stops at the first row. The database is
        // fresh for each test, so that row is this event's row.
        for (int i = 0; i < 100 && rows() == 0; i++) {
            Thread.sleep(50);
        }
        try (Cursor cursor = MeasurementDatabase.getInstance().getReadableDatabase()
                .rawQuery("select * from core", null)) {
            assertTrue(cursor.moveToFirst());
            ContentValues values = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        }
    }

    private void awaitRows(long count) throws Exception {
        // The broadcast is handled on the main looper; the measurement then runs on the SDK's
        // threads, which the loop polls.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 100 && rows() < count; i++) {
            Thread.sleep(50);
        }
        // This is an exact count, so an extra row from another routine fails the test.
        assertEquals(count, rows());
    }

    private long rows() {
        return android.database.DatabaseUtils.queryNumEntries(MeasurementDatabase.getInstance().getReadableDatabase(), "core");
    }
}

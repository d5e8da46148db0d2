package com.raltatia.datacollection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.gms.location.LocationResult;
import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.MeasurementInstruction;
import com.raltatia.datacollection.measurements.MeasurementType;
import com.raltatia.datacollection.measurements.base.FusedLocationTracker;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedule.Measurement;
import com.raltatia.datacollection.schedule.ScheduleBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.Collections;
import java.util.function.BooleanSupplier;

/**
 * Location, sensor and permission measurements with the SDK started. Play services are missing
 * under Robolectric, so the fused provider's update is handed to the tracker's callback on the
 * looper the tracker gave it, as Play services would.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSensorMeasurementTest {
    private Application app;
    private ScheduleBase schedule;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A fresh database singleton means rows() counts only this test's rows.
        MeasurementDatabase.instance = null;
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit()
                .putString("key_client_key", "stored-test-key").commit();
        // Uploads point at a local port, so nothing leaves the machine. These tests read the local
        // database, not the uploads.
        ClientConfig.ClientConfigHolder.INSTANCE.apiUrl = "http://127.0.0.1:9/";
        ClientConfig.ClientConfigHolder.INSTANCE.dataUrl = "http://127.0.0.1:9/";
        DataCollectionSdk.startDataCollection(app);
    }

    @After
    public void tearDown() {
        // the routines this test added run no more in later tests
        RoutineService.routines.keySet().retainAll(java.util.Collections.singleton(RoutineService.CORE_ROUTINE));
        // The schedule is null in tests that start no monitor, such as the light test.
        if (schedule != null) {
            new Measurement().stopMonitoring(schedule);
        }
        DataCollectionSdk.stopDataCollection(app);
    }

    /**
     * A recent fix ends the running location measurement, and while HAS_RECENT_LOCATION is armed
     * its routine runs once and stores the fix.
     */
    @Test
    public void locationUpdateRunsTheRecentLocationRoutineWithTheFix() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        RoutineService.routines.put("HAS_RECENT_LOCATION", new MeasurementType[]{MeasurementType.CORE});
        RoutineService.routines.put("where", new MeasurementType[]{MeasurementType.LOCATION});
        schedule = new ScheduleBase("HAS_RECENT_LOCATION");
        new Measurement().startMonitoring(schedule);

        RoutineService.runRoutine("where");
        FusedLocationTracker tracker = FusedLocationTracker.FusedLocationHolder.INSTANCE;
        // Posting the fix before the tracker has a listener and a callback thread would reach
        // nobody, or fail on a null thread.
        waitFor(() -> !tracker.listeners.isEmpty() && tracker.callbackThread != null);
        Location fix = new Location("fused");
        fix.setLatitude(52.3676);
        fix.setLongitude(4.9041);
        fix.setAccuracy(12f);
        // The fix carries the current wall time and elapsed-realtime stamp so that it counts as a
        // recent fix.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix is delivered on the tracker's own looper, as Play services would deliver it, not
        // on the test thread.
        new Handler(tracker.callbackThread.getLooper()).post(() ->
                tracker.locationCallback.onLocationResult(LocationResult.create(Collections.singletonList(fix))));

        waitFor(() -> rows() == 1);
        ContentValues row = lastRow();
        assertEquals(52.3676, row.getAsDouble("LATITUDE"), 1e-9);
        assertEquals(4.9041, row.getAsDouble("LONGITUDE"), 1e-9);
        assertEquals(12f, row.getAsFloat("LOC_ACCURACY"), 1e-6);
        assertEquals("fused", row.getAsString("LOC_PROVIDER"));
        // 0 is PackageManager.PERMISSION_GRANTED; the denied state is -1.
        assertEquals(Integer.valueOf(0), row.getAsInteger("PM_ACCESS_FINE_LOCATION"));
    }

    /** Without location permission the row keeps the denied state (PERMISSION_DENIED, -1). */
    @Test
    public void screenOnWithoutLocationPermissionStoresTheDeniedState() throws Exception {
        // All three location permissions are denied, so each of the three columns stores -1.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        RoutineService.routines.put("SCREEN_ON", new MeasurementType[]{MeasurementType.CORE});
        schedule = new ScheduleBase("SCREEN_ON");
        new Measurement().startMonitoring(schedule);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // This delivers the screen-on broadcast to the monitor registered above.
        shadowOf(getMainLooper()).idle();

        waitFor(() -> rows() == 1);
        ContentValues row = lastRow();
        assertEquals(Integer.valueOf(-1), row.getAsInteger("PM_ACCESS_FINE_LOCATION"));
        assertEquals(Integer.valueOf(-1), row.getAsInteger("PM_ACCESS_COARSE_LOCATION"));
        assertEquals(Integer.valueOf(-1), row.getAsInteger("PM_ACCESS_BACKGROUND_LOCATION"));
    }

    /** The light measurement keeps the first reading only. */
    @Test
    public void lightMeasurementKeepsTheFirstReading() {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowSensors.addSensor(light);

        // perform registers the sensor listener, so the readings must be sent after it.
        MeasurementType.LIGHT.perform(new MeasurementInstruction("test", MeasurementType.LIGHT, false));
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light)
                .setValues(new float[]{320f}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build());
        // This later, low-accuracy reading must not replace the first one.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light)
                .setValues(new float[]{5f}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_LOW).build());

        ContentValues values = MeasurementType.LIGHT.getResult().fillValues(new ContentValues());
        assertEquals(320f, values.getAsFloat("LIGHT"), 1e-6);
        assertEquals(Float.valueOf(SensorManager.SENSOR_STATUS_ACCURACY_HIGH), values.getAsFloat("LIGHT_ACC"));
    }

    private long rows() {
        return android.database.DatabaseUtils.queryNumEntries(MeasurementDatabase.getInstance().getReadableDatabase(), "core");
    }

    private ContentValues lastRow() {
        try (Cursor cursor = MeasurementDatabase.getInstance().getReadableDatabase()
                .rawQuery("select * from core order by _id desc", null)) {
            assertTrue(cursor.moveToFirst());
            ContentValues values = new ContentValues();
            android.database.DatabaseUtils.cursorRowToContentValues(cursor, values);
            return values;
        }
    }

    private static void waitFor(BooleanSupplier condition) throws Exception {
        // Up to 200 rounds of 50 ms (about 10 s). idle() only runs tasks that are already due; it
        // does not move the clock.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}

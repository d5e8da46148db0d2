package com.raltatia.datacollection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import com.raltatia.datacollection.apikey.ApiKeyException;
import com.raltatia.datacollection.apikey.h_2;
import com.raltatia.datacollection.measurements.MeasurementDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The measurement SDK as the app drives it through c_2. The app's key cannot be read here, so the
 * SDK is taken as set up earlier: a stored key (a test value, never read) stands for that.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeasurementSdkTest {
    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        MeasurementDatabase.instance = null;
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit()
                .putString("key_client_key", "stored-test-key").commit();
    }

    @Test
    public void malformedKeyIsRefused() {
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit().clear().commit();
        assertThrows(ApiKeyException.class, () -> c_2.f(app, new h_2("bm90IGEga2V5"), true));
        assertFalse(c_2.g(app));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void startSchedulesTheCoreMeasurementAndItsAlarmStoresARow() throws Exception {
        c_2.i(app);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(3600000L, alarm.interval);

        alarm.operation.send();
        shadowOf(getMainLooper()).idle();

        try (Cursor rows = waitForRows()) {
            assertTrue(rows.moveToFirst());
            assertTrue(rows.getLong(rows.getColumnIndexOrThrow("TIME")) > 0);
            assertEquals("77.5.4", rows.getString(rows.getColumnIndexOrThrow("DC_VRS_CODE")));
        }
    }

    @Test
    public void stopCancelsTheAlarm() {
        c_2.i(app);
        assertEquals(1, alarms.getScheduledAlarms().size());
        c_2.k(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** The routine runs on the measurement executor: waits up to 5 s for the core row. */
    private Cursor waitForRows() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Cursor cursor = MeasurementDatabase.getInstance().getReadableDatabase().rawQuery("select * from core", null);
            if (cursor.getCount() > 0) {
                return cursor;
            }
            cursor.close();
            Thread.sleep(50);
        }
        throw new AssertionError("no core row stored");
    }
}

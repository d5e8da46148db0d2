package com.calldorado;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.calldorado.server.SdkServer;
import com.calldorado.stats.StatsDatabase;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * There is no startApp here, so the SDK's init runs only when the test sends INITSDK.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    private SdkServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(Paths.get("stubs/com/calldorado/server/sdk-data.json"));
        app = RuntimeEnvironment.getApplication();
        // Only the stats URL points at the local server; serverUrl keeps its default.
        CalldoradoApplication.getInstance(app).getConfigs().getServerConfig().setStatsUrl(server.url() + "stats");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private void fireAlarm() throws Exception {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The next scheduled alarm is taken to be the daily stats alarm, and its PendingIntent is
        // fired by hand.
        shadowOf(alarms).getNextScheduledAlarm().operation.send();
        SdkRun.settle(app);
    }

    @Test
    public void dailyAlarmSendsQueuedStatsAndClearsThemOnlyWhenAccepted() throws Exception {
        // boot: a stat, and the daily alarm set again
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        SdkRun.settle(app);
        Calldorado.sendStat(app, "app_enter");
        SdkRun.settle(app);
        // The boot stat plus app_enter.
        assertEquals(2, StatsDatabase.getInstance(app).count());

        // before the SDK init the app id is unknown: the server refuses and the stats stay
        fireAlarm();
        // Firing the alarm queues one more stat, and the refused send removes none.
        assertEquals(3, StatsDatabase.getInstance(app).count());
        assertEquals(0, server.stats.size());

        app.sendBroadcast(new Intent("com.calldorado.android.intent.INITSDK").setPackage(app.getPackageName()));
        SdkRun.settle(app);
        fireAlarm();
        assertEquals(0, StatsDatabase.getInstance(app).count());
        // The three queued stats plus one queued during this round, sent in queue order.
        assertEquals(4, server.stats.size());
        assertEquals("phone_boot_completed", server.stats.get(0).get("event").getAsString());
        assertEquals("app_enter", server.stats.get(1).get("event").getAsString());
    }
}

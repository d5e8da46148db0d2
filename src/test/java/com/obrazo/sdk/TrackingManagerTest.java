package com.obrazo.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.obrazo.sdk.database.AppDatabase;
import com.obrazo.sdk.database.MetricsEntity;
import com.obrazo.sdk.workers.TrackingManager;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import callid.name.announcer.R;
import telephony.metrics.PageLoadMetric;

@RunWith(RobolectricTestRunner.class)
public class TrackingManagerTest {
    private Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers at process start; Robolectric leaves it to us.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        // As MyApp.onCreate does.
        TrackingManager.init(app, app.getString(R.string.obrazo_key));
    }

    @Test
    public void goingToBackgroundRecordsTheForegroundTime() {
        TrackingManager.startTracking(app);
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        // ProcessLifecycleOwner reports the stop after a short delay.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        MetricsEntity metrics = AppDatabase.getInstance().metricsDao().getAll().get(0);
        assertTrue(metrics.startTime > 0);
        assertTrue(metrics.endTime >= metrics.startTime);
        // uptime is exactly endTime minus startTime, in the same unit.
        assertEquals(metrics.endTime - metrics.startTime, metrics.uptime);
        // One settings row is written by the same trip to the background.
        assertEquals(1, AppDatabase.getInstance().settingsDao().getAll().size());
    }

    @Test
    public void clearUserDataEmptiesEveryTable() throws Exception {
        new PageLoadMetric().setPageUrl("https://example.com").reset();
        // A one-element array because the lambda can only capture effectively final locals; it
        // carries the callback's answer out.
        boolean[] result = {false};
        CountDownLatch done = new CountDownLatch(1);
        TrackingManager.clearUserData(app, success -> {
            result[0] = success;
            done.countDown();
        });
        // The callback may run on another thread. The latch waits up to 10 s, and its countDown
        // makes result[0] visible here.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(result[0]);
        for (String table : new String[]{"SettingsEntity", "MetricsEntity", "Settings2", "GameInfoMetric",
                "FileTransferMetric", "PageLoadMetric"}) {
            try (Cursor count = AppDatabase.getInstance().query("SELECT COUNT(*) FROM " + table, null)) {
                count.moveToFirst();
                // The table name is the failure message, so a leftover row names its table.
                assertEquals(table, 0, count.getInt(0));
            }
        }
    }
}

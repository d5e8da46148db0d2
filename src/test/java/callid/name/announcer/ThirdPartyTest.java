package callid.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.services.JobIntentServiceCDO2;
import com.calldorado.stats.StatsCommunicationService;
import com.calldorado.stats.StatsDatabase;
import com.calldorado.optin.CcpaActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.PreferencesManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.obrazo.sdk.utils.SettingsManager;
import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.server.MeasurementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyTest {
    private Application app;

    /**
     * A user who accepted the opt-in before the update: what its welcome page stores, and the
     * remote config defaults its main screen set.
     */
    @Before
    public void acceptedBefore() throws Exception {
        // the opt-in's process-wide preferences keep the previous test's application
        Field instance = PreferencesManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        app = RuntimeEnvironment.getApplication();
        // as on Android: unbinding does not call onServiceDisconnected
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Calldorado.acceptConditions(app, Map.of(Calldorado.Condition.EULA, true, Calldorado.Condition.PRIVACY_POLICY, true));
        PreferencesManager.getInstance(app).setThirdPartiesAccepted(true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        app.sendBroadcast(new Intent("android.intent.action.MY_PACKAGE_REPLACED").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean tracking() throws InterruptedException {
        Thread.sleep(200);
        return SettingsManager.getInstance().getSettings().flag;
    }

    @Test
    public void updateCopiesConsentAndStartsTheThirdParties() throws Exception {
        assertTrue(OptinApi.Legality.isLegalityAccepted(app));
        assertTrue(PreferencesManager.getInstance(app).isOptinEulaAccepted());
        assertTrue(tracking());
    }

    @Test
    public void doNotSellStopsTheThirdPartiesAndCleansTheirData() throws Exception {
        // the measurement SDK's key names servers not on this machine: its forget-me goes to the
        // replacement, with a stored test key (as in MeasurementSdkTest)
        Path clients = Files.createTempFile("clients", ".txt");
        Files.write(clients, "test-client 00 test-secret\n".getBytes());
        try (MeasurementServer server = new MeasurementServer(clients)) {
            app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit()
                    .putString("key_client_key", "stored-test-key").commit();
            ClientConfig config = ClientConfig.ClientConfigHolder.INSTANCE;
            config.dataUrl = server.url();
            config.clientId = "test-client";
            config.clientSecret = "test-secret";
            // the SDK's init asks the app for its cleaner
            Robolectric.buildActivity(MainActivity.class).setup();
            CcpaActivity ccpa = Robolectric.buildActivity(CcpaActivity.class).setup().get();
            ccpa.findViewById(com.calldorado.optin.R.id.ccpa_checkbox_toggle).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.calldorado.optin.R.id.optin_consent_dialog_reuired_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(OptinApi.Legality.isCcpaDataSellDisabled(app));
            assertFalse(tracking());
            SharedPreferences sdk = app.getSharedPreferences("calldorado", Context.MODE_PRIVATE);
            assertFalse(sdk.getBoolean("ccpa_data_sale_allowed", true));
            for (int i = 0; i < 400 && !sdk.contains("third_party_data_deleted"); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(sdk.getBoolean("third_party_data_deleted", false));
        }
    }

    @Test
    public void dailyAlarmRecordsTheDayStats() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        for (ShadowAlarmManager.ScheduledAlarm scheduled : alarms.getScheduledAlarms()) {
            if (DAUAlarmReceiver.class.getName().equals(shadowOf(scheduled.operation).getSavedIntent().getComponent().getClassName())) {
                alarm = scheduled;
            }
        }
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        int queued = statsQueued();
        alarm.operation.send();
        assertTrue(statsQueued() > queued);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("dau_timestamp_of_last_run", 0) > 0);
    }

    /** Runs the stats service the stats were handed to, as Android would, and counts its queue. */
    private int statsQueued() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (StatsCommunicationService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(StatsCommunicationService.class, started).create().startCommand(0, 1);
            }
        }
        JobIntentServiceCDO2.queue.submit(() -> { }).get(20, TimeUnit.SECONDS);
        return StatsDatabase.getInstance(app).count();
    }
}

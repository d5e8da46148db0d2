package com.raltatia.datacollection;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;

import callid.name.announcer.thirdparty.ThirdPartyInitializer;

import com.calldorado.optin.PreferencesManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import com.raltatia.datacollection.apikey.ApiKeyException;
import com.raltatia.datacollection.apikey.ClientConfig;
import com.raltatia.datacollection.apikey.InitData;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.measurements.MeasurementDatabase;
import com.raltatia.datacollection.measurements.attribution.InstallationProvider;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.schedules.timebased.PeriodicJobService;
import com.raltatia.datacollection.schedules.timebased.PeriodicReceiver;
import com.raltatia.datacollection.sending.SendDatabase;
import com.raltatia.datacollection.sending.SendScheduler;
import com.raltatia.datacollection.sending.SendingCoreReceiver;
import com.raltatia.datacollection.sending.SendingCoreService;
import com.raltatia.datacollection.sending.SendingScheduler;
import com.raltatia.server.MeasurementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The measurement SDK as the app drives it through DataCollectionSdk, against the replacement server. The app's
 * key names servers that are not on this machine, so the jobs that send run with a stored test key
 * instead (reading it fails, so the ClientConfig settings below, pointed at 127.0.0.1 with test
 * values, stay).
 */
@RunWith(RobolectricTestRunner.class)
public class MeasurementSdkTest {
    private static final String HMAC = "00112233445566778899aabbccddeeff";

    private Application app;
    private ShadowAlarmManager alarms;
    private MeasurementServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Static state outlives each test in the same JVM. The database singletons, the
        // installation id and the last send and check times are reset so that each test starts
        // like a fresh install.
        MeasurementDatabase.instance = null;
        SendDatabase.instance = null;
        SendDatabase.database = null;
        InstallationProvider.InstanceHolder.instance = null;
        SendScheduler.lastSendTime = 0;
        SendScheduler.lastStandardSendTime = 0;
        SendingScheduler.lastSendTime = 0;
        SendingScheduler.lastCheckTime = 0;
        AppContext.autoExport = null;
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit()
                .putString("key_client_key", "stored-test-key").commit();
        Path clients = Files.createTempFile("clients", ".txt");
        Files.write(clients, ("test-client " + HMAC + " test-secret\n").getBytes());
        server = new MeasurementServer(clients);
        ClientConfig config = ClientConfig.ClientConfigHolder.INSTANCE;
        config.apiUrl = server.url();
        config.dataUrl = server.url();
        config.clientId = "test-client";
        config.clientSecret = "test-secret";
        config.hmacKey = HMAC;
        config.clientCode = "test-code";
    }

    @After
    public void tearDown() {
        // These reset the shared configuration values that some tests change. 3600000 ms is one
        // hour, the interval runCoreAlarm expects.
        ConfigurationManager.getInstance().config.jobScheduler = true;
        ConfigurationManager.getInstance().config.coreInterval = 3600000L;
        server.close();
    }

    @Test
    public void malformedKeyIsRefused() {
        // Clearing the stored test key makes initialisation parse the given key, which must be
        // refused.
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit().clear().commit();
        assertThrows(ApiKeyException.class, () -> DataCollectionSdk.initialiseSdk(app, new InitData("bm90IGEga2V5"), true));
        assertFalse(DataCollectionSdk.isInitialised(app));
        // A refused key must leave no alarm scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** The app's own start: consent given, provider on by the remote defaults. Nothing is sent. */
    @Test
    public void theAppsStartSetsUpTheSdkWithItsKeyAndSchedulesTheCoreRoutine() {
        // Clearing the stored key lets the app's own start use its own key.
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit().clear().commit();
        PreferencesManager.getInstance(app).setThirdPartiesAccepted(true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(callid.name.announcer.R.xml.remote_config_defaults);

        ThirdPartyInitializer.runThirdParties(app, "test");

        assertTrue(DataCollectionSdk.isInitialised(app));
        boolean coreAlarm = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            coreAlarm |= PeriodicReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
        assertTrue(coreAlarm);
        // The key's servers are not on this machine: collection is stopped before anything runs.
        DataCollectionSdk.stopDataCollection(app);
    }

    @Test
    public void startMeasuresOnTheAlarmAndUploadsTheRow() throws Exception {
        DataCollectionSdk.startDataCollection(app);
        runCoreAlarm();

        SendingCoreService service = runSendJob();
        List<JsonObject> reports = waitForReports();
        assertEquals("core", reports.get(0).get("path").getAsString());
        assertTrue(reports.get(0).get("TIME").getAsLong() > 0);
        // The uploaded row is deleted once the server has accepted it.
        waitFor(() -> coreRows() == 0);
        // The job is finished after the rows are deleted, on the main looper.
        waitFor(() -> {
            shadowOf(getMainLooper()).idle();
            return shadowOf(service).getIsJobFinished();
        });
    }

    /** A configuration without jobs: the stored row sets the send alarm, whose receiver uploads it. */
    @Test
    public void withoutJobsTheSendAlarmUploadsTheRow() throws Exception {
        ConfigurationManager.getInstance().config.jobScheduler = false;
        DataCollectionSdk.startDataCollection(app);
        runCoreAlarm();
        // getNextScheduledAlarm takes the alarm it returns off the shadow's list. So the list
        // stays empty after runCoreAlarm until the stored row schedules the send alarm.
        waitFor(() -> !alarms.getScheduledAlarms().isEmpty());
        ShadowAlarmManager.ScheduledAlarm send = alarms.getNextScheduledAlarm();
        assertEquals(SendingCoreReceiver.class.getName(),
                shadowOf(send.operation).getSavedIntent().getComponent().getClassName());
        send.operation.send();
        shadowOf(getMainLooper()).idle();
        assertEquals("core", waitForReports().get(0).get("path").getAsString());
    }

    /** A configuration's core period under a minute runs on the periodic job, which measures. */
    @Test
    public void shortCorePeriodRunsOnThePeriodicJob() throws Exception {
        // 30000 ms is 30 s, under a minute, so the core routine goes to the periodic job and no
        // alarm is set.
        ConfigurationManager.getInstance().config.coreInterval = 30000L;
        DataCollectionSdk.startDataCollection(app);
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE))
                .getPendingJob(PeriodicJobService.getJobId(RoutineService.CORE_ROUTINE));
        // JobService.onStartJob returning false means the job is already done. The measurement
        // still stores its row on the SDK's threads.
        assertFalse(Robolectric.setupService(PeriodicJobService.class).onStartJob(new JobParameters(null, null,
                job.getId(), job.getExtras(), null, null, 0, false, false, false, null, null, null)));
        waitFor(() -> coreRows() == 1);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void refusedUploadKeepsTheRow() throws Exception {
        // This key differs from the one in the server's clients file, so the upload is refused
        // with 403 and the row stays.
        ClientConfig.ClientConfigHolder.INSTANCE.hmacKey = "ffeeddccbbaa99887766554433221100";
        DataCollectionSdk.startDataCollection(app);
        runCoreAlarm();

        runSendJob();
        waitFor(() -> sendRecords() == 1);
        assertEquals("[403]", android.database.DatabaseUtils.stringForQuery(SendDatabase.getInstance().getWritableDatabase(),
                "select RESPONSE_CODES from sending", null));
        assertEquals(1, coreRows());
        assertTrue(server.reports(deviceId()).isEmpty());
    }

    /**
     * The daily report waits for a known collection speed ("runSpeed", which nothing in the tree
     * stores; the host would), then goes with the day's first send pass and not again within the hour.
     */
    @Test
    public void sendPassSendsTheDailyReportOnceADay() throws Exception {
        // The daily report waits for a stored runSpeed, so one is set here.
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit().putInt("runSpeed", 1).commit();
        DataCollectionSdk.startDataCollection(app);
        runCoreAlarm();
        // The second pass follows within the hour, so it must not send the daily report again.
        for (int pass = 0; pass < 2; pass++) {
            SendingCoreService service = runSendJob();
            waitFor(() -> {
                shadowOf(getMainLooper()).idle();
                return shadowOf(service).getIsJobFinished();
            });
        }
        List<JsonObject> daily = new java.util.ArrayList<>();
        for (JsonObject report : server.reports(deviceId())) {
            if ("daily".equals(report.get("path").getAsString())) {
                daily.add(report);
            }
        }
        assertEquals(1, daily.size());
        assertTrue(daily.get(0).has("DC_VRS_CODE"));
        // Exactly one daily record is expected in the send database.
        assertEquals("1", android.database.DatabaseUtils.stringForQuery(SendDatabase.getInstance().getWritableDatabase(),
                "select count(*) from sending where SCHEDULE = 'DAILY'", null));
    }

    @Test
    public void autoExportWritesTheUploadedRowsToACsvFile() throws Exception {
        // Writing to external storage needs this permission.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("oscontribution", Context.MODE_PRIVATE).edit().putBoolean("autoExport", true).commit();
        DataCollectionSdk.startDataCollection(app);
        runCoreAlarm();
        runSendJob();
        List<JsonObject> reports = waitForReports();

        // Exactly one file is expected under the RaltaTia directory.
        java.io.File[] files = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "RaltaTia").listFiles();
        assertEquals(1, files.length);
        List<String> lines = Files.readAllLines(files[0].toPath());
        assertTrue(lines.get(0).contains("\"TIME\""));
        // The header and one line per uploaded row (work left from an earlier test may add a row).
        assertEquals(1 + reports.size(), lines.size());
    }

    @Test
    public void stopCancelsTheAlarm() {
        DataCollectionSdk.startDataCollection(app);
        // After start, the core routine's alarm is the only alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());
        DataCollectionSdk.stopDataCollection(app);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void forgetMeDropsTheDevicesDataOnTheServer() throws Exception {
        DataCollectionSdk.startDataCollection(app);
        runCoreAlarm();
        runSendJob();
        waitForReports();

        AtomicReference<Boolean> result = new AtomicReference<>();
        // The task holds its listener weakly, so the test keeps it reachable until the result comes.
        com.raltatia.datacollection.forgetme.ResultListener listener = result::set;
        DataCollectionSdk.deleteUserData(app, listener);
        waitFor(() -> {
            shadowOf(getMainLooper()).idle();
            return result.get() != null;
        });
        java.lang.ref.Reference.reachabilityFence(listener);
        assertTrue(result.get());
        assertTrue(server.reports(deviceId()).isEmpty());
    }

    /** Fires the core routine's alarm; the measurement runs on the executor and stores its row. */
    private void runCoreAlarm() throws Exception {
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // One hour is the default core interval. A test that changes coreInterval cannot use this
        // helper.
        assertEquals(3600000L, alarm.interval);
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        waitFor(() -> coreRows() == 1);
    }

    /** Runs the send job the stored row scheduled (the job reads no parameters). */
    private SendingCoreService runSendJob() throws Exception {
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The send job only exists once the stored row has scheduled it.
        waitFor(() -> jobs.getPendingJob(SendingCoreService.JOB_ID) != null);
        SendingCoreService service = Robolectric.setupService(SendingCoreService.class);
        // true means the job goes on in the background. It finishes later, after the rows are
        // deleted.
        assertTrue(service.onStartJob(null));
        return service;
    }

    private List<JsonObject> waitForReports() throws Exception {
        waitFor(() -> !server.reports(deviceId()).isEmpty());
        return server.reports(deviceId());
    }

    private String deviceId() {
        return InstallationProvider.getInstance().getDeviceIdFromTime2();
    }

    private long coreRows() {
        return android.database.DatabaseUtils.queryNumEntries(MeasurementDatabase.getInstance().getReadableDatabase(), "core");
    }

    private long sendRecords() {
        return android.database.DatabaseUtils.queryNumEntries(SendDatabase.getInstance().getWritableDatabase(), "sending");
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /** Work runs on the SDK's threads: waits up to 5 s. */
    private static void waitFor(Condition condition) throws Exception {
        // This polls up to 100 × 50 ms. Unlike the other tests' helper, it never runs the main
        // looper; callers that need it run it inside their condition.
        for (int i = 0; i < 100 && !condition.holds(); i++) {
            Thread.sleep(50);
        }
        assertTrue("condition not reached", condition.holds());
    }
}

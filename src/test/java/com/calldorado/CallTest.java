package com.calldorado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.TextView;

import callid.name.announcer.MainActivity;
import com.android.internal.telephony.ISms;
import com.calldorado.android.R;

import com.calldorado.configs.Configs;
import com.calldorado.configs.ServerConfig;
import com.calldorado.configs.SessionConfig;
import com.calldorado.receivers.chain.ContentFetcher;
import com.calldorado.server.SdkServer;
import com.calldorado.stats.StatsDatabase;
import com.google.gson.JsonObject;
import com.calldorado.ui.aftercall.CallerIdActivity;
import com.calldorado.ui.aftercall.reengagement.database.dao.EventDao;
import com.calldorado.ui.views.ReminderDatePicker;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts as a new user's first launch, through the opt-in, against a local SdkServer
 * that serves the stub data and records every request and stat it receives.
 */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * Captured when the test object is built, so tearDown can put the shared static URL back for
     * the other test classes.
     */
    private final String defaultUrl = ServerConfig.serverUrl;
    private SdkServer server;
    private Application app;
    private ActivityController<CallerIdActivity> afterCall;

    @Before
    public void setUp() throws Exception {
        server = new SdkServer(Paths.get("stubs/com/calldorado/server/sdk-data.json"));
        // The URL must point at the local server before startApp, because the init request goes
        // out during it.
        ServerConfig.serverUrl = server.url();
        app = RuntimeEnvironment.getApplication();
        SdkRun.startApp(app);
    }

    @After
    public void tearDown() {
        // Null when the test never opened the after-call screen.
        if (afterCall != null) {
            afterCall.pause().stop().destroy();
        }
        server.close();
        // Restores the static URL so later test classes start from the default.
        ServerConfig.serverUrl = defaultUrl;
    }

    /**
     * Rings and ends a call and checks that the engine started the after-call screen. Then it
     * builds that screen through setup and keeps the controller in afterCall so tearDown can
     * destroy it.
     */
    private CallerIdActivity callEnds(String number) throws Exception {
        Intent started = SdkRun.callEnds(app, number);
        assertEquals(CallerIdActivity.class.getName(), started.getComponent().getClassName());
        afterCall = Robolectric.buildActivity(CallerIdActivity.class, started).setup();
        return afterCall.get();
    }

    private static String text(CallerIdActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a view, runs whatever the click started, and returns the next activity the app
     * started, or null if there is none.
     */
    private Intent tap(CallerIdActivity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        SdkRun.settle(app);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void initStoresTheServerConfig() {
        Configs configs = CalldoradoApplication.getInstance(app).getConfigs();
        assertEquals("a0-placeholder-account", configs.getClientConfig().getAccountId());
        assertEquals("init", server.requests.get(0).get("action").getAsString());
        assertTrue(configs.getSessionConfig().getCfgSrvHandshake());
        assertEquals(server.url() + "stats", configs.getServerConfig().getStatsUrl());
    }

    @Test
    public void knownCallerIsNamedOnTheAfterCallScreen() throws Exception {
        CallerIdActivity screen = callEnds("+4512345678");
        assertEquals("Jane Example", text(screen, R.id.cdo_caller_name));
        assertEquals("+4512345678", text(screen, R.id.cdo_caller_number));
        // The last request is the lookup for this number, and the stub data gives it a name.
        assertEquals("search", server.requests.get(server.requests.size() - 1).get("action").getAsString());
    }

    @Test
    public void unknownSecondCallerShowsItsOwnNumber() throws Exception {
        callEnds("+4512345678");
        // The first screen is destroyed before the second call, so afterCall then holds only the
        // second screen.
        afterCall.pause().stop().destroy();
        assertEquals("+4511112222", text(callEnds("+4511112222"), R.id.cdo_caller_name));
        // The stored search now holds the second number, not the first.
        assertEquals("+4511112222", CalldoradoApplication.getInstance(app).getConfigs().getCallConfig().getSearch().getPhoneNumber());
    }

    @Test
    public void packageReplacedSendsTheUpgrade() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        SdkRun.settle(app);
        assertEquals("upgrade", server.requests.get(server.requests.size() - 1).get("action").getAsString());
    }

    private ShadowSmsManager.TextMultipartParams lastSms() {
        return shadowOf(android.telephony.SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
    }

    /**
     * Grants SEND_SMS and gives TelephonyManager an SMS service before the call, so the screen's
     * reply actions can send.
     */
    private CallerIdActivity callEndsWithSms(String number) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        // the phone's SMS service (Robolectric has none; a proxy answering defaults)
        ReflectionHelpers.setStaticField(TelephonyManager.class, "sISms", new ISms.Default());
        return callEnds(number);
    }

    @Test
    public void smsReplyIsSentToTheCaller() throws Exception {
        CallerIdActivity screen = callEndsWithSms("+4512345678");
        // Picks the second suggestion, then sends it.
        screen.findViewById(R.id.suggestion_text_2).performClick();
        screen.findViewById(R.id.suggestion_send_2).performClick();
        assertEquals("+4512345678", lastSms().getDestinationAddress());
        // A short text goes out as one part, so the first part is the whole suggestion string.
        assertEquals(app.getString(R.string.cdo_call_you_later), lastSms().getParts().get(0));
    }

    @Test
    public void secondSavedReplyIsSent() throws Exception {
        CallerIdActivity screen = callEndsWithSms("+4512345678");
        // Two replies are typed and sent in order. The check then reads saved slot 2 from the
        // screen instead of assuming which reply lands there.
        for (String reply : new String[]{"Back at five", "In a meeting"}) {
            ((EditText) screen.findViewById(R.id.custom_message_input)).setText(reply);
            screen.findViewById(R.id.custom_send).performClick();
            // Three seconds of main-looper time let delayed work from each send run before the
            // next reply is typed.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        screen.findViewById(R.id.saved_text_2).performClick();
        screen.findViewById(R.id.saved_action_2).performClick();
        assertEquals(text(screen, R.id.saved_text_2), lastSms().getParts().get(0));
    }

    @Test
    public void reminderWithoutTextAlarmsAndNotifies() throws Exception {
        CallerIdActivity screen = callEnds("+4512345678");
        screen.findViewById(R.id.create_reminder_button).performClick();
        // Ten minutes ahead is now + 10 × 60 × 1000 = 600,000 ms.
        long inTenMinutes = System.currentTimeMillis() + 10 * 60 * 1000;
        ((ReminderDatePicker) screen.findViewById(R.id.date_picker)).setDate(inTenMinutes);
        screen.findViewById(R.id.save_button).performClick();
        ShadowAlarmManager.ScheduledAlarm alarm = null;
        // Other alarms may be scheduled too. The reminder's alarm is the one whose intent carries
        // reminder_id, and the last match wins. If there is none, alarm stays null and the next
        // line fails.
        for (ShadowAlarmManager.ScheduledAlarm set : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            if (shadowOf(set.operation).getSavedIntent().hasExtra("reminder_id")) {
                alarm = set;
            }
        }
        // Compared in whole minutes (ms / 60,000), so a picker that drops seconds still matches.
        // For example, 600,000 ms ahead is exactly 10 minutes later.
        assertEquals(inTenMinutes / 60000, alarm.getTriggerAtMs() / 60000);
        // Fires the alarm by hand, then idles so the notification gets posted.
        alarm.operation.send();
        shadowOf(getMainLooper()).idle();
        List<String> shown = new ArrayList<>();
        // Collects the text of every notification, since others may be showing as well.
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            shown.add(n.extras.getString(Notification.EXTRA_TEXT));
        }
        // no text typed: the default title
        assertTrue(shown.contains(app.getString(R.string.cdo_default_reminder_title)));
    }

    @Test
    public void quickActionsCallAndOpenTheContact() throws Exception {
        CallerIdActivity screen = callEnds("+4512345678");
        Intent dial = tap(screen, R.id.cdo_qa_call);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4512345678", dial.getDataString());
        Intent contact = tap(screen, R.id.cdo_qa_contact);
        assertEquals(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, contact.getAction());
    }

    @Test
    public void reportedSpamIsKeptAndSent() throws Exception {
        // One tap both stores a SPAM event locally and reports it to the server.
        tap(callEnds("+4511112222"), R.id.cdo_qa_spam);
        try (Cursor row = EventDao.getInstance(app).getReadableDatabase().rawQuery("SELECT phone FROM events WHERE type = 'SPAM'", null)) {
            row.moveToFirst();
            assertEquals("+4511112222", row.getString(0));
        }
        assertEquals("spam-add", server.requests.get(server.requests.size() - 1).get("action").getAsString());
    }

    @Test
    public void hostSettingsViewOpensTheAppsSettings() throws Exception {
        // The settings view belongs to the host app, so its id comes from the host's R class.
        Intent opened = tap(callEnds("+4512345678"), callid.name.announcer.R.id.afterCall_lin_openSettings);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("OPEN_SETTINGS", opened.getStringExtra("AFTER_CALL_ACTION"));
    }

    @Test
    public void peersTriggerSendGetsANewSession() throws Exception {
        // The token is read before the broadcast, so the check below can tell whether it changed.
        SessionConfig session = CalldoradoApplication.getInstance(app).getConfigs().getSessionConfig();
        String token = session.getSessionToken();
        // Limited to this package; the "from" extra is passed on into the request.
        app.sendBroadcast(new Intent("com.calldorado.android.intent.TRIGGER_SEND").setPackage(app.getPackageName()).putExtra("from", "peer"));
        SdkRun.settle(app);
        JsonObject request = server.requests.get(server.requests.size() - 1);
        assertEquals("settings", request.get("action").getAsString());
        assertEquals("peer", request.get("from").getAsString());
        assertNotEquals(token, session.getSessionToken());
    }

    @Test
    public void wifiSendsTheQueuedStats() throws Exception {
        // The stat is only queued here and is not sent until the connectivity change below.
        Calldorado.sendStat(app, "app_enter");
        SdkRun.settle(app);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        SdkRun.settle(app);
        // An empty queue means every queued stat was sent and removed.
        assertEquals(0, StatsDatabase.getInstance(app).count());
        assertEquals("app_enter", server.stats.get(server.stats.size() - 1).get("event").getAsString());
    }

    @Test
    public void numberBlockedOnTheAfterCallScreenIsBlockedWhenItRingsAgain() throws Exception {
        tap(callEnds("+4511112222"), R.id.cdo_qa_block);
        // Ringing again from the same number marks the call as blocked in the phone state data.
        SdkRun.phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, "+4511112222");
        assertTrue(CalldoradoApplication.getInstance(app).getPhoneStateData().getBlocked());
    }

    @Test
    public void outgoingCallAfterAKnownCallerShowsItsOwnName() throws Exception {
        // A known number's name is shown first, so the outgoing call must show its own name
        // instead of reusing this one.
        assertEquals("Corner Bakery", text(callEnds("+4587654321"), R.id.cdo_caller_name));
        afterCall.pause().stop().destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "+4512345678"));
        SdkRun.settle(app);
        // Android 10 and later send the number with the off-hook state
        SdkRun.phoneState(app, TelephonyManager.EXTRA_STATE_OFFHOOK, "+4512345678");
        // Forty seconds of main-looper time pass during the call, so work delayed in that span
        // runs before the call ends.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(40));
        SdkRun.phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        // Built from the activity that the idle state started.
        afterCall = Robolectric.buildActivity(CallerIdActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        assertEquals("+4512345678", text(afterCall.get(), R.id.cdo_caller_number));
        assertEquals("Jane Example", text(afterCall.get(), R.id.cdo_caller_name));
    }

    @Test
    public void articleListRequestReachesTheServer() throws Exception {
        // The third argument is passed as null.
        ContentFetcher.sendArticleListBroadcast(app, "h1", null);
        SdkRun.settle(app);
        JsonObject request = server.requests.get(server.requests.size() - 1);
        assertEquals("livenews-article-list", request.get("action").getAsString());
        assertEquals("h1", request.get("headlines-id").getAsString());
    }
}

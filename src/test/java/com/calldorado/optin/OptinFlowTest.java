package com.calldorado.optin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import callid.name.announcer.MainActivity;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.Acceptance;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.model.Urls;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;
import com.calldorado.optin.pages.WelcomePage;
import com.calldorado.optin.progressbar.StateProgressBar;
import com.calldorado.optin.receivers.CcpaTestReceiver;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class OptinFlowTest {
    private final List<String> events = new ArrayList<>();
    private final OptinCallback callback = new OptinCallback() {
        @Override
        public void onStarted() {
            events.add("started");
        }

        @Override
        public void onScreenShown(Screens screen) {
            events.add(screen.toString());
        }

        @Override
        public void onFinished() {
            events.add("finished");
        }

        @Override
        public void onPermissionResult(String permission, Status status) {
            events.add(permission + "=" + status);
        }
    };
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // Outside the US Pacific zone, so the California lookup (a request to ip-api.com) is skipped
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Process-wide singletons keep the previous test's application
        for (Class<?> c : new Class<?>[]{PreferencesManager.class, AutoStartPermissionHelper.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static ThirdPartyList thirdParties(String eulaUrl) {
        ThirdPartyList list = new ThirdPartyList();
        for (ThirdPartyConstants.Providers provider : ThirdPartyConstants.Providers.values()) {
            ThirdParty party = new ThirdParty();
            party.setName(provider.toString());
            party.setAcceptance(new Acceptance(false, false));
            party.setUrls(new Urls("https://example.org/privacy", eulaUrl, "https://example.org/partners"));
            list.add(party);
        }
        return list;
    }

    /** Starts the opt-in the way the host app does and builds the activity Android would start. */
    private OptinActivity start(ThirdPartyList list) {
        OptinApi.startOptinWithCallback(host, list, callback);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(2800, started.requestCode);
        ActivityController<OptinActivity> controller = Robolectric.buildActivity(OptinActivity.class, started.intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the system permission dialog; a denial without rationale is "never ask again". */
    private void answer(OptinActivity activity, boolean grant, boolean rationale) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            if (grant) {
                shadowOf(app).grantPermissions(permission);
            }
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The answer comes back the way the system sends it, which also ends the pending request
        Intent data = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchActivityResult",
                ClassParameter.from(String.class, "@android:requestPermissions:"),
                ClassParameter.from(int.class, request.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, data),
                ClassParameter.from(String.class, "test"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent nextStarted(Activity activity, String name) {
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (name.equals(i.getAction()) || (i.getComponent() != null && name.equals(i.getComponent().getClassName()))) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void firstRunGoesThroughThePagesThenLaterStartsSkipOrAskOnlyForNewTerms() {
        OptinActivity optin = start(thirdParties("https://example.org/eula"));
        assertTrue(optin.getTopPage() instanceof WelcomePage);
        assertFalse(OptinApi.Legality.isEulaAndPrivacyGranted(app));

        // Accept: terms and consent are taken, then phone (granted), call log and contacts (denied for good)
        click(optin, R.id.content_accept_btn);
        assertTrue(OptinApi.Legality.isEulaAndPrivacyGranted(app));
        answer(optin, true, false);
        answer(optin, false, false);
        answer(optin, false, false);

        // Overlay page: the settings screen opens, then the guide over it; the user allows it
        assertTrue(optin.getTopPage() instanceof OverlayPage);
        click(optin, R.id.optin_theme_cta_btn);
        Intent settings = nextStarted(optin, android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
        assertNotNull(settings);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent guide = nextStarted(optin, OverlayGuideActivity.class.getName());
        assertNotNull(Robolectric.buildActivity(OverlayGuideActivity.class, guide).setup().get().findViewById(R.id.overlay_root));
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(optin).receiveResult(settings, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Location page: denied for good, which ends the flow
        assertTrue(optin.getTopPage() instanceof LocationPage);
        click(optin, R.id.optin_theme_cta_btn);
        answer(optin, false, false);
        assertTrue(optin.isFinishing());
        assertTrue(shadowOf(optin).getResultIntent().getBooleanExtra("status_consent_eula_granted", false));

        assertEquals("[WELCOME_SCREEN, started, android.permission.READ_PHONE_STATE=STATUS_GRANTED, "
                + "android.permission.READ_CALL_LOG=STATUS_NEVER_ASK_AGAIN, android.permission.READ_CONTACTS=STATUS_NEVER_ASK_AGAIN, "
                + "OVERLAY_SCREEN, ACCESS_OVERLAY=STATUS_GRANTED, LOCATION_SCREEN, "
                + "android.permission.ACCESS_COARSE_LOCATION=STATUS_NEVER_ASK_AGAIN, finished]",
                events.toString().replace(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, "ACCESS_OVERLAY"));
        assertTrue(OptinApi.Legality.isConsentGranted(app));

        // Second start: nothing left to ask, so no page is shown
        events.clear();
        OptinActivity again = start(thirdParties("https://example.org/eula"));
        assertTrue(again.isFinishing());
        assertNull(again.getTopPage());
        assertTrue(events.isEmpty());

        // Changed terms: the consent dialog asks again and its accept stores the new list
        OptinActivity update = start(thirdParties("https://example.org/eula-v2"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(R.id.update_optin_body)).getText().toString().contains("Read the terms"));
        dialog.findViewById(R.id.update_optin_accept_btn).performClick();
        ThirdPartyList stored = ThirdPartyList.restoreListFromPref(app);
        assertEquals("https://example.org/eula-v2", stored.getThirdPartyByName("ELNEZO").getUrls().getEula());
        assertTrue(stored.hasConsentFromAllThirdParty());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        // the caller is handed the list as accepted
        assertTrue(((ThirdPartyList) shadowOf(update).getResultIntent().getSerializableExtra("EXTRA_THIRD_PARTY_LIST")).hasConsentFromAllThirdParty());
    }

    @Test
    public void remoteScreenOrderDecidesThePagesAndDropsUnknownNames() throws Exception {
        File remote = new File(app.getFilesDir(), FirebaseRemoteConfig.REMOTE_FILE);
        try (FileWriter writer = new FileWriter(remote)) {
            writer.write("firebase_screens_order_q=location,bogus,welcome\n");
        }
        // The host sets the theme first, which starts the remote config fetch
        OptinApi.Theme.setPrimaryTheme(host, "Caller Name Announcer");
        shadowOf(Looper.getMainLooper()).idle();

        OptinActivity optin = start(thirdParties("https://example.org/eula"));
        assertTrue(optin.getTopPage() instanceof LocationPage);
        StateProgressBar progress = optin.findViewById(R.id.optin_progress_bar);
        assertEquals(2, progress.getMaxStateNumber());
        assertEquals(1, progress.getCurrentStateNumber());
    }

    @Test
    public void aPlainDenialIsAskedAgainButNeverAskAgainIsNot() {
        OptinActivity optin = start(thirdParties("https://example.org/eula"));
        click(optin, R.id.content_accept_btn);
        answer(optin, true, false);
        answer(optin, false, false);
        answer(optin, false, true);
        optin.finish();

        // Next start: only the contacts group (plainly denied) is asked for
        OptinActivity again = start(thirdParties("https://example.org/eula"));
        assertTrue(again.getTopPage() instanceof WelcomePage);
        click(again, R.id.content_accept_btn);
        String[] asked = shadowOf(again).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);
        answer(again, true, false);
        assertTrue(again.getTopPage() instanceof OverlayPage);
    }

    @Test
    public void doNotSellChosenInCcpaActivityIsWhatLegalityReports() {
        // CCPA switched on for testing (outside California), through its manifest receiver
        app.sendBroadcast(new Intent().setClassName(app, CcpaTestReceiver.class.getName()));
        shadowOf(Looper.getMainLooper()).idle();
        OptinActivity optin = start(thirdParties("https://example.org/eula"));

        // The welcome page's last link, "Do not sell my info", opens CcpaActivity
        TextView terms = optin.findViewById(R.id.content_4_tv);
        Spanned text = (Spanned) terms.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Do not sell my info", text.subSequence(text.getSpanStart(links[2]), text.getSpanEnd(links[2])).toString());
        links[2].onClick(terms);
        Intent ccpa = nextStarted(optin, CcpaActivity.class.getName());
        CcpaActivity activity = Robolectric.buildActivity(CcpaActivity.class, ccpa).setup().get();

        assertFalse(OptinApi.Legality.isCcpaDataSellDisabled(app));
        activity.findViewById(R.id.ccpa_checkbox_toggle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.optin_consent_dialog_reuired_btn).performClick();
        assertTrue(OptinApi.Legality.isCcpaDataSellDisabled(app));
    }

    @Test
    public void aCallEndingWithoutOverlayPermissionPostsTheReminderWhoseTapOpensTheApp() throws Exception {
        // the host app's announcer is on (with it off, its receiver's unbind loops under Robolectric)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", true).commit();
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(Utils.NOTIFICATION_ID);
        assertEquals(app.getString(R.string.reoptin_notification_title), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The tap reaches OptinNotificationBroadcast, which opens the app again
        reminder.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

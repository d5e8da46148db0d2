package com.calldorado;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import callid.name.announcer.MainActivity;
import com.calldorado.optin.AutoStartPermissionHelper;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.services.JobIntentServiceCDO2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Runs what Android would run after a broadcast: receivers, then the SDK services they start. */
final class SdkRun {

    @SuppressWarnings("unchecked")
    static void settle(Application app) throws Exception {
        // At most 20 rounds, so services that keep starting other services cannot hang a test.
        // Anything still queued after that is left unrun.
        for (int round = 0; round < 20; round++) {
            // Broadcast receivers run on the main looper, so idling it first lets them start their
            // services.
            shadowOf(getMainLooper()).idle();
            Intent service = shadowOf(app).getNextStartedService();
            if (service == null) {
                return;
            }
            String name = service.getComponent().getClassName();
            // A skipped service still uses up a round.
            if (!name.startsWith("com.calldorado.")) {
                continue; // the host app's services are not part of these runs
            }
            // Unchecked: any started class under com.calldorado. is taken to be a Service.
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(name);
            // Creates the service and delivers the intent with flags 0 and startId 1.
            Robolectric.buildService(cls, service).create().startCommand(0, 1);
            // Waits up to 20 seconds for a no-op task on JobIntentServiceCDO2.queue before the
            // next round. A timeout throws and fails the test.
            JobIntentServiceCDO2.queue.submit(() -> { }).get(20, TimeUnit.SECONDS);
        }
    }

    /** The user accepted the terms in the opt-in and the host app passed them on; the SDK's init runs. */
    static void startSdk(Application app) throws Exception {
        Map<Calldorado.Condition, Boolean> accepted = new HashMap<>();
        // Both conditions must be accepted for the init to follow.
        accepted.put(Calldorado.Condition.EULA, true);
        accepted.put(Calldorado.Condition.PRIVACY_POLICY, true);
        Calldorado.acceptConditions(app, accepted);
        // the host app's announcer is on (with it off, its receiver's unbind loops under Robolectric)
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", true).commit();
        app.sendBroadcast(new Intent("com.calldorado.android.intent.INITSDK").setPackage(app.getPackageName()));
        settle(app);
    }

    /**
     * The app's own start as a new user meets it: the first start asks for the opt-in, the user
     * accepts its terms (and has granted phone and contacts); the next start runs the SDK's init.
     */
    static void startApp(Application app) throws Exception {
        // process-wide singletons keep the previous test's application
        ReflectionHelpers.setStaticField(PreferencesManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AutoStartPermissionHelper.class, "instance", null);
        // Granted before the first start, as for a user who already allowed phone and contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first start launches the opt-in for a result, and that intent is used to build the
        // opt-in here.
        Intent optin = shadowOf(first).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(OptinActivity.class, optin).setup().get()
                .findViewById(com.calldorado.optin.R.id.content_accept_btn).performClick();
        settle(app);
        // The second start runs the SDK's init now that the terms are accepted.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(app);
    }

    /** A call from the number rings and ends; returns the activity the engine starts. */
    static Intent callEnds(Application app, String number) throws Exception {
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, number);
        // The idle state carries no number.
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, null);
        // Null if the call's end started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    /** The phone's PHONE_STATE broadcast, with the number when one is given, and what it runs. */
    static void phoneState(Application app, String state, String number) throws Exception {
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        settle(app);
    }
}

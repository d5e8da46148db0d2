package callid.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pre-29 path: PHONE_STATE reaches the manifest receiver, which binds the call detect service. */
@RunWith(RobolectricTestRunner.class)
public class PhoneStateTest {
    @Test
    public void phoneStateBindsTheForegroundCallDetectService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", true).commit();
        // what BIND_AUTO_CREATE does: the system creates the service and hands its binder over
        CallDetectService service = Robolectric.buildService(CallDetectService.class).create().get();
        Intent bind = new Intent(app, CallDetectService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CallDetectService.class), service.onBind(bind));

        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals("Announcing caller names", notification.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void turningAnnouncingOffUnbindsWhatEarlierBroadcastsBound() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", true).commit();
        // Android builds a new manifest receiver for each broadcast
        new MyPhoneReceiver().onReceive(app, new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("called_name_status", false).commit();
        new MyPhoneReceiver().onReceive(app, new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}

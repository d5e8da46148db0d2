package callid.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import callid.name.announcer.announcement.AnnouncementFragment;
import callid.name.announcer.geofence.ui.SilentLocationsActivity;

import com.calldorado.optin.AutoStartPermissionHelper;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.PreferencesManager;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @After
    public void tearDown() {
        // the opt-in's process-wide singletons keep this test's application
        ReflectionHelpers.setStaticField(PreferencesManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AutoStartPermissionHelper.class, "instance", null);
    }

    @Test
    public void startShowsTwoTabsAsksForOptinAndTheToggleSwitchesAnnouncing() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("ANNOUNCEMENT", tabs.getTabAt(0).getText().toString());
        assertEquals("SETTINGS", tabs.getTabAt(1).getText().toString());
        // a first start asks for the opt-in
        assertEquals(OptinActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        ToggleButton on = activity.findViewById(R.id.toggleON);
        ToggleButton off = activity.findViewById(R.id.toggleOFF);
        on.performClick();
        assertTrue(on.isChecked());
        assertFalse(off.isChecked());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("called_name_status", false));
        off.performClick();
        assertFalse(on.isChecked());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("called_name_status", true));
    }

    @Test
    public void acceptedOptinSchedulesTheJobWhoseServiceHoldsTheSmsAndPhoneReceivers() {
        Application app = RuntimeEnvironment.getApplication();
        Intent optin = shadowOf(Robolectric.buildActivity(MainActivity.class).setup().get()).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(OptinActivity.class, optin).setup().get()
                .findViewById(com.calldorado.optin.R.id.content_accept_btn).performClick();
        Robolectric.buildActivity(MainActivity.class).setup();

        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(667);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPersisted());
        ServiceController<JobSchedulerService> service = Robolectric.buildService(JobSchedulerService.class).create();
        assertTrue(receivers(app, "android.provider.Telephony.SMS_RECEIVED").contains(service.get().smsReceiver));
        assertTrue(receivers(app, TelephonyManager.ACTION_PHONE_STATE_CHANGED).contains(service.get().phoneStateReceiver));
        service.destroy();
        assertFalse(receivers(app, "android.provider.Telephony.SMS_RECEIVED").contains(service.get().smsReceiver));
    }

    @Test
    public void mapEntryOpensSilentLocationsOnceItsPermissionsAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.announce_lin_openMap).performClick();
        // the user grants what the system dialog asks for, and Android hands the answer back
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        shadowOf(app).grantPermissions(asked);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AnnouncementFragment) {
                fragment.onRequestPermissionsResult(1002, asked, new int[asked.length]);
            }
        }
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (next != null && !new ComponentName(app, SilentLocationsActivity.class).equals(next.getComponent()));
        assertNotNull(next);
    }

    @Test
    public void deniedMapEntryExplainsWhyAndTheExplanationOutlivesARotation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.announce_lin_openMap).performClick();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AnnouncementFragment) {
                fragment.onRequestPermissionsResult(1002, asked, denied);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();

        controller.recreate();
        View dialog = ((DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("UpdateDialogInfo")).requireView();
        assertEquals(activity.getString(R.string.label_permissionNeeded), ((TextView) dialog.findViewById(R.id.rational_tv_title)).getText().toString());
        dialog.findViewById(R.id.rational_tv_openSettings).performClick();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
    }

    private static List<BroadcastReceiver> receivers(Application app, String action) {
        return shadowOf(app).getReceiversForIntent(new Intent(action));
    }
}

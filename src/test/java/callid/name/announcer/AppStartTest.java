package callid.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.preference.PreferenceManager;
import android.widget.ToggleButton;

import com.calldorado.optin.OptinActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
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
}

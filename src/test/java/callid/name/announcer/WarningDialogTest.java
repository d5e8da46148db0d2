package callid.name.announcer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import callid.name.announcer.dialog.WarningDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WarningDialogTest {
    @Test
    public void okReachesTheListenerAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda record the click, since a captured local cannot be
        // assigned.
        boolean[] confirmed = {false};
        WarningDialog dialog = new WarningDialog(activity, "Media volume is off", false, () -> confirmed[0] = true);
        dialog.show();
        assertEquals("Media volume is off", ((TextView) dialog.findViewById(R.id.warning_body)).getText().toString());
        dialog.findViewById(R.id.btn_ok).performClick();
        assertTrue(confirmed[0]);
        assertFalse(dialog.isShowing());
    }
}

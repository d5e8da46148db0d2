package callid.name.announcer.geofence;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import callid.name.announcer.geofence.model.findPlace.Candidate;
import callid.name.announcer.geofence.model.findPlace.Geometry;
import callid.name.announcer.geofence.receiver.GeoFenceBroadcastReceiver;
import callid.name.announcer.geofence.receiver.GeoFenceHelper;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A geofence transition, as Play services delivers it, sets and clears what MyPhoneReceiver reads. */
@RunWith(RobolectricTestRunner.class)
public class GeoFenceBroadcastReceiverTest {

    @Test
    public void enterInsideSavedPlaceSilencesAndBlocks_exitClears() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        GeoFenceHelper.INSTANCE.updatePreSavedLocations(prefs, new ArrayList<>(Collections.singletonList(new Candidate(
                "Stationsplein", new Geometry(new callid.name.announcer.geofence.model.findPlace.Location(52.3791, 4.9003)),
                "Central Station", true, "id-1"))));
        prefs.edit().putBoolean(GeoFenceHelper.SILENT_LOCATION_PREF_KEY, true)
                .putBoolean(GeoFenceHelper.BLOCKED_LOCATION_PREF_KEY, true).apply();

        transition(app, Geofence.GEOFENCE_TRANSITION_ENTER, 52.3792, 4.9004);
        assertTrue(prefs.getBoolean(GeoFenceHelper.GEO_FENCE_ANNOUNCEMENT_PREF_KEY, false));
        assertTrue(prefs.getBoolean(GeoFenceHelper.GEO_FENCE_BLOCKING_PREF_KEY, false));

        // about 150 m north, past the fence
        transition(app, Geofence.GEOFENCE_TRANSITION_EXIT, 52.3805, 4.9003);
        assertFalse(prefs.getBoolean(GeoFenceHelper.GEO_FENCE_ANNOUNCEMENT_PREF_KEY, true));
        assertFalse(prefs.getBoolean(GeoFenceHelper.GEO_FENCE_BLOCKING_PREF_KEY, true));

        // about 75 m north, still inside the 100 m fence
        transition(app, Geofence.GEOFENCE_TRANSITION_ENTER, 52.37978, 4.9003);
        assertTrue(prefs.getBoolean(GeoFenceHelper.GEO_FENCE_ANNOUNCEMENT_PREF_KEY, false));
    }

    @Test
    public void gpsOffClearsBlockingAndGpsOnAwayFromEveryPlaceLeavesItOff() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putBoolean(GeoFenceHelper.BLOCKED_LOCATION_PREF_KEY, true)
                .putBoolean(GeoFenceHelper.GEO_FENCE_BLOCKING_PREF_KEY, true).apply();

        // inside a blocked place, a change that leaves GPS on keeps blocking
        gps(app, true);
        assertTrue(prefs.getBoolean(GeoFenceHelper.GEO_FENCE_BLOCKING_PREF_KEY, false));
        gps(app, false);
        assertFalse(prefs.getBoolean(GeoFenceHelper.GEO_FENCE_BLOCKING_PREF_KEY, true));
        gps(app, true);
        assertFalse(prefs.getBoolean(GeoFenceHelper.GEO_FENCE_BLOCKING_PREF_KEY, true));
    }

    private static void gps(Application app, boolean on) {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void transition(Application app, int transition, double lat, double lng) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        app.sendBroadcast(new Intent(app, GeoFenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location));
        shadowOf(Looper.getMainLooper()).idle();
    }
}

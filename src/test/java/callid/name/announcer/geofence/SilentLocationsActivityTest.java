package callid.name.announcer.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;

import callid.name.announcer.R;
import callid.name.announcer.geofence.model.findPlace.Candidate;
import callid.name.announcer.geofence.receiver.GeoFenceHelper;
import callid.name.announcer.geofence.remote.ServiceGeneratorKt;
import callid.name.announcer.geofence.ui.SilentLocationsActivity;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.internal.maps.zzt;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.reflect.Proxy;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import places.PlacesServer;

/** Search places on the replacement Places server and save them, up to five. */
@RunWith(RobolectricTestRunner.class)
public class SilentLocationsActivityTest {
    private PlacesServer server;

    @After
    public void stop() {
        server.close();
        // Clearing the property here keeps later tests from sending requests to this test's
        // server.
        System.clearProperty(ServiceGeneratorKt.BASE_URL_PROPERTY);
    }

    @Test
    public void searchSuggestSaveUpToFive() throws Exception {
        server = new PlacesServer(Paths.get("stubs/places/places.txt"));
        System.setProperty(ServiceGeneratorKt.BASE_URL_PROPERTY, server.url());
        // the remote config defaults, as the main screen sets them on start (places_api_mode 2: search and suggestions)
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        SilentLocationsActivity activity = Robolectric.buildActivity(SilentLocationsActivity.class).setup().get();
        // Play services would hand over the map; without them this one only draws nothing
        activity.onMapReady(map());
        SearchView search = activity.findViewById(R.id.silentLocations_searchView);
        ListView suggestions = activity.findViewById(R.id.silentLocations_lv_suggestion);
        ChipGroup chips = activity.findViewById(R.id.mapBottomSheet_tv_chipGroup);

        search.setQuery("Central Station", false);
        // The search runs on another thread, so the test waits for both suggestions instead of
        // idling once.
        await(() -> suggestions.getAdapter().getCount() == 2);
        // nearest to the camera first
        assertEquals("Central Station, Stationsplein, 1012 AB Amsterdam, Netherlands", suggestions.getAdapter().getItem(0));

        suggestions.performItemClick(null, 0, 0);
        await(() -> chips.getChildCount() == 1);
        List<Candidate> saved = GeoFenceHelper.INSTANCE.loadPreSavedLocations(PreferenceManager.getDefaultSharedPreferences(activity));
        assertEquals("Central Station", saved.get(0).getName());
        assertEquals(52.3791, saved.get(0).getGeometry().getLocation().getLat(), 1e-9);
        // an empty search sends nothing and clears the suggestions
        search.setQuery("", true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, suggestions.getAdapter().getCount());

        String[] more = {"Public Library", "Concert Hall", "City Hospital", "Westerkerk"};
        for (int i = 0; i < more.length; i++) {
            search.setQuery(more[i], true);
            // One place is already saved, so the i-th extra place brings the count to i + 2,
            // reaching five with the last one. The count is copied into a local so the lambda can
            // capture it.
            int count = i + 2;
            await(() -> chips.getChildCount() == count);
        }
        View disabled = activity.findViewById(R.id.silentLocations_view_disableSearch);
        // At five saved places the search is covered by this view. Tapping it gives the limit
        // message instead.
        assertEquals(View.VISIBLE, disabled.getVisibility());
        disabled.performClick();
        assertEquals(activity.getString(R.string.message_maxBlockedLocations), ShadowToast.getTextOfLatestToast());
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 500 × 10 ms = 5 s, idling the main thread each time so that answers from
        // the network thread are delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** A map on delegates that answer the camera, marker and update calls the screen makes. */
    private static GoogleMap map() {
        // The static camera and icon factories get fake delegates before the screen asks them for
        // camera updates or marker icons.
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate.class, null));
        BitmapDescriptorFactory.zza(fake(zze.class, null));
        return new GoogleMap(fake(IGoogleMapDelegate.class, null));
    }

    private static <T> T fake(Class<T> type, LatLng position) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            switch (method.getName()) {
                case "getCameraPosition": return new CameraPosition(new LatLng(52.37, 4.89), 12f, 0f, 0f);
                // Each marker remembers the position it was added at, so the screen can read it
                // back with getPosition.
                case "addMarker": return fake(zzt.class, ((MarkerOptions) args[0]).getPosition());
                case "getPosition": return position;
            }
            // The primitive defaults are needed because returning null from a proxy for a
            // primitive return type throws NullPointerException.
            if (r == IObjectWrapper.class) return ObjectWrapper.wrap(method.getName());
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == float.class) return 0f;
            if (r == double.class) return 0d;
            return null;
        }));
    }
}

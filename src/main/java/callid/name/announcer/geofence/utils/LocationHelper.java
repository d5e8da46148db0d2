/*
 * Location helpers built on the fused location provider: getCurrentLocation delivers one fix to a
 * listener and then stops updates, and isLocationInRange tests whether two coordinates lie within
 * a distance in meters.
 */
package callid.name.announcer.geofence.utils;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationHelper {
    /**
     * Requests high-accuracy updates every 10 s, at fastest every 5 s, with callbacks on the main
     * looper; the listener receives the first location of the first non-empty result.
     */
    public static void getCurrentLocation(Context context, OnSuccessListener<Location> locationOnSuccessListener) {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        FusedLocationProviderClient fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, new LocationCallback() {
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        if (locationResult == null) {
                            return;
                        }
                        // The body runs at most once per result: the first location is passed on,
                        // updates are removed, and the loop breaks; an empty result leaves updates
                        // running until a fix arrives.
                        for (Location location : locationResult.getLocations()){
                            locationOnSuccessListener.onSuccess(location);
                            fusedLocationProviderClient.removeLocationUpdates(this);
                            break;
                        }
                    }
                },
                Looper.getMainLooper());
    }

    public static boolean isLocationInRange(double currentLat, double currentLong, double desiredLat, double desiredLong, int threshold) {
        float[] distance = new float[1];
        // distanceBetween writes the distance in meters into distance[0]; the test is inclusive,
        // so a threshold of 100 accepts exactly 100.0 m.
        Location.distanceBetween(currentLat, currentLong, desiredLat, desiredLong, distance);

        return distance[0] <= threshold;
    }
}

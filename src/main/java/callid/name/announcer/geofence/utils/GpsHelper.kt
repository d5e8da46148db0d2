package callid.name.announcer.geofence.utils

import android.app.Activity
import android.content.Context
import android.content.IntentSender
import android.location.LocationManager

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest

object GpsHelper {
    /**
     * The dialog's result reaches the activity's onActivityResult under this code.
     */
    private const val GPS_REQUEST_CODE = 1003

    /**
     * Only the GPS provider counts, so network location alone gives false.
     */
    fun isGpsEnabled(context: Context): Boolean =
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .isProviderEnabled(LocationManager.GPS_PROVIDER)

    /**
     * Asks Play services for the location settings; when GPS is off it shows the system dialog
     * that turns it on. Without Play services the check fails and nothing is shown.
     */
    fun showGpsDialog(activity: Activity) {
        // setAlwaysShow(true) asks for the dialog on every check.
        val request = LocationSettingsRequest.Builder()
            .addLocationRequest(LocationRequest.create().setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
            .setAlwaysShow(true)
            .build()
        LocationServices.getSettingsClient(activity).checkLocationSettings(request)
            .addOnFailureListener { e ->
                if (e is ResolvableApiException) {
                    try {
                        // A dialog that cannot be launched is ignored, and GPS then stays off.
                        e.startResolutionForResult(activity, GPS_REQUEST_CODE)
                    } catch (ignored: IntentSender.SendIntentException) {
                    }
                }
            }
    }
}

package callid.name.announcer.geofence.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.preference.PreferenceManager
import android.util.Log

class GPSStateReceiver : BroadcastReceiver() {
    private val TAG = GPSStateReceiver::class.simpleName

    override fun onReceive(context: Context?, intent: Intent?) {
        // The receiver is only usable with a context, so a null context throws here before any
        // preference is written.
        val locationManager = context!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Blocking stays active only while it was on (inside a blocked place), the user enabled
        // location blocking and GPS is on; turning GPS off always clears it.
        mSharedPreferences.edit().putBoolean(
            GeoFenceHelper.GEO_FENCE_BLOCKING_PREF_KEY,
            mSharedPreferences.getBoolean(GeoFenceHelper.GEO_FENCE_BLOCKING_PREF_KEY, false) && mSharedPreferences.getBoolean(
                GeoFenceHelper.BLOCKED_LOCATION_PREF_KEY,
                false
            ) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        ).apply()
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            Log.d(TAG, "onReceive: Gps enabled!")
        else
            Log.d(TAG, "onReceive: Gps disabled!")
    }
}

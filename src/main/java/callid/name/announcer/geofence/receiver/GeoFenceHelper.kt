/*
 * Shared helpers for location-based call handling. The chosen places are kept as a JSON list under
 * one preference key, and each one is registered as a 100 m Play Services geofence that lasts one
 * day. All fences report to GeoFenceBroadcastReceiver through one cached PendingIntent, and that
 * receiver reads the same list back to match events. The helpers also end a ringing call by
 * reflection, using a different method before and from Android P onward. They also turn
 * coordinates into a readable address, and they hold the preference keys and flags that the
 * receivers and the rest of the feature read.
 */
package callid.name.announcer.geofence.receiver

import android.Manifest
import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.text.format.DateUtils
import android.util.Log

import callid.name.announcer.geofence.model.findPlace.Candidate
import callid.name.announcer.geofence.utils.PermissionHelper

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingClient
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.io.IOException
import java.lang.reflect.Method
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Locale

object GeoFenceHelper {
    /**
     * Set to true by GeoFenceBroadcastReceiver when the device is at a saved place and silent mode
     * is on; cleared when no saved place matches.
     */
    const val GEO_FENCE_ANNOUNCEMENT_PREF_KEY = "GEO_FENCE_ANNOUNCEMENT_PREF_KEY"
    const val SILENT_LOCATION_PREF_KEY = "MODE_SILENT_LOCATION_PREF_KEY"
    const val BLOCKED_LOCATION_PREF_KEY = "MODE_BLOCKED_LOCATION_PREF_KEY"
    /**
     * Set to true at a saved place when blocked mode is on; cleared when no place matches, and
     * cleared by GPSStateReceiver when GPS is off.
     */
    const val GEO_FENCE_BLOCKING_PREF_KEY = "GEO_FENCE_BLOCKING_PREF_KEY"
    /**
     * Serves both as the fence radius and as the match distance in GeoFenceBroadcastReceiver, so
     * the two checks agree.
     */
    const val GEO_FENCE_RADIUS_IN_METERS = 100
    const val GEO_FENCE_INCLUDED_BEFORE = "GEO_FENCE_INCLUDED_BEFORE"
    const val USER_UPDATE_DIALOG = "USER_UPDATE_DIALOG"
    private const val LOCATION_PREF_KEY = "PICKED_LOCATIONS_PREF_KEY"
    /**
     * Null until the first call to getGeoFencePendingIntent, then reused for as long as this
     * object lives.
     */
    private var mGeoFencePendingIntent: PendingIntent? = null
    /**
     * DAY_IN_MILLIS is 86,400,000 ms, so Play Services drops each fence one day after it is added
     * unless it is added again.
     */
    const val GEO_FENCE_DWELL_EXPIRE: Long = DateUtils.DAY_IN_MILLIS
    private val TAG = GeoFenceHelper::class.java.simpleName

    /**
     * Does nothing unless both phone permissions are granted and the phone is ringing at the
     * moment of the call; the incoming number is only logged. The way the call is ended depends on
     * the API level, splitting at P (API 28).
     */
    fun blockAllCallsMode(context: Context, intent: Intent) {
        // For blocking incoming calls, we need the permissions
        if (PermissionHelper.hasPermission(context, Manifest.permission.READ_PHONE_STATE)
            && PermissionHelper.hasPermission(context, Manifest.permission.CALL_PHONE)) {
            val telManager: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

            // Do nothing in case of initialisation state etc.
            if (telManager.callState != TelephonyManager.CALL_STATE_RINGING) {
                return
            }

            // Enter the realm of the blocker, get phone number
            val number: String? = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)
            Log.d(TAG, "Incoming number: $number")
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> {
                    breakCallPieAndHigher(context)
                }
                else -> {
                    breakCallNougatAndLower(context)
                }
            }
        }
    }

    /**
     * Looks up the endCall method on TelecomManager by name and invokes it. Any failure is logged
     * and swallowed, so the call keeps ringing.
     */
    @SuppressLint("NewApi")
    private fun breakCallPieAndHigher(context: Context) {
        Log.d(TAG, "Trying to break call for Pie and higher with TELECOM Manager.")
        val telecomManager: TelecomManager = context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
        try {
            val method: Method = telecomManager.javaClass.getMethod("endCall")
            method.invoke(telecomManager)
            Log.d(TAG, "Invoked 'endCall' on TelecomManager.")
        } catch (x: Exception) {
            Log.e(TAG, "Could not end call. Check stdout for more info.")
            x.printStackTrace()
        }
    }

    /**
     * Gets the hidden telephony service object through the non-public getITelephony and calls
     * endCall on it. A null result makes the !! throw, and the catch below logs that.
     */
    private fun breakCallNougatAndLower(context: Context) {
        Log.d(TAG, "Trying to break call for Nougat and lower with TelephonyManager.")
        val telMan: TelephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        try {
            // getDeclaredMethod finds non-public methods, but only those declared on the class
            // itself; setAccessible is needed before invoking such a method.
            val method: Method = telMan.javaClass.getDeclaredMethod("getITelephony")
            method.setAccessible(true)
            val o: Any? = method.invoke(telMan)
            o!!.apply {
                val endCall: Method = javaClass.getDeclaredMethod("endCall")
                endCall.invoke(this)
                Log.d(TAG, "Invoked 'endCall' on TelephonyService.")
            }
        } catch (x: Exception) {
            Log.e(TAG, "Could not end call. Check stdout for more info.")
            x.printStackTrace()
        }
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT makes every fence share one broadcast PendingIntent,
     * so one receiver gets all of their events.
     */
    private fun getGeoFencePendingIntent(context: Context): PendingIntent? {
        // Reuse the PendingIntent if we already have it.
        return mGeoFencePendingIntent ?: kotlin.run {
            val intent: Intent = Intent(context, GeoFenceBroadcastReceiver::class.java)
            mGeoFencePendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            mGeoFencePendingIntent
        }
    }

    /**
     * The caller must already hold location permission, since the lint check is suppressed. The
     * candidate's id, geometry and location must be non-null, or the !! throws before anything is
     * registered. Success and failure are only logged.
     */
    @SuppressLint("MissingPermission")
    fun createGeoFence(context: Context, candidate: Candidate) {
        val mGeoFencingClient: GeofencingClient = LocationServices.getGeofencingClient(context)
        mGeoFencingClient.addGeofences(
            getGeoFenceRequest(candidate.id!!, candidate.geometry!!.location!!.lat, candidate.geometry.location.lng),
            getGeoFencePendingIntent(context)!!
        ).addOnSuccessListener { Log.d(this@GeoFenceHelper.TAG, " created successfully! ") }
            .addOnFailureListener { Log.d(this@GeoFenceHelper.TAG, " creation failed! ") }
    }

    fun isGeoFenceIncludedBefore(mSharedPreferences: SharedPreferences): Boolean =
        mSharedPreferences.getBoolean(GEO_FENCE_INCLUDED_BEFORE, false)

    /**
     * The default "[]" gives an empty list when nothing has been saved yet; the TypeToken lets
     * Gson build a list of Candidate rather than of maps.
     */
    fun loadPreSavedLocations(mSharedPreferences: SharedPreferences): ArrayList<Candidate> {
        val candidateType: Type = object : TypeToken<ArrayList<Candidate>>() {}.type
        val candidates: String? = mSharedPreferences.getString(LOCATION_PREF_KEY, "[]")
        return Gson().fromJson(candidates, candidateType)
    }

    fun putGeoFenceIncludedBefore(mSharedPreferences: SharedPreferences, isItemsImported: Boolean) =
        mSharedPreferences.edit().putBoolean(GEO_FENCE_INCLUDED_BEFORE, isItemsImported).apply()

    fun putShowUpdateDialog(mSharedPreferences: SharedPreferences, showUpdateDialog: Boolean) =
        mSharedPreferences.edit().putBoolean(USER_UPDATE_DIALOG, showUpdateDialog).apply()

    /**
     * Removes by request id, which is the candidate id that createGeoFence registered; the
     * returned task is not observed.
     */
    fun removeGeoFence(context: Context, locationId: String) {
        val mGeoFencingClient: GeofencingClient = LocationServices.getGeofencingClient(context)
        mGeoFencingClient.removeGeofences(listOf(locationId))
    }

    fun shouldShowUpdateDialog(mSharedPreferences: SharedPreferences): Boolean =
        mSharedPreferences.getBoolean(USER_UPDATE_DIALOG, false)

    /**
     * Replaces the whole stored list with the one passed in, so callers must pass the full list;
     * apply writes asynchronously.
     */
    fun updatePreSavedLocations(mSharedPreferences: SharedPreferences, mItems: ArrayList<Candidate>) {
        val candidateType: Type = object : TypeToken<ArrayList<Candidate>>() {}.type
        val candidates: String = Gson().toJson(mItems, candidateType)
        mSharedPreferences.edit().putString(LOCATION_PREF_KEY, candidates).apply()
    }

    /**
     * INITIAL_TRIGGER_ENTER fires an ENTER right away if the device is already inside when the
     * fence is added, so the flags can be set without any movement.
     */
    private fun getGeoFenceRequest(placeId: String, lat: Double, lng: Double): GeofencingRequest =
        GeofencingRequest.Builder()
            .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER).addGeofence(
                Geofence.Builder()
                    // Set the request ID, string to identify the geofence.
                    .setRequestId(placeId)
                    // Set the circular region of this geofence.
                    .setCircularRegion(lat, lng, GEO_FENCE_RADIUS_IN_METERS.toFloat())
                    // Set the expiration duration of the geofence. This geofence gets automatically
                    // removed after this period of time.
                    .setExpirationDuration(GEO_FENCE_DWELL_EXPIRE)
                    // Set the transition types of interest. Alerts are only generated for these
                    // transition. We track entry and exit transitions.
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                    // Create the geofence.
                    .build()
            ).build()

    /**
     * Asks the Geocoder for at most one address and joins its non-null parts with spaces. If there
     * is no result or the lookup fails, the coordinates are returned as text instead.
     */
    fun getAddress(context: Context, latitude: Double, longitude: Double): String {
        var address = ""
        var addresses: List<Address?>?
        val geocoder = Geocoder(context, Locale.getDefault())
        try {
            // An IOException, for example when no geocoding backend is reachable, is treated like
            // an empty result.
            addresses = geocoder.getFromLocation(latitude, longitude, 1)
        } catch (e: IOException) {
            e.printStackTrace()
            addresses = null
        }
        addresses?.let {
            // Only the first address is used. For example, parts "12", "Main St", null, "10001",
            // null and "NY" give "12 Main St 10001 NY"; if adminArea is null the text ends with a
            // space.
            if (addresses.isNotEmpty()) {
                addresses.let {
                    if (it[0]?.subThoroughfare != null) address += "${it[0]?.subThoroughfare} "
                    if (it[0]?.thoroughfare != null) address += "${it[0]?.thoroughfare} "
                    if (it[0]?.locality != null) address += "${it[0]?.locality} "
                    if (it[0]?.postalCode != null) address += "${it[0]?.postalCode} "
                    if (it[0]?.subAdminArea != null) address += "${it[0]?.subAdminArea} "
                    if (it[0]?.adminArea != null) address += it[0]?.adminArea
                }

            }
        }
        // Fallback, for example 51.5 and -0.12 give "51.5 -0.12".
        if (address.isEmpty()) address = "$latitude $longitude"
        Log.d("GeoCoderHelper", " address: $address")
        return address
    }
}

/*
 * Handles Play Services geofence broadcasts, which reach it through the PendingIntent built in
 * GeoFenceHelper, and turns them into the two mode flags kept in the default SharedPreferences. On
 * an enter or exit event it checks the event's location against every saved place using the same
 * radius the fences were built with. A match sets the announcement and blocking flags for
 * whichever modes the user switched on. No match clears both flags, and GPSStateReceiver also
 * clears the blocking flag when GPS goes off.
 */
package callid.name.announcer.geofence.receiver

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.location.Location
import android.media.AudioAttributes
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import callid.name.announcer.MainActivity
import callid.name.announcer.R
import callid.name.announcer.geofence.model.findPlace.Candidate
import callid.name.announcer.geofence.receiver.GeoFenceHelper as GfH
import callid.name.announcer.geofence.utils.LocationHelper

import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofenceStatusCodes
import com.google.android.gms.location.GeofencingEvent

import java.util.Random

class GeoFenceBroadcastReceiver : BroadcastReceiver() {

    companion object {
        private const val ChannelName: String = "Location reminder"
        private const val description: String = "Notes Location reminder"
        private const val ChannelId: String = "geo-fence reminder"
        private val TAG = GeoFenceBroadcastReceiver::class.java.simpleName
    }

    /**
     * Reads the event and the preferences, drops events that report an error, then either sets or
     * clears the flags; it never shows a notification.
     */
    override fun onReceive(context: Context, intent: Intent) {
        Log.e(TAG, "GeoFenceBroadcastReceiver")
        // The event is parsed from the extras that Play Services puts into the broadcast intent.
        val geofencingEvent: GeofencingEvent = GeofencingEvent.fromIntent(intent)
        val sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Returning here leaves both flags as they were, so a failed event neither starts nor
        // stops blocking.
        if (geofencingEvent.hasError()) {
            val errorMessage: String = GeofenceStatusCodes.getStatusCodeString(geofencingEvent.errorCode)
            Log.e(TAG, errorMessage)
            return
        }

        // Get the transition type.
        val geofenceTransition: Int = geofencingEvent.geofenceTransition
        // Geofence constants are ENTER = 1, EXIT = 2 and DWELL = 4; only 1 and 2 go on, since the
        // fences in GeoFenceHelper are registered for just those.
        Log.e(TAG, "Transition Type: $geofenceTransition")
        // Test that the reported transition was of interest.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
            geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT
        ) {
            // Matching goes by the triggering coordinates against all saved places, not by the ids
            // of the fences that fired, so any saved place within range counts.
            val location: Location = geofencingEvent.triggeringLocation
            val latitude = location.latitude
            val longitude = location.longitude
            // An empty saved list skips the loop, which clears both flags below.
            val preLoadedLocations: ArrayList<Candidate> = GfH.loadPreSavedLocations(sharedPreferences)
            // The first saved place in range decides the result, and the return stops the search
            // there.
            for (preLoadedLocation in preLoadedLocations) {
                // Matching uses the fence's own radius, so an event inside the fence matches its
                // place.
                if (LocationHelper.isLocationInRange(
                        latitude,
                        longitude,
                        preLoadedLocation.geometry!!.location!!.lat,
                        preLoadedLocation.geometry.location.lng,
                        GfH.GEO_FENCE_RADIUS_IN_METERS
                    )
                ) {
                    // A match only ever sets a flag to true. If a mode is off, its flag keeps its
                    // old value; for example, silent on and blocked off sets announcement and
                    // leaves blocking unchanged.
                    if (sharedPreferences.getBoolean(GfH.SILENT_LOCATION_PREF_KEY, false))
                        sharedPreferences.edit()
                            .putBoolean(GfH.GEO_FENCE_ANNOUNCEMENT_PREF_KEY, true).apply()

                    if (sharedPreferences.getBoolean(GfH.BLOCKED_LOCATION_PREF_KEY, false))
                        sharedPreferences.edit()
                            .putBoolean(GfH.GEO_FENCE_BLOCKING_PREF_KEY, true).apply()
                    // Returning skips the clearing below, so a matched place never resets a flag.
                    return
                }
            }
            // No saved place lies within 100 m of the event location, so both blocking and
            // announcement are switched off, whichever transition fired.
            sharedPreferences.edit().putBoolean(GfH.GEO_FENCE_BLOCKING_PREF_KEY, false).apply()
            sharedPreferences.edit().putBoolean(GfH.GEO_FENCE_ANNOUNCEMENT_PREF_KEY, false).apply()
            Log.i(TAG, "SHOW NOTIFICATION")
        } else
            Log.i(TAG, "OUTSIDE SCOPE")
    }

    private fun createNotificationChannel(context: Context) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance: Int = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(ChannelId, ChannelName, importance)
            channel.description = description
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager: NotificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
            val audioAttributes: AudioAttributes = AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build()
            channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes)
        }
    }

    private fun sendNotification(context: Context, subtitle: String, title: String, text: String) {
        createNotificationChannel(context)

        val intent: Intent = Intent(context, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val builder = NotificationCompat.Builder(context, ChannelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setAutoCancel(true)
            .setContentText(text)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
        val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
        notificationManager.notify(Random().nextInt(), builder.build())
    }
}

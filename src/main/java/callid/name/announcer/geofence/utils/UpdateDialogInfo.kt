/*
 * Shows an update notice that only its OK button can close. Building the view records in the
 * default shared preferences, through GeoFenceHelper, that the update dialog should no longer be
 * shown and that the geofence was included before. Both flags are therefore written as soon as the
 * dialog is displayed, whether or not the user taps OK.
 */
package callid.name.announcer.geofence.utils

import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import callid.name.announcer.R
import callid.name.announcer.geofence.receiver.GeoFenceHelper

class UpdateDialogInfo : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.dialog_update_info, container, false)
        val okButton = v.findViewById<TextView>(R.id.dialogUpdateInfo_tv_ok)
        // With this set, back presses and taps outside do not dismiss the dialog.
        isCancelable = false
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        // Both writes repeat if the view is recreated, for example after rotation, and the same
        // values are written each time.
        GeoFenceHelper.putShowUpdateDialog(sharedPref, false)
        GeoFenceHelper.putGeoFenceIncludedBefore(sharedPref, true)
        okButton.setOnClickListener { dismiss() }
        return v
    }
}

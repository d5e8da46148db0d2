package callid.name.announcer.geofence.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import callid.name.announcer.R

/**
 * The activity is passed to the constructor rather than taken from the fragment, so the settings
 * intent targets that activity's package. A dialog that the framework recreates after a rotation
 * uses the constructor without arguments: its host activity stands in, and its texts come back
 * from the saved state.
 */
class RationalDialog(private val activity: Activity?, var title: String, var message: String) : DialogFragment() {

    constructor() : this(null, "", "")

    val hostActivity
        get() = activity ?: requireActivity()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            title = it.getString("title", title)
            message = it.getString("message", message)
        }
        // Hides the default dialog title, because the layout shows its own title view.
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.dialog_rational_info, container, false)
        v.findViewById<TextView>(R.id.rational_tv_cancel).setOnClickListener { dismiss() }
        v.findViewById<TextView>(R.id.rational_tv_title).text = title
        v.findViewById<TextView>(R.id.rational_tv_message).text = message
        v.findViewById<TextView>(R.id.rational_tv_openSettings).setOnClickListener {
            // Opens this app's system details screen so the user can grant permissions there.
            val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The "package" scheme with the package name identifies which app's details page to
            // show.
            val uri = Uri.fromParts("package", hostActivity.packageName, null)
            intent.data = uri
            hostActivity.startActivity(intent)
            dismiss()
        }
        return v
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("title", title)
        outState.putString("message", message)
    }
}

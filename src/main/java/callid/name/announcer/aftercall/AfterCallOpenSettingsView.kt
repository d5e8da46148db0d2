/*
 * Provides an after-call view whose settings row starts MainActivity with the companion's action
 * extra; shouldShow limits it to after-call screens.
 */
package callid.name.announcer.aftercall

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import callid.name.announcer.MainActivity
import callid.name.announcer.R
import com.calldorado.ui.views.custom.CalldoradoCustomView

class AfterCallOpenSettingsView(context: Context) : CalldoradoCustomView(context) {
    private var openSettingsLayout: LinearLayout? = null
    companion object {
        private val ACTION_EXTRA = "AFTER_CALL_ACTION"
        private val OPEN_SETTINGS_EXTRA = "OPEN_SETTINGS"

        fun getActionKey() = ACTION_EXTRA
        fun getOpenSettingsValue() = OPEN_SETTINGS_EXTRA
    }
    override fun getRootView(): View? {
        // With a non-null parent, View.inflate attaches the layout and returns that parent, so the
        // cast and the lookup act on getContentView()'s view.
        val rootView = inflate(context, R.layout.after_call_open_settings, getContentView()) as LinearLayout
        openSettingsLayout = rootView.findViewById(R.id.afterCall_lin_openSettings)

        openSettingsLayout?.setOnClickListener {
            Intent(context, MainActivity::class.java).apply {
                putExtra(getActionKey(), getOpenSettingsValue())
                // Needed when the context that starts the activity is not an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(this)
            }
        }
        return rootView
    }

    override fun shouldShow(): Boolean {
        return isAftercall
    }
}

/*
 * Runs on the daily alarm and reports daily-active stats through Calldorado: two base events, then
 * events for each enabled provider. Each provider block adds a location event when coarse location
 * is granted and a consent event when EULA and privacy are granted. A separate event goes out when
 * fine location is granted, and the run time is then saved in the default preferences.
 */
package callid.name.announcer;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import callid.name.announcer.thirdparty.ThirdPartyInitializer;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.ThirdPartyConstants;

import java.util.Calendar;

public class DAUAlarmReceiver extends BroadcastReceiver {

    private static final String TAG = DAUAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "DAUAlarm broadcast received, starting alarm");

        // These two events are sent on every alarm, regardless of providers or permissions.
        Calldorado.sendStat(context, "daily_init_app_data");
        Calldorado.sendStat(context, "daily_init_data_partner_obrazo");

        // The Elnezo events are only sent on API 17 and above.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (ThirdPartyInitializer.isProviderEnabled(context, ThirdPartyConstants.Providers.ELNEZO)) {
                Log.d(TAG, "Sending Elnezo DAU");
                Calldorado.sendStat(context, "daily_init_data_partner_cu");
                if (ContextCompat.checkSelfPermission(context
                        , Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Coarse location counts for the Elnezo and RaltaTia events; the ObraZo
                    // event below needs fine location.
                    Calldorado.sendStat(context, "dau_cu_location");
                }
                if (OptinApi.Legality.isEulaAndPrivacyGranted(context)) {
                    Calldorado.sendStat(context, "dau_cu_consent");
                }
            }
        }


        // This provider check has no API-level guard, unlike the block above, so it runs on every
        // version.
        if (ThirdPartyInitializer.isProviderEnabled(context, ThirdPartyConstants.Providers.OPEN_SIGNAL)) {
            Log.d(TAG, "onReceive: os dau");
            Calldorado.sendStat(context, "daily_init_data_partner_os");
            if (ContextCompat.checkSelfPermission(context
                    , Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Calldorado.sendStat(context, "dau_os_location");
            }
            if (OptinApi.Legality.isEulaAndPrivacyGranted(context)) {
                Calldorado.sendStat(context, "dau_os_consent");
            }
        }

        // Checked outside both provider blocks, so this event is sent whenever fine location is
        // granted, even with no provider enabled.
        if (ContextCompat.checkSelfPermission(context
                , Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Calldorado.sendStat(context, "dau_obrazo_location");
        }


        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Stored as epoch milliseconds under "dau_timestamp_of_last_run". apply writes
        // asynchronously, so the value may not yet be on disk when onReceive returns.
        sp.edit().putLong("dau_timestamp_of_last_run"
                , Calendar.getInstance().getTimeInMillis()).apply();

        Log.d(TAG, "onReceive: " );
    }

}

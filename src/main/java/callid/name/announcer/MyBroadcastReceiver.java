/*
 * Handles app-level broadcasts; the update branch runs only for MY_PACKAGE_REPLACED, and the rest
 * runs for every action. After an update it migrates consent into the opt-in preferences and
 * clears the first-install flag. It also schedules the job service on O and above, sets after-call
 * colors, and binds or stops CallDetectService according to "called_name_status". Every broadcast
 * then registers the DAU alarm, copies the accepted conditions, starts third parties and sets
 * Calldorado theme colors. The service connection moves the bound service into the foreground with
 * a "CNA" notification.
 */
package callid.name.announcer;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import callid.name.announcer.thirdparty.ThirdPartyInitializer;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class MyBroadcastReceiver extends BroadcastReceiver {

    String tag = "MyBroadcastReceiver";

    /**
     * context and applicationContext are set at the start of onReceive and read later by the
     * connection callbacks and createNotificationChannel, so those must not run before onReceive.
     */
    private Context context;
    /**
     * Only set on the package-update path, before bindCallService or stopService read it.
     */
    Intent serviceIntent;
    private Context applicationContext;

    ServiceConnection serviceConnection = new ServiceConnection() {

        // The pending intent opens MainActivity. On O and above a notification must name a
        // channel, so "CNA" is set; onReceive has already created that channel before any bind.
        public Notification createNotification() {
            Notification notification = null;
            Intent notificationIntent = new Intent(context, MainActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = new Notification.Builder(context)
                        .setContentTitle(context.getString(R.string.announce_notification))
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setChannelId("CNA")
                        .setContentIntent(pendingIntent)
                        .setOnlyAlertOnce(true)
                        .setAutoCancel(true).build();
            } else {
                notification = new Notification.Builder(context)
                        .setContentTitle(context.getString(R.string.announce_notification))
                        .setSmallIcon(android.R.drawable.ic_dialog_info)
                        .setContentIntent(pendingIntent)
                        .setOnlyAlertOnce(true)
                        .setAutoCancel(true)
                        .build();
            }

            return notification;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // Only this app's LocalBinder is handled. A service reference cleared by the weak
            // reference skips the foreground start.
            if(iBinder instanceof CallDetectService.LocalBinder) {
                CallDetectService.LocalBinder binder = (CallDetectService.LocalBinder)iBinder;

                CallDetectService service = binder.getService();

                if(service != null) {
                    service.startForegroundNotification(createNotification());
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            try {
                // Unbinds through the application context, the same context used for the bind. The
                // catch covers a connection that is no longer registered.
                applicationContext.unbindService(serviceConnection);
                Log.d(tag, "service stopped");
            } catch (Exception e) {
                Log.d(tag, "service stopped");
                e.printStackTrace();
            }
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it isn't running. If binding throws a
     * RuntimeException, the service is started instead, as a foreground service on O and above.
     * Callers pass the application context because a receiver's own context may not bind to
     * services.
     */
    private void bindCallService(Context context) {
        try {
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (final RuntimeException re) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
        }
    }



    private void createNotificationChannel() {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // High importance with a null sound, so the notification appears prominently but
            // silently. Creating a channel that already exists keeps its user settings, so
            // repeating this on every broadcast changes nothing.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("CNA", "CNA", importance);
            notificationChannel.setSound(null, null);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Copies Calldorado's accepted EULA and privacy-policy flags into the opt-in preferences, then
     * runs a one-time migration gated by "dau_3rd_party_user_reloaded". On that first run, granted
     * coarse location or an accepted condition sets "accepted_key" and accepts legality. Later
     * runs restore legality from "accepted_key".
     */
    private void syncConsent(Context context) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        Map returningMap = Calldorado.getAcceptedConditions(context);
        boolean bEula = false;
        // A missing entry leaves bEula false and the stored opt-in flag unchanged. When both
        // entries exist, the privacy-policy value decides bEula because it is assigned last.
        if (returningMap.get(Calldorado.Condition.EULA) != null) {
            bEula = (Boolean) returningMap.get(Calldorado.Condition.EULA);
            preferencesManager.setOptinEulaAccepted((Boolean) returningMap.get(Calldorado.Condition.EULA));
        }

        if (returningMap.get(Calldorado.Condition.PRIVACY_POLICY) != null) {
            bEula = (Boolean) returningMap.get(Calldorado.Condition.PRIVACY_POLICY);
            preferencesManager.setOptinPpAccepted((Boolean) returningMap.get(Calldorado.Condition.PRIVACY_POLICY));
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!sharedPreferences.getBoolean("dau_3rd_party_user_reloaded", false)) {
            Log.d(tag, "onReceive: ");
            if (
                    ContextCompat.checkSelfPermission(context
                            , Manifest.permission.ACCESS_COARSE_LOCATION)== PackageManager.PERMISSION_GRANTED
                            || bEula) {
                // commit is synchronous, so "accepted_key" is saved before legality is set and
                // third parties start.
                sharedPreferences.edit().putBoolean("accepted_key", true).commit();
                Log.d(tag, "onReceive: optin screen shown before");

                OptinApi.Legality.setLegalityAccepted(context, true);
                ThirdPartyInitializer.runThirdParties(context, "upgrade");
            }

            // Set whether or not the condition held, so the migration branch runs only once for
            // this preferences file.
            sharedPreferences.edit().putBoolean("dau_3rd_party_user_reloaded", true).apply();
        } else {
            if (sharedPreferences.getBoolean("accepted_key", false)) {
                // optin screen shown before
                OptinApi.Legality.setLegalityAccepted(context, true);
            }
            // Third parties are started on every later run, whether or not "accepted_key" is set.
            ThirdPartyInitializer.runThirdParties(context, "upgrade");
        }
    }

    private boolean isCalledNameEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("called_name_status", false);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        this.applicationContext = context.getApplicationContext();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }

        Log.d(tag, "onReceive: starts");

        // Prefs
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // package update receiver
        if (intent.getAction().equals("android.intent.action.MY_PACKAGE_REPLACED")) {
            syncConsent(context);

            // Both the static flag and the stored "first_install" value become false after an
            // update.
            MainActivity.enabledByDefault = false;
            sharedPreferences.edit().putBoolean("first_install", MainActivity.enabledByDefault).apply();

            serviceIntent = new Intent(context, CallDetectService.class);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                JobSchedulerService.scheduleJob(context);

            Calldorado.setAftercallColors(context, Color.parseColor("#FFFFFF")
                    , Color.parseColor("#4fadc1")
                    , Color.parseColor("#086165"));

            // Writes an explicit false so the key exists. isCalledNameEnabled already defaults to
            // false, so the check below gives the same result either way.
            if (!sharedPreferences.contains("called_name_status")) {
                sharedPreferences.edit().putBoolean("called_name_status", false).apply();
            }

            if(isCalledNameEnabled(context)) {
                bindCallService(applicationContext);
            }else {
                try {
                    // unbindService throws when this connection isn't registered; the exception is
                    // caught and logged.
                    applicationContext.unbindService(serviceConnection);
                    applicationContext.stopService(serviceIntent);
                    Log.d(tag, "service stopped");
                } catch (Exception e) {
                    Log.d(tag, "service stopped");
                    e.printStackTrace();
                }
            }
        }


        Log.d("Replaced receiveer","action = "+intent.getAction());


        PreferencesManager preferencesManager = PreferencesManager.getInstance(context);
        // Runs for every broadcast action, not only after updates.
        DauAlarmScheduler.registerAlarm(context);

        // The same condition copy as in syncConsent, so on a package update it runs a second time.
        Map returningMap = Calldorado.getAcceptedConditions(context);
        boolean bEula = false;
        if (returningMap.get(Calldorado.Condition.EULA) != null) {
            bEula = (Boolean) returningMap.get(Calldorado.Condition.EULA);
            preferencesManager.setOptinEulaAccepted((Boolean) returningMap.get(Calldorado.Condition.EULA));
        }

        if (returningMap.get(Calldorado.Condition.PRIVACY_POLICY) != null) {
            bEula = (Boolean) returningMap.get(Calldorado.Condition.PRIVACY_POLICY);
            preferencesManager.setOptinPpAccepted((Boolean) returningMap.get(Calldorado.Condition.PRIVACY_POLICY));
        }


        // androidx and android.preference PreferenceManager return the same package default file.
        // After syncConsent on an update, the reload flag is therefore already set and the else
        // branch runs.
        SharedPreferences sharedPreferences2 = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        if (!sharedPreferences2.getBoolean("dau_3rd_party_user_reloaded", false)) {
            Log.d(tag, "onReceive: ");
            if (
                    ContextCompat.checkSelfPermission(context
                            , Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || bEula) {
                sharedPreferences2.edit().putBoolean("accepted_key", true).commit();
                OptinApi.Legality.setLegalityAccepted(context, true);
                Log.d(tag, "onReceive: optin screen shown before");
                ThirdPartyInitializer.runThirdParties(context, "upgrade");
            }

            sharedPreferences2.edit().putBoolean("dau_3rd_party_user_reloaded", true).apply();
        } else {
            Log.d(tag, "onReceive: no need for migration, trying to start third parties");

            if (sharedPreferences2.getBoolean("accepted_key", false)) {
                // optin screen shown before
                OptinApi.Legality.setLegalityAccepted(context, true);
            }

            ThirdPartyInitializer.runThirdParties(context, "upgrade");
        }

        // Theme colors for the Calldorado screens, applied on every broadcast.
        HashMap<Calldorado.ColorElement, Integer> mColors = new HashMap<Calldorado.ColorElement, Integer>();
        mColors.put(Calldorado.ColorElement.AccentColor, Color.parseColor("#008b8b"));
        mColors.put(Calldorado.ColorElement.NavigationColor, Color.parseColor("#008b8b"));
        mColors.put(Calldorado.ColorElement.DarkAccentColor, Color.parseColor("#336f71"));
        Calldorado.setColors(context, mColors);
    }

}

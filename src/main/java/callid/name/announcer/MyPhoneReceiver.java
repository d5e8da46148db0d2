/*
 * On each phone-state broadcast it may first put geo-fence call blocking into block-all mode.
 * Then, depending on "called_name_status", it either binds CallDetectService or unbinds and stops
 * it. The shared connection moves the bound service into the foreground with a "CNA" notification.
 * appContext is static and refreshed at the start of onReceive, and the connection and channel
 * code read it, so they depend on onReceive having run.
 */
package callid.name.announcer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import callid.name.announcer.geofence.receiver.GeoFenceHelper;

public class MyPhoneReceiver extends BroadcastReceiver {
  String tag = "MyPhoneReceiver";

  /**
   * Both fields are replaced on each broadcast. The connection is shared by every receiver
   * instance, as Android makes a new one per broadcast, so a later broadcast can unbind it.
   */
  private static Context appContext;
  private Intent serviceIntent;


  private static final ServiceConnection serviceConnection = new ServiceConnection() {

    // Builds the same notification as the package-update receiver: it opens MainActivity and uses
    // channel "CNA" on O and above.
    public Notification createNotification() {
      Notification notification = null;
      Intent notificationIntent = new Intent(appContext, MainActivity.class);
      PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, notificationIntent, 0);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        notification = new Notification.Builder(appContext)
                .setContentTitle(appContext.getString(R.string.announce_notification))
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setChannelId("CNA")
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setAutoCancel(true).build();
      } else {
        notification = new Notification.Builder(appContext)
                .setContentTitle(appContext.getString(R.string.announce_notification))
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
      // A binder that isn't a LocalBinder, or a cleared weak reference, is skipped without error.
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
      // Releases the binding when the service's process goes away, through the same application
      // context that made the bind.
      appContext.unbindService(this);
    }
  };

  /**
   * BIND_AUTO_CREATE creates the service if needed. If binding throws a RuntimeException, the
   * service is started instead, as a foreground service on O and above. The application context is
   * passed because a receiver's own context may not bind to services.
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



  /**
   * Recreating the "CNA" channel on each call keeps any existing user settings, and the null sound
   * keeps high-importance alerts silent.
   */
  private void createNotificationChannel() {
    NotificationManager notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      int importance = NotificationManager.IMPORTANCE_HIGH;
      NotificationChannel notificationChannel = new NotificationChannel("CNA", "CNA", importance);
      notificationChannel.setSound(null, null);
      notificationManager.createNotificationChannel(notificationChannel);
    }
  }

  private boolean isCalledNameEnabled(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("called_name_status", false);
  }


  @Override
  public void onReceive(Context context, Intent intent) {

    // Set first, because createNotificationChannel and the connection callbacks read this static
    // field.
    appContext = context.getApplicationContext();

    // Only phone-state broadcasts do anything; every other action falls through.
    if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
      Log.d(tag, "onReceive: RECEIVED CALL");

      // Geo-fence blocking runs before the announcer choice and regardless of the announcer
      // setting.
      if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("GEO_FENCE_BLOCKING_PREF_KEY", false)) {
        GeoFenceHelper.INSTANCE.blockAllCallsMode(context, intent);
      }

      if(isCalledNameEnabled(context)) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          createNotificationChannel();
        }
        // Set only on the enabled path, just before bindCallService reads it.
        serviceIntent = new Intent(context, CallDetectService.class);
        bindCallService(appContext);
      }else {
        try {
          // Throws when the shared connection isn't bound, for example when the announcer was
          // never enabled in this process; the exception is caught and printed.
          appContext.unbindService(serviceConnection);
        } catch (Exception e) {
          e.printStackTrace();
        }
        // serviceIntent can still be null here, so a fresh intent is used.
        appContext.stopService(new Intent(context, CallDetectService.class));
      }
    }
  }
}

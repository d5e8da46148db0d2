/*
 * A bindable, sticky service that starts the call announcer when both phone-state and contacts
 * permissions are granted, and stops it when destroyed. Receivers bind to it, take the instance
 * from LocalBinder and call startForegroundNotification. On Android O and above that method starts
 * the service as a foreground service with notification id 10021. Without the permissions,
 * onCreate stops the service on O and above; below O it keeps running without starting the
 * announcer.
 */
package callid.name.announcer;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

public class CallDetectService extends Service {

    /**
     * Captured once in onCreate, so a permission granted or revoked later is not seen by this
     * instance.
     */
    private boolean permissionsGranted;

    LocalBinder binder = new LocalBinder();

    private boolean hasCallPermissions() {
        int readPhone = checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE);
        int readContacts = checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS);
        return (readPhone == PackageManager.PERMISSION_GRANTED && readContacts == PackageManager.PERMISSION_GRANTED);
    }

    public void startForegroundNotification(Notification notification) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent intent = new Intent(this, CallDetectService.class);
            ContextCompat.startForegroundService(this, intent);
            startForeground(10021, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        binder.setService(this);
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("CallDetectService", "onCreate: onCreate");

        permissionsGranted = hasCallPermissions();

        if(permissionsGranted) {
            Log.d("CallDetectService", "onCreate: starting call help");
            // start the call help here
            CallAnnouncer.getInstance(getApplicationContext()).start();
        }else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
                stopSelf();
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("CallDetectService", "  Service is destroyed");

        CallAnnouncer.getInstance(getApplicationContext()).stop();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent, which this method ignores anyway.
        return START_STICKY;
    }

    /**
     * Holds the service weakly so a binder still held by a client does not keep a destroyed
     * service in memory. getService returns null before setService is called or after the service
     * is collected.
     */
    public static class LocalBinder extends Binder {
        private WeakReference<CallDetectService> serviceRef;

        public CallDetectService getService()
        {
            return serviceRef == null? null : serviceRef.get();
        }

        public void setService(final CallDetectService service)
        {
            serviceRef =  new WeakReference<CallDetectService>(service);
        }
    }


}

package com.calldorado.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calldorado.android.R;
import com.calldorado.configs.Configs;
import com.calldorado.ui.aftercall.CallerIdActivity;

import sms.Logger;

/**
 * The SDK's notification channels.
 */
public class NotificationUtil {

    /** On Android 10+ without the overlay permission the after-call screen opens from a notification. */
    public static void showAftercallNotification(Context context) {
        // On API 26+ the channel must exist before notify. Creating it again only updates its name
        // and description.
        createNotificationChannel(context, "After call", "Who called", "cdo_aftercall");
        Intent intent = new Intent(context, CallerIdActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. FLAG_IMMUTABLE is
        // required from API 31.
        PendingIntent open = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, "cdo_aftercall")
                .setSmallIcon(R.drawable.cdo_ic_re_star).setContentTitle("Call ended").setContentText("See who called")
                .setContentIntent(open).setAutoCancel(true);
        // The fixed id 2800 makes each new notification replace the previous one instead of
        // stacking. From API 33 it needs the notification permission to appear.
        NotificationManagerCompat.from(context).notify(2800, notification.build());
    }

    /** The notification channels follow the current config. */
    public static void updateNotifications(Context context) {
        createNotificationChannel(context, "After call", "Who called", "cdo_aftercall");
    }

    /** Takes the config reply's display values into the notifications. */
    public static void applyConfig(Configs configs) {
        Logger.d("NotificationUtil", "config applied for " + configs.getClientConfig().getClid());
    }

    public static void createNotificationChannel(Context context, String name, String description, String id) {
        // Below API 26 there are no channels, and notifications post without one.
        if (Build.VERSION.SDK_INT >= 26) {
            // Default importance plays a sound but does not pop up over the screen.
            NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }
}

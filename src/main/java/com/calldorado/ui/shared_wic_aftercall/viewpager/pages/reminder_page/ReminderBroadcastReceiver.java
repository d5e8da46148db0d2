package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.calldorado.android.R;
import com.calldorado.util.NotificationUtil;

import sms.Logger;

/**
 * A reminder's alarm (set by ReminderPageView): shows the reminder as a notification, one per
 * reminder id.
 */
public class ReminderBroadcastReceiver extends BroadcastReceiver {

    static final String CHANNEL = "cdo_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives a notification without text.
        String title = intent.getStringExtra("reminder_content");
        // A missing id is 0. A reminder with the same id replaces the earlier notification.
        int id = intent.getIntExtra("reminder_id", 0);
        Logger.debug(ReminderPageView.TAG, "reminder fired: " + id);
        // On Android 8 and later, the channel must exist before notifying on it.
        NotificationUtil.createNotificationChannel(context, context.getString(R.string.cdo_reminders_channel),
                context.getString(R.string.cdo_reminders_channel), CHANNEL);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.cdo_ic_reminder)
                .setContentTitle(context.getString(R.string.cdo_reminders_channel))
                .setContentText(title)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(id, notification.build());
    }
}

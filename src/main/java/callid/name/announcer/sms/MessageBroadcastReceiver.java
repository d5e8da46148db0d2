/*
 * Turns an incoming SMS into announcement text and hands it to MessageAnnouncerService, or stops
 * that service when message announcing is off. onReceive loads the preferences into the shared
 * prefs field and joins the PDUs into one sender and body. It then builds the text from the
 * prefix, the contact name or spaced-out number, a localized intro, the body and the suffix, and
 * starts the service with that text under the "text" extra. The prefix and suffix helpers rely on
 * onReceive having set prefs first.
 */
package callid.name.announcer.sms;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;
import android.util.Log;

import callid.name.announcer.R;
import callid.name.announcer.SettingsActivity;

public class MessageBroadcastReceiver extends BroadcastReceiver {

    /**
     * Assigned at the start of every onReceive; getPrefix and getSuffix read it and need that
     * assignment to have happened.
     */
    private SharedPreferences prefs;

    /**
     * On API 26 and above the channel must exist before the foreground service posts its
     * notification; creating a channel with an id that already exists does not add a second one.
     */
    private void ensureNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("exampleServiceChannel", "Example Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Prefix and suffix are each included when their toggle is on, which is the default; a
     * disabled toggle or no saved text gives an empty string.
     */
    private String getSuffix() {
        return (prefs.getBoolean(SettingsActivity.afterEnabledKey, true)) ? prefs.getString(SettingsActivity.afterMessageKey, "") : "";
    }

    private String getPrefix() {
        return (prefs.getBoolean(SettingsActivity.beforeEnabledKey, true)) ? prefs.getString(SettingsActivity.beforeMessageKey, "") : "";
    }

    /**
     * Looks the address up in the contacts phone-lookup table and returns the first matching
     * display name.
     */
    private String resolveSenderName(Context context, String address) {
        String senderName;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(address));
        String[] projection = new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME};

        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        // With no contact match, +4512345678 becomes "+4 51 23 45 67 8": each two-character pair
        // gets a trailing space and an odd last character stands alone.
        if (cursor.moveToFirst()) {
            senderName = cursor.getString(0);
        } else {
            // Unknown sender: split the number into pairs of characters for reading out
            senderName = address.replaceAll("..", "$0 ");
        }
        // Closed on both paths, after the name has been copied out of the cursor.
        cursor.close();
        return senderName;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The announce setting defaults to off, so with nothing stored every SMS broadcast stops
        // the service instead.
        if (prefs.getBoolean(SettingsActivity.announceMessageKey, false)) {
            if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

                Bundle bundle = intent.getExtras();
                SmsMessage[] msgs;

                // Starting as empty strings means a missing bundle or a parse failure still yields
                // announcement text, just with an empty sender and body.
                String sender = "", message = "";


                if (bundle != null) {
                    try {
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        msgs = new SmsMessage[pdus.length];
                        // A long SMS arrives as several PDUs; bodies are joined in order, and
                        // sender ends up as the last PDU's originating address.
                        for (int i = 0; i < msgs.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            sender = msgs[i].getOriginatingAddress();
                            message = i == 0 ? msgs[i].getMessageBody() : message + msgs[i].getMessageBody();

                        }

                    } catch (Exception e) {
                        // Any failure here, such as a missing pdus extra, is only logged, and the
                        // announcement still goes ahead with whatever was parsed so far.
                        e.printStackTrace();
                    }
                }

                StringBuilder builder = new StringBuilder();
                builder.append(getPrefix() + "\n ");
                // A null originating address drops the name line entirely, so the contact lookup
                // never receives null.
                builder.append((sender != null) ? resolveSenderName(context, sender) + " \n" : "");
                builder.append((message != null) ? context.getResources().getString(R.string.message_is) + " \n" + message + " \n" : "");
                builder.append(getSuffix());

                Intent serviceIntent = new Intent(context, MessageAnnouncerService.class);
                serviceIntent.putExtra("text", builder.toString());
                Log.d("ReceiveSMSsender", String.valueOf(sender));
                Log.d("ReceiveSMSText", builder.toString());
                // From API 26 a receiver has to start the service with startForegroundService, and
                // the channel is created just before.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ensureNotificationChannel(context);
                    context.startForegroundService(serviceIntent);
                } else {
                    context.startService(serviceIntent);
                }


            }
        } else {
            Intent serviceIntent = new Intent(context, MessageAnnouncerService.class);
            context.stopService(serviceIntent);
        }
    }
}

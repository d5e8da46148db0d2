/*
 * Announces incoming SMS aloud. onReceive parses the broadcast's PDUs into the sender and body
 * fields and replaces the sender address with a contact name when the phone lookup finds one. It
 * then posts speakMessage to the main looper, which uses the shared CallAnnouncer.tts engine and
 * two boolean preferences to decide what to say. Parsing and speaking share only the instance
 * fields, so speakMessage must run after the parse.
 */
package callid.name.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.gsm.SmsMessage;
import android.util.Log;

public class SmsReceiver extends BroadcastReceiver {

    SmsMessage[] messages;
    String messageBody;
    String displayName;
    private SharedPreferences preferences;

    /**
     * Accumulates a debug summary of every parsed part. Nothing in this class resets it, so it
     * grows across calls on the same instance.
     */
    private String log = "";
    private Thread workerThread;

    private boolean isReadSmsEnabled() {
        return preferences.getBoolean("read_sms_status", false);
    }

    private boolean isSenderNameEnabled() {
        return preferences.getBoolean("sms_name_status", false);
    }

    /**
     * Picks one of three announcements: name only, body only, or name then body. With both
     * preferences off nothing is spoken. QUEUE_FLUSH drops whatever was playing, and the body uses
     * QUEUE_ADD so it follows the name instead of replacing it.
     */
    private void speakMessage() {
        try {
            if (isSenderNameEnabled() && !isReadSmsEnabled()) {
                CallAnnouncer.tts.speak("New Message Received From  " + displayName, TextToSpeech.QUEUE_FLUSH, null);
            } else if (isReadSmsEnabled() && !isSenderNameEnabled()) {
                CallAnnouncer.tts.speak("Message says " + messageBody, TextToSpeech.QUEUE_FLUSH, null);
            } else if (isReadSmsEnabled() && isSenderNameEnabled()) {
                CallAnnouncer.tts.speak("New Message Received From  " + displayName, TextToSpeech.QUEUE_FLUSH, null);
                CallAnnouncer.tts.speak("Message says " + messageBody, TextToSpeech.QUEUE_ADD, null);
            }
        } catch (NullPointerException ignored) {

        }
    }

    /**
     * Returns the display name of the first matching contact row. It returns null when there is no
     * match or no cursor, or when the query rejects the URI. The number is URI-encoded so
     * characters such as '+' or '#' survive inside the path segment.
     */
    public String lookupContactName(Context context, String phoneNumber) {
        String name = null;
        Cursor cursor = null;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        String[] projection = new String[]{BaseColumns._ID,
                ContactsContract.PhoneLookup.NUMBER,
                ContactsContract.PhoneLookup.DISPLAY_NAME};
        try {
            cursor = context.getContentResolver().query(uri, projection, null,
                    null, null);
        } catch (IllegalArgumentException e) {
            return name;
        }
        try {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(
                        ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } finally {
            // Closing in finally releases the cursor even if reading the column throws.
            if (cursor != null)
                cursor.close();
        }
        return name;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {


        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Bundle extras = intent.getExtras();

        messages = null;

        // run() below executes this body on the calling thread, not a new one, so parsing
        // completes before onReceive returns.
        workerThread = new Thread(new Runnable() {
            public void run() {
                try {
                    if (extras != null) {
                        Object[] pdus = (Object[]) extras.get("pdus");

                        messages = new SmsMessage[pdus.length];
                        // Resetting here keeps bodies from earlier broadcasts out. For parts "Hel"
                        // and "lo" the result is " Hello".
                        messageBody = " ";
                        for (int i = 0; i < messages.length; i++) {
                            messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            log += "SMS from " + messages[i].getDisplayOriginatingAddress();
                            // With several PDUs each iteration overwrites the sender, while the
                            // body parts are appended in order.
                            displayName = messages[i].getDisplayOriginatingAddress();
                            Log.d("SMSReceiver", "displayName1 = " + displayName);
                            // The lookup repeats for every part. When no contact matches, the raw
                            // address is kept and spoken.
                            String name = lookupContactName(context, displayName);
                            if (name != null) {
                                displayName = name;
                            }
                            Log.d("SMSReceiver", "displayName2 = " + displayName);
                            log += ":";
                            log += ("Original Address :" + messages[i].getOriginatingAddress());
                            log += ("=");
                            log += (messages[i].getMessageBody().toString());
                            // Each part is appended after the leading space set before the loop.
                            messageBody += messages[i].getMessageBody().toString();
                            log += ("\n");
                        }

                        Log.e("SMSDetail", "hello sms from :" + log);
                    }
                } catch (NullPointerException e) {
                    // missing or unreadable PDUs stop parsing; whatever was read is still spoken
                }
                // Speech is posted to the main looper, so it runs after the current main-thread
                // work. It is posted even when there were no extras or parsing stopped early.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("SMSReceiver", "Text to voice on UI thread");
                        speakMessage();
                    }
                });
            }
        });
        workerThread.run();
    }


}

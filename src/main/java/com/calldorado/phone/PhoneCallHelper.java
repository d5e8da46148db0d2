package com.calldorado.phone;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.provider.CallLog;

/**
 * Call-related phone functions: the caller's name for the call, the microphone, the call log.
 */
public class PhoneCallHelper {

    private static PhoneCallHelper instance;

    private final Context context;
    private String callerNumber;
    private String callerName;

    private PhoneCallHelper(Context context) {
        this.context = context;
    }

    public static synchronized PhoneCallHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton holds no activity.
            instance = new PhoneCallHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void updateCallerName(String number, String name) {
        callerNumber = number;
        callerName = name;
    }


    public void setMuted(boolean muted) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setMicrophoneMute(muted);
    }

    /** Reads the newest call log entry and hands it to the handler's listener on its thread. */
    public void requestLastCallLog(final CallbackHandler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CallLogObject last = null;
                // 0 is PackageManager.PERMISSION_GRANTED; without the permission the listener
                // still gets null.
                if (context.checkSelfPermission(Manifest.permission.READ_CALL_LOG) == 0) {
                    try (Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                            new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DURATION, CallLog.Calls.TYPE, CallLog.Calls.DATE},
                            null, null, CallLog.Calls.DATE + " DESC")) {
                        // A null cursor or an empty call log leaves the result null.
                        if (cursor != null && cursor.moveToFirst()) {
                            last = new CallLogObject(cursor.getString(0), cursor.getInt(1), cursor.getInt(2), cursor.getLong(3));
                        }
                    } catch (RuntimeException e) {
                        last = null;
                    }
                }
                // A final copy is needed so the inner Runnable can capture it.
                final CallLogObject result = last;
                // The result goes to the handler's thread, not this worker thread.
                handler.post(new Runnable() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void run() {
                        handler.getListener().onChanged(result);
                    }
                });
            }
        }).start();
    }
}

/*
 * Tracks the current call's state, number, direction, length, timestamps and mute and block flags.
 * Each field is saved to the PhoneState SharedPreferences as it is set, so a new instance restores
 * the last values. Every setter commits its key and then calls the single
 * PhoneStateChangeListener, if any; observers hear only actual state changes. fromString rebuilds
 * an instance from toString's text, and a one-shot callback delivers the phone number once it is
 * non-empty.
 */
package com.calldorado.phone;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import sms.Logger;

import com.calldorado.Calldorado;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PhoneStateData {
    private static final String logTag = "PhoneStateData";

    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    // Phone states
    private boolean incomingCall;
    /**
     * State codes are 0 idle, 1 ringing and 2 offhook, matching toString and fromString; -1 marks
     * text that could not be parsed.
     */
    private int phoneState;

    // Number states
    private String phoneNumber;

    // Call End states
    private boolean lastCallSuccessful;
    private boolean blocked;

    // Time states
    private long currentCallLength;
    private long timeWhenCallWasInitiated;
    private long timeWhenPreviousCallWasInitiated;

    // Calldorado call states
    private boolean ready;
    private boolean mutePressed = false;

    private long timeAtHangup;

    private String formattedNumber;

    private SharedPreferences phoneStateSharedPreference;

    /**
     * Observers are dropped by setTimeAtHangup, so they have to be added again for each call.
     */
    private List<PhoneStateObserver> observerList = new ArrayList<>();

    /**
     * Holds at most one listener; setListener replaces any previous one, and passing null removes
     * it.
     */
    private PhoneStateChangeListener toNotify;

    private long phoneStateTime = 0;


    /**
     * The observer is called at once with the current state before it is registered, so it does
     * not miss the state already in effect.
     */
    public final void addObserver(PhoneStateObserver observer) {
        observer.onPhoneStateChanged(phoneState);
        observerList.add(observer);
    }

    /**
     * Starts from a new instance that has already loaded the stored preferences. Each parsed value
     * goes through its setter, so it is also written back. If parsing throws, the exception is
     * only logged: fields parsed so far keep their new values and the rest keep their stored ones.
     */
    public static PhoneStateData fromString(String s, Context context) {
        PhoneStateData phoneStateData = new PhoneStateData(context);

        Logger.debug(logTag, " Before: " + s);

        try {
            // Cuts the class name before the brace and the closing brace, then splits on ", ".
            // Each value is read by cutting a fixed-length "name=" prefix, e.g. "blocked=true"
            // minus 8 characters gives "true". A value containing ", " shifts every later index.
            s = s.substring(14, s.length() - 1);
            final String[] split = s.split(", ");

            phoneStateData.setIncomingCall2(split[1].substring(13).equals("true"));

            // Text other than offhook, ringing or idle leaves -1.
            int curPhoneState = -1;
            if (split[2].substring(11).equals("offhook")) {
                curPhoneState = 2;
            } else if (split[2].substring(11).equals("ringing")) {
                curPhoneState = 1;
            } else if (split[2].substring(11).equals("idle")) {
                curPhoneState = 0;
            }
            phoneStateData.setPhoneState(curPhoneState);

            phoneStateData.setPhoneNumber2(split[3].substring(13, split[3].length() - 1));
            phoneStateData.setLastCallSuccessful(split[4].substring(21).equals("true"));
            phoneStateData.setBlocked2(split[5].substring(8).equals("true"));
            // toString prints the length in seconds, and setCurrentCallLength divides by 1000, so
            // the value is scaled back up: "currentCallLength=42" becomes 42000 and is stored as
            // 42.
            phoneStateData.setCurrentCallLength(Long.valueOf(split[6].substring(18)) * 1000);
            phoneStateData.setTimeWhenCallWasInitiated2(Long.valueOf(split[7].substring(25)));
            // The time when the previous call was initiated (index 8) is not restored
            phoneStateData.setMutePressed(split[9].substring(14).equals("true"));
            phoneStateData.setTimeAtHangup(Long.valueOf(split[10].substring(13)));
            phoneStateData.setFormattedNumber2(split[11].substring(17, split[11].length() - 1));
        } catch (Exception e) {
            Logger.debug(logTag, "fromString: " + e);
        }
        Logger.debug(logTag, " After: " + phoneStateData.toString());
        return phoneStateData;
    }

    public final boolean getIncomingCall() {
        return incomingCall;
    }

    public final long getPhoneStateTime() {
        return phoneStateTime;
    }

    public final boolean getReady() {
        return ready;
    }

    public final String getFormattedNumber() {
        return formattedNumber;
    }

    public final boolean getMutePressed() {
        return mutePressed;
    }

    public final synchronized boolean getLastCallSuccessful() {
        return lastCallSuccessful;
    }

    public final boolean getBlocked() {
        return blocked;
    }

    public final long getTimeAtHangup() {
        return timeAtHangup;
    }

    public final long getTimeWhenCallWasInitiated() {
        return timeWhenCallWasInitiated;
    }

    /**
     * The value is in whole seconds, as setCurrentCallLength stores it.
     */
    public final long getCurrentCallLength() {
        Logger.debug(logTag, "getCurrentCallLength: " + currentCallLength);
        return currentCallLength;
    }

    public final int getPhoneState() {
        return phoneState;
    }

    public final String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Loads every persisted field from the PhoneState preferences, falling back to defaults such
     * as state 0 and an empty number.
     */
    public PhoneStateData(Context context) {
        Logger.debug(logTag, "new Phone state ... reading from shared preferences first ...");

        phoneStateSharedPreference = context.getSharedPreferences("PhoneState", Context.MODE_PRIVATE);
        incomingCall = phoneStateSharedPreference.getBoolean("mIsIncoming", false);
        // The blocked flag is written as false before it is read, so every new instance starts
        // unblocked whatever was stored.
        phoneStateSharedPreference.edit().putBoolean("blocked", false).apply();
        blocked = phoneStateSharedPreference.getBoolean("blocked", false);
        phoneState = phoneStateSharedPreference.getInt("mPhoneState", 0);
        phoneNumber = phoneStateSharedPreference.getString("phoneNumber", "");
        formattedNumber = phoneStateSharedPreference.getString("formattedNumber", phoneNumber);
        lastCallSuccessful = phoneStateSharedPreference.getBoolean("mIsTheLastCallSuccessful", false);
        currentCallLength = phoneStateSharedPreference.getLong("mLastCallLength", 0);

        timeWhenCallWasInitiated = phoneStateSharedPreference.getLong("mTimeWhenCallWasInitiated", 0);
        timeWhenPreviousCallWasInitiated = phoneStateSharedPreference.getLong("mPreviousTimeWhenCallWasInitiated", timeWhenCallWasInitiated);
        mutePressed = phoneStateSharedPreference.getBoolean("isMutePressed", mutePressed);
        timeAtHangup = phoneStateSharedPreference.getLong("timeAtHangup", timeAtHangup);
        phoneStateTime = phoneStateSharedPreference.getLong("phoneStateTime", phoneStateTime);
    }

    /**
     * Calls the new listener at once with this object, so it sees the present state without
     * waiting for a change.
     */
    public final void setListener(PhoneStateChangeListener listener) {
        toNotify = listener;
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    /**
     * Only Integer, String, Boolean, Long and Float values are written; any other type yields an
     * empty commit. commit returns only after the write finishes, so each setter waits for it.
     */
    private void saveValue(String key, Object value) {
        SharedPreferences.Editor editor = phoneStateSharedPreference.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (int) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (float) value);
        }
        editor.commit();
    }

    /**
     * One-shot callback waiting for a non-empty phone number; it is cleared after it fires.
     */
    private Calldorado.OnPhoneReadyCallback phoneReadyCallback;

    /**
     * Null becomes "" and other values are trimmed. A pending callback fires only for a non-empty
     * trimmed number, e.g. "  " leaves it pending while " 123 " delivers "123".
     */
    public final void setPhoneNumber2(String number) {
        Logger.debug(logTag, "setPhoneNumber()    number = " + number);

        if (number != null) {
            phoneNumber = number.trim();
        } else {
            phoneNumber = "";
        }
        if (phoneReadyCallback != null && phoneNumber.length() > 0) {
            phoneReadyCallback.onPhoneReady(phoneNumber);
            phoneReadyCallback = null;
        }
        saveValue("phoneNumber", phoneNumber);
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    /**
     * If a non-empty number is already known, the callback runs at once and is not kept; otherwise
     * it replaces any pending callback and waits for setPhoneNumber2.
     */
    public final void setPhoneReadyCallback(Calldorado.OnPhoneReadyCallback callback) {
        if (phoneNumber != null && phoneNumber.length() > 0) {
            // The number is already available, so the callback is invoked right away.
            callback.onPhoneReady(phoneNumber);
            phoneReadyCallback = null;
        } else {
            phoneReadyCallback = callback;
        }
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    /**
     * The state is saved on every call, but the change time and observer calls happen only when
     * the value differs; the change listener is called either way.
     */
    public final void setPhoneState(int phoneState) {
        saveValue("mPhoneState", phoneState);
        if (this.phoneState != phoneState) {
            phoneStateTime = System.currentTimeMillis();
            saveValue("phoneStateTime", phoneStateTime);


            this.phoneState = phoneState;

            for (PhoneStateData.PhoneStateObserver phoneStateObserver : observerList) {
                Logger.debug(logTag, "setPhoneState: notify");
                phoneStateObserver.onPhoneStateChanged(phoneState);
            }

        }

        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    public final void setIncomingCall2(boolean isIncoming) {
        Logger.debug(logTag, "setIncomingCall()     mIsIncoming = " + isIncoming);

        this.incomingCall = isIncoming;
        saveValue("mIsIncoming", isIncoming);
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    /**
     * Null and empty input both become "", so the field is not null after this call.
     */
    public final void setFormattedNumber2(String fNumber) {
        Logger.debug(logTag, "setFormattedNumber()     fNumber = " + fNumber);

        if (TextUtils.isEmpty(fNumber)) {
            fNumber = "";
        }
        this.formattedNumber = fNumber;
        saveValue("formattedNumber", fNumber);
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    public final void setBlocked2(boolean isBlocked) {
        Logger.debug(logTag, "setBlocked()   blocked = " + isBlocked);

        blocked = isBlocked;
        saveValue("blocked", isBlocked);
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    public final synchronized void setLastCallSuccessful(boolean wasSuccessful) {
        lastCallSuccessful = wasSuccessful;
        saveValue("mIsTheLastCallSuccessful", wasSuccessful);
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    /**
     * Moves the current initiation time into the previous-call field before overwriting it, so two
     * calls with the same time make both fields equal.
     */
    public final void setTimeWhenCallWasInitiated2(long timeWhenCallWasInitiated) {
        Logger.debug(logTag, "setTimeWhenCallWasInitiated()    mTimeWhenCallWasInitiated = " + timeWhenCallWasInitiated);

        timeWhenPreviousCallWasInitiated = this.timeWhenCallWasInitiated;
        this.timeWhenCallWasInitiated = timeWhenCallWasInitiated;
        saveValue("mTimeWhenCallWasInitiated", timeWhenCallWasInitiated);
        saveValue("mPreviousTimeWhenCallWasInitiated", timeWhenPreviousCallWasInitiated);
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    /**
     * Takes milliseconds and stores truncated whole seconds. Anything under 1000, negatives
     * included, becomes 0; for example, 2500 gives 2.
     */
    public final void setCurrentCallLength(long length) {
        final long lengthInSec = (length >= 1000 ? length / 1000 : 0);
        Logger.debug(logTag, "setCurrentCallLength: " + length + ", in seconds " + lengthInSec);
        this.currentCallLength = lengthInSec;
        saveValue("mLastCallLength", lengthInSec);
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    public final void setMutePressed(boolean isMutePressed) {
        mutePressed = isMutePressed;
        saveValue("isMutePressed", isMutePressed);
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    /**
     * Along with saving the hangup time, this removes all observers, so state changes after this
     * reach them only if they are added again.
     */
    public final void setTimeAtHangup(long timeAtHangup) {
        this.timeAtHangup = timeAtHangup;
        saveValue("timeAtHangup", timeAtHangup);

        observerList.clear();
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }
    }

    /**
     * ready is the only field not written to preferences, so it is false on each new instance.
     */
    public final void setReady(boolean isReady) {
        ready = isReady;
        if (toNotify != null) {
            toNotify.onStateChanged(this);
        }

    }

    /**
     * Field order and the "name=" prefixes here must match the fixed indices that fromString
     * parses; the sdf entry and the preferences entry are skipped when parsing.
     */
    @Override
    public String toString() {
        return "PhoneStateData{" +
                "sdf=" + timeFormat +
                ", incomingCall=" + incomingCall +
                ", phoneState=" +
                ((phoneState == 2) ? "offhook" : (phoneState == 1) ? "ringing" : (phoneState == 0) ? "idle" : "unknown") +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", currentCallCompleted=" + lastCallSuccessful +
                ", blocked=" + blocked +
                ", currentCallLength=" + currentCallLength +
                ", timeWhenCallWasInitiated=" + timeWhenCallWasInitiated +
                ", timeWhenPreviousCallWasInitiated=" + timeWhenPreviousCallWasInitiated +
                ", isMutePressed=" + mutePressed +
                ", timeAtHangup=" + timeAtHangup +
                ", formattedNumber='" + formattedNumber + '\'' +
                ", phoneStateSharedPreference=" + phoneStateSharedPreference +
                '}';
    }

    public interface PhoneStateObserver {
        void onPhoneStateChanged(int phoneState);
    }

    /**
     * Receives the whole object after every setter call and when registered through setListener.
     */
    public interface PhoneStateChangeListener {

        void onStateChanged(PhoneStateData psd);
    }

}

package com.calldorado.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.data.Country;
import com.calldorado.search.Search;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Call states of the phone-state broadcasts and checks on numbers.
 */
public class TelephonyUtil {

    private static final List<String> emergencyNumbers = Arrays.asList("112", "911", "999", "000", "110", "119", "118", "100", "101", "102");

    /** The state a broadcast reports; a new outgoing call is idle until its off-hook broadcast. */
    public static int getCallState(Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            return TelephonyManager.CALL_STATE_RINGING;
        }
        return TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) ? TelephonyManager.CALL_STATE_OFFHOOK : TelephonyManager.CALL_STATE_IDLE;
    }

    public static String getStateName(int state) {
        return state == TelephonyManager.CALL_STATE_RINGING ? "ringing" : state == TelephonyManager.CALL_STATE_OFFHOOK ? "offhook" : "idle";
    }

    /** The first broadcast of a call: from idle to ringing or off-hook. */
    public static boolean isFirstBroadcast(int previous, int current) {
        return previous == TelephonyManager.CALL_STATE_IDLE && current != TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isCallStart(int previous, int current) {
        return isFirstBroadcast(previous, current);
    }

    /** The call ended: back to idle. */
    public static boolean isIdle(int previous, int current) {
        return previous != TelephonyManager.CALL_STATE_IDLE && current == TelephonyManager.CALL_STATE_IDLE;
    }

    public static boolean isStateChange(int previous, int current) {
        return previous != current;
    }

    public static String getExtrasString(Intent intent) {
        Bundle extras = intent.getExtras();
        StringBuilder out = new StringBuilder();
        if (extras != null) {
            for (String key : extras.keySet()) {
                out.append(key).append('=').append(extras.get(key)).append(' ');
            }
        }
        return out.toString();
    }

    public static String trimNumber(String number) {
        return number == null ? null : number.trim();
    }

    /** Digits with an optional leading +, without spaces, dashes or brackets. */
    public static String normalize(String number) {
        return number == null ? null : number.replaceAll("[\\s\\-().]", "");
    }

    public static boolean isValidNumber(String number) {
        String normalized = normalize(number);
        return normalized != null && normalized.matches("\\+?[0-9]{3,}");
    }

    public static boolean isEmergencyNumber(String countryCode, String number) {
        return number != null && emergencyNumbers.contains(normalize(number));
    }

    /** The phone's country (SIM, else network); null when unknown. */
    public static Country getCountry(Context context) {
        return getCountry(context, null, null);
    }

    /** The country to look the number up in: the phone's, with the number's international prefix. */
    public static Country getCountry(Context context, Search search, String number) {
        String iso = CalldoradoApplication.getInstance(context).getCountryCode(context);
        if (iso == null || iso.isEmpty()) {
            return null;
        }
        String normalized = normalize(number);
        String prefix = "";
        if (normalized != null && normalized.startsWith("+")) {
            try {
                // The country calling code has one to three digits.
                prefix = String.valueOf(PhoneNumberUtil.getInstance().parse(normalized, null).getCountryCode());
            } catch (NumberParseException e) {
            }
        }
        return new Country(iso, prefix);
    }

    /** The country's name by ISO code, in the phone's language (else in English). */
    public static String getCountryName(Context context, String isoCode, boolean localized) {
        Locale country = new Locale("", isoCode);
        return localized ? country.getDisplayCountry() : country.getDisplayCountry(Locale.ENGLISH);
    }

    /** The number's contact, or a new one with it. */
    public static void openContact(Activity activity, String number) {
        activity.startActivity(new Intent(ContactsContract.Intents.SHOW_OR_CREATE_CONTACT, Uri.parse("tel:" + number)));
    }
}

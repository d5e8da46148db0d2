package sdk.internal.core.common.base.collection.telephony;

import android.telephony.CellSignalStrengthNr;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import sdk.core.common.utils.device.DeviceSdk;

/**
 * The telephony calls of the 5G fields, each only on the API level that has it.
 */
public class FiveGApiWrapper {
    /** The NR entries of the service state's text (API 28 vendor builds and later). */
    public static final String[] NR_KEYS = {"nrState", "mNrFrequencyRange", "nrFrequencyRange",
            "isNrAvailable", "isEnDcAvailable", "isDcNrRestricted"};

    public final DeviceSdk sdk;

    public FiveGApiWrapper(DeviceSdk sdk) {
        this.sdk = sdk;
    }

    /** The NR signals of a reading (API 29); none before. */
    public List<CellSignalStrengthNr> getNrSignals(SignalStrength signalStrength) {
        // getCellSignalStrengths exists only from API 29. Returning the empty list lets callers
        // loop zero times.
        if (signalStrength == null || sdk.getSdkVersion() < 29) {
            return Collections.emptyList();
        }
        return signalStrength.getCellSignalStrengths(CellSignalStrengthNr.class);
    }

    /** Whether a registration is on NR (API 30; null before or without registrations). */
    public Boolean isNrRegistered(ServiceState serviceState) {
        // The registration list exists only from API 30. Null means unknown and is distinct from
        // false, which means registrations exist but none is on NR.
        if (serviceState == null || sdk.getSdkVersion() < 30 || serviceState.getNetworkRegistrationInfoList().isEmpty()) {
            return null;
        }
        // A single NR registration is enough, whatever its place in the list.
        for (NetworkRegistrationInfo info : serviceState.getNetworkRegistrationInfoList()) {
            if (info.getAccessNetworkTechnology() == TelephonyManager.NETWORK_TYPE_NR) {
                return true;
            }
        }
        return false;
    }

    /** Whether the service state is the given operator's (any when none is given). */
    public static boolean isOperator(ServiceState serviceState, String operatorName) {
        // If the service state's names are null, only a null or empty operator matches, because
        // equalsIgnoreCase(null) is false.
        return operatorName == null || operatorName.isEmpty()
                || operatorName.equalsIgnoreCase(serviceState.getOperatorAlphaLong())
                || operatorName.equalsIgnoreCase(serviceState.getOperatorAlphaShort());
    }

    /**
     * The "key=value" entries of the given keys found in the text ("key = value" also), comma-
     * separated; unavailable (Integer.MAX_VALUE) and masked ("****", user builds) values are left
     * out.
     */
    public static String findEntries(String text, String... keys) {
        // The lower-case copy is made from the collapsed text so that its indexes point into text.
        // For example, "nrState = 3" becomes "nrState=3".
        text = text.replace(" = ", "=");
        List<String> found = new ArrayList<>();
        String lower = text.toLowerCase(Locale.ROOT);
        for (String key : keys) {
            String name = key.toLowerCase(Locale.ROOT) + "=";
            // Only the first whole-key match is used. Later occurrences of the same key are
            // ignored.
            int at = lower.indexOf(name);
            // a key inside a longer name does not count
            while (at > 0 && Character.isLetter(text.charAt(at - 1))) {
                // The search resumes one past a rejected match. For example, "nrFrequencyRange" is
                // not taken from inside "mNrFrequencyRange", because the 'm' precedes it.
                at = lower.indexOf(name, at + 1);
            }
            if (at < 0) {
                continue;
            }
            int start = at + name.length();
            int end = start;
            // The value runs up to the next ',', '}' or space, or to the end. For example,
            // "nrState=CONNECTED}" gives CONNECTED, and "key=," still adds "key=".
            while (end < text.length() && ",} ".indexOf(text.charAt(end)) < 0) {
                end++;
            }
            String value = text.substring(start, end);
            // Integer.MAX_VALUE as text is 2147483647.
            if (!value.equals(String.valueOf(Integer.MAX_VALUE)) && !value.equals("****")) {
                found.add(key + "=" + value);
            }
        }
        // Entries follow the order of keys, not their order in the text.
        return join(found);
    }

    public static String join(List<String> parts) {
        // Empty parts are skipped, so there is never a leading or doubled comma. For example, ["",
        // "a=1", "b=2"] gives "a=1,b=2", and all-empty parts give "".
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(part);
        }
        return builder.toString();
    }
}

package app.sms.probe;

import android.telephony.ServiceState;

import java.util.Locale;

/**
 * Reads the 5G (NR) fields from one textual view of a service state. The info is that text; the
 * NR state is read under the field name the monitor is given (key), the NR availability from
 * "isNrAvailable" and the NR frequency range from "nrFrequencyRange". A field not in the text is
 * null.
 */
public abstract class ServiceStateProbe {
    public final ProbeReporter reporter;
    public String info = "";
    public Integer nrStatus;
    public Integer nrBearer;
    public Integer nrState;

    public ServiceStateProbe(ProbeReporter reporter) {
        this.reporter = reporter;
    }

    /** This probe's text of the service state. */
    public abstract String read(ServiceState serviceState);

    /**
     * Every call resets all four values. A null state or a failed read leaves info empty, and the
     * NR fields then parse to null.
     */
    public void update(ServiceState serviceState, String key) {
        try {
            info = serviceState == null ? "" : read(serviceState);
        } catch (RuntimeException e) {
            info = "";
            if (reporter != null) {
                reporter.onProbeError(getClass().getSimpleName(), e);
            }
        }
        nrState = toNrState(field(key));
        String available = field("isNrAvailable");
        // "true" in any case gives 1, any other text gives 0, and an absent field gives null.
        nrStatus = available == null ? null : (Boolean.parseBoolean(available) ? 1 : 0);
        nrBearer = toInteger(field("nrFrequencyRange"));
    }

    /** The value after "name=" (any case, also "mName="), up to the next separator. */
    public String field(String name) {
        // The name is matched in any case, but the value is cut from the original text, so its
        // case is kept.
        String text = info.toLowerCase(Locale.ROOT);
        int at = text.indexOf(name.toLowerCase(Locale.ROOT) + "=");
        // An empty name always gives null.
        if (name.isEmpty() || at < 0) {
            return null;
        }
        // For example, with info "{mNrState=CONNECTED, isNrAvailable=true}" and name "nrState",
        // the match lands inside "mnrstate=" and the value is "CONNECTED". The first occurrence
        // wins.
        int start = at + name.length() + 1;
        int end = start;
        // The value ends at ',', '}', a space or the end of the text. A value that is right away
        // cut off gives "", which parses to null.
        while (end < info.length() && ",} ".indexOf(info.charAt(end)) < 0) {
            end++;
        }
        return info.substring(start, end);
    }

    /** NR states by name or number: NONE 0, RESTRICTED 1, NOT_RESTRICTED 2, CONNECTED 3. */
    public static Integer toNrState(String value) {
        if (value == null) {
            return null;
        }
        // Names match in any case. Anything else is read as a number, and text that is neither
        // gives null.
        switch (value.toUpperCase(Locale.ROOT)) {
            case "NONE":
                return 0;
            case "RESTRICTED":
                return 1;
            case "NOT_RESTRICTED":
                return 2;
            case "CONNECTED":
                return 3;
            default:
                return toInteger(value);
        }
    }

    /**
     * "3" gives 3, while "abc", "" and null give null.
     */
    public static Integer toInteger(String value) {
        try {
            return value == null ? null : Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getInfo() {
        return info;
    }

    public Integer getNrStatus() {
        return nrStatus;
    }

    public Integer getNrBearer() {
        return nrBearer;
    }

    public Integer getNrState() {
        return nrState;
    }
}

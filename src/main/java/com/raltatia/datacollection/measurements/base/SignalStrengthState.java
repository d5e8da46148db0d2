/*
 * Latest signal reading for one SIM, written by SignalStrengthTask and turned into database
 * columns by fillValues. The task sets signalStrength, networkType and timestamp. fillValues maps
 * each SignalAttribute to a reading from the stored SignalStrength. It reads the LTE values only
 * while the recorded network type is LTE, fetching them by reflection through a list of candidate
 * method names. With no SignalStrength stored yet, every column is null.
 */
package com.raltatia.datacollection.measurements.base;

import android.content.ContentValues;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.device.PermissionState;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Time;
import java.util.concurrent.ExecutorService;

import sdk.data.agent.core.common.FeatureFlags;
import sdk.common.shared.lib.core.measurements.results.Capability;
import app.telephony.monitor.DbUtils;
import app.telephony.monitor.ColumnDefinition;
import sdk.common.shared.lib.core.measurements.results.MeasurementResult;
import app.network.type.NetworkTypeResolver;

public class SignalStrengthState implements MeasurementResult {

    /**
     * Columns keyed by name(), each with its value type and the version in which it was
     * introduced. LTE_CQI and the string and time columns carry later versions than the original
     * ten.
     */
    public enum SignalAttribute implements ColumnDefinition {

        CDMA_DBM(3000000, Integer.class),

        CDMA_ECIO(3000000, Integer.class),

        EVDO_DBM(3000000, Integer.class),

        EVDO_ECIO(3000000, Integer.class),

        EVDO_SNR(3000000, Integer.class),

        GSM_BIT_ERROR_RATE(3000000, Integer.class),

        GSM_SIGNAL_STRENGTH(3000000, Integer.class),

        LTE_RSRP(3000000, Integer.class),

        LTE_RSRQ(3000000, Integer.class),

        LTE_RSSNR(3000000, Integer.class),

        LTE_CQI(3012000, Integer.class),

        SIGNAL_STRENGTH_STRING(3059000, String.class),

        SIGNAL_STRENGTH_TIME(3059000, Time.class);

        public final int version;
        public final Class type;

        SignalAttribute(int version, Class type) {
            this.type = type;
            this.version = version;
        }

        @Override
        public Class getType() {
            return type;
        }

        @Override
        public int getIntroducedVersion() {
            return version;
        }

        @Override
        public String getName() {
            return name();
        }
    }

    /**
     * Held by SignalStrengthMeasurement.updateSignal while it submits a task to executor.
     */
    public final Object lock = new Object();
    public SignalStrength signalStrength;
    /**
     * Wall-clock milliseconds of the last task run, written out as SIGNAL_STRENGTH_TIME.
     */
    public long timestamp;
    /**
     * TelephonyManager network type captured by the last task. The LTE columns are filled only
     * when it equals NETWORK_TYPE_LTE.
     */
    public int networkType;
    /**
     * Null until the first update; SignalStrengthMeasurement.updateSignal creates it and replaces
     * it once it is shut down.
     */
    public ExecutorService executor;
    /**
     * Resolves the cellular network type for each task run; it is built when the state is
     * constructed.
     */
    public NetworkTypeResolver reader = new NetworkTypeResolver(AppContext.context, PermissionState.getInstance(), FeatureFlags.getInstance());

    @Override
    public ContentValues fillValues(ContentValues values) {
        for (SignalAttribute signalAttr : SignalAttribute.values()) {
            String attribute = signalAttr.getName();
            Object value = null;

            // Without a stored reading every column is null, the time included.
            if (signalStrength != null) {
                switch (signalAttr) {
                    case CDMA_DBM:
                        value = signalStrength.getCdmaDbm();
                        break;
                    case CDMA_ECIO:
                        value = signalStrength.getCdmaEcio();
                        break;
                    case EVDO_DBM:
                        value = signalStrength.getEvdoDbm();
                        break;
                    case EVDO_ECIO:
                        value = signalStrength.getEvdoEcio();
                        break;
                    case EVDO_SNR:
                        value = signalStrength.getEvdoSnr();
                        break;
                    case GSM_BIT_ERROR_RATE:
                        value = signalStrength.getGsmBitErrorRate();
                        break;
                    case GSM_SIGNAL_STRENGTH:
                        value = signalStrength.getGsmSignalStrength();
                        break;
                    case LTE_CQI:
                        // On any other network type, for example UMTS, LTE_CQI stays null.
                        if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                            value = invokeIntMethod(
                                    new String[]{"getLteCqi", "getltecqi"},
                                    signalStrength,
                                    null
                            );
                        }
                        break;
                    case LTE_RSRP:
                        if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                            // Names are tried in order, and the first one that can be called
                            // supplies the value. Later names are used only when earlier ones are
                            // absent or fail.
                            value = invokeIntMethod(
                                    new String[]{"getLteRsrp", "getHtcLteRsrp", "getLteRSRP"},
                                    signalStrength,
                                    null
                            );
                        }
                        break;
                    case LTE_RSRQ:
                        if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                            value = invokeIntMethod(
                                    new String[]{"getLteRsrq", "getHtcLteRsrq", "getLteRSRQ"},
                                    signalStrength,
                                    null
                            );
                        }
                        break;
                    case LTE_RSSNR:
                        if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                            value = invokeIntMethod(
                                    new String[]{"getLteRssnr", "getLteSnr", "getLteRSSNR"},
                                    signalStrength,
                                    null
                            );
                        }
                        break;
                    case SIGNAL_STRENGTH_STRING:
                        // The string form is the platform's toString of the whole reading.
                        value = signalStrength != null ? signalStrength.toString() : "";
                        break;
                    case SIGNAL_STRENGTH_TIME:
                        // Milliseconds since the epoch, set by the same task run that stored
                        // signalStrength.
                        value = timestamp;
                        break;
                }
            }
            DbUtils.putValue(values, attribute, value);
        }
        return values;
    }

    // Tries each method name in turn and returns the first value that can be read via reflection
    public final Integer invokeIntMethod(String[] names, Object obj, Integer defaultValue) {
        // Stays null if every name fails, and the caller then writes a null column.
        Integer value = null;

        for (String name : names) {
            try {
                // The class is looked up by name on each attempt. Lookup, missing-method, access
                // and invocation failures are swallowed, and the loop moves on to the next name.
                Class cls = Class.forName("android.telephony.SignalStrength");
                Method method = cls.getMethod(name, new Class[0]);
                // A getter declared as int comes back boxed as an Integer. A getter returning any
                // other type would throw a ClassCastException, which none of the catches below
                // handle.
                value = (Integer) method.invoke(obj, new Object[0]);
                // Stops at the first call that completes, even if it returned null.
                break;
            } catch (NoSuchMethodException e) {
            } catch (IllegalAccessException e) {
            } catch (InvocationTargetException e) {
            } catch (ClassNotFoundException e) {
            } catch (NoClassDefFoundError e) {
            }
        }
        return value;
    }

    @Override
    public Capability getCapabilities() {
        return Capability.EMPTY;
    }
}

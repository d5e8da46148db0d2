package sdk.core.engine.shared.lib.network;

import android.telephony.TelephonyManager;

/**
 * The mobile generation of a TelephonyManager network type.
 */
public class NetworkGenerations {
    public enum Generation {
        UNKNOWN, TWO_G, THREE_G, THREE_POINT5_G, FOUR_G, FIVE_G
    }

    /**
     * Unlisted types give UNKNOWN, including 0 and any type newer than this list. The constants
     * are plain ints, so listing NR or GSM does not fail on devices that never report them.
     */
    public static Generation fromNetworkType(int networkType) {
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return Generation.TWO_G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return Generation.THREE_G;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return Generation.THREE_POINT5_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN, cellular service carried over Wi-Fi, counts as 4G.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return Generation.FOUR_G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return Generation.FIVE_G;
            default:
                return Generation.UNKNOWN;
        }
    }
}

package sdk.common.shared.lib.core.utils;

import android.telephony.TelephonyManager;

import sdk.common.shared.lib.core.measurements.publicip.PublicIpRequester;

/** Resolves the public IP for a run, with the network type it was taken on. */
public class PublicIpStateMachine {
    public final PublicIpRequester requester;

    public PublicIpStateMachine(PublicIpRequester requester) {
        this.requester = requester;
    }

    /**
     * With useAppNetworkType the network type is left unknown (0) instead of read from the
     * telephony manager.
     */
    public PublicIpInfo resolve(TelephonyManager telephonyManager, boolean useAppNetworkType, String addrCheckUrl) {
        int networkType = 0;
        if (!useAppNetworkType && telephonyManager != null) {
            try {
                // This needs the phone-state permission. Without it the SecurityException leaves
                // the type at 0.
                networkType = telephonyManager.getDataNetworkType();
            } catch (SecurityException e) {
                networkType = 0;
            }
        }
        // The IP is requested whatever the network type came to.
        return new PublicIpInfo(requester.request(addrCheckUrl), networkType);
    }
}

/*
 * Screens each call only to register a call-state listener for incoming calls, then lets every
 * call through with a default response. For an incoming call that has a handle, the number from
 * the handle goes into a CallAnnouncer registered on the TelephonyManager, which then receives
 * call state changes.
 */
package callid.name.announcer.services;

import android.content.Context;
import android.telecom.Call;
import android.telecom.CallScreeningService;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import callid.name.announcer.call.CallAnnouncer;

/**
 * Screens calls only to attach an announcer listener; every call is allowed through.
 */
public class ScreeningService extends CallScreeningService {

    @Override
    public void onDestroy() {
        super.onDestroy();
        Thread.currentThread().interrupt();
    }

    @Override
    public void onScreenCall(Call.Details callDetails) {
        Context context = getApplicationContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
        if (callDetails.getCallDirection() == Call.Details.DIRECTION_INCOMING && telephonyManager != null
                && callDetails.getHandle() != null) {
            // For a handle such as tel:5551234 the scheme-specific part is 5551234, the bare
            // number without the scheme.
            String phoneNumber = callDetails.getHandle().getSchemeSpecificPart();
            // The announcer reacts to call state changes of the incoming number
            PhoneStateListener phoneListener = new CallAnnouncer(phoneNumber, context);
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        // An empty CallResponse sets no disallow, reject or skip flags, so the call proceeds
        // normally; this runs for outgoing calls and missing handles too.
        respondToCall(callDetails, new CallResponse.Builder().build());
    }
}

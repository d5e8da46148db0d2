/*
 * Reacts to a CCPA opt-out broadcast by logging the current opt-out flag, starting the third-party
 * components, and then giving Calldorado the inverse of that flag as its data-sale permission.
 */
package callid.name.announcer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import callid.name.announcer.thirdparty.ThirdPartyInitializer;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinApi;

public class CCPABroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("CCPABroadcastReceiver", "onReceive: "
                + OptinApi.Legality.isCcpaDataSellDisabled(context));

        ThirdPartyInitializer.runThirdParties(context, "CCPA receiver");
        Calldorado.setDataSaleAllowed(context, !OptinApi.Legality.isCcpaDataSellDisabled(context));
    }


}

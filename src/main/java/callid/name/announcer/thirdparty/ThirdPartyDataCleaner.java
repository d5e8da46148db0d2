/*
 * Connects the parent cleaner's data-deletion request to ThirdPartyInitializer.deleteUserData and
 * reports the outcome through the given listener. On success it also tells ElnezoSDK that consent
 * is withdrawn under the settings flow before signalling completion; on failure it only signals
 * failure.
 */
package callid.name.announcer.thirdparty;

import android.content.Context;
import android.util.Log;

import callid.name.announcer.R;

import com.calldorado.util.third_party.CalldoradoThirdPartyCleaner;
import com.calldorado.util.third_party.ThirdPartyListener;
import com.elnezo.cuebiqsdk.ElnezoSDK;

public class ThirdPartyDataCleaner extends CalldoradoThirdPartyCleaner {
    @Override
    public void doCleaningWork(final Context appContext, final ThirdPartyListener listener) {

        Log.d(TAG, "doCleaningWork: ");
        ThirdPartyInitializer.deleteUserData(appContext, new ThirdPartyInitializer.DeleteCallback() {
            @Override
            public void onDeleteDone(boolean deleteSuccesfull) {
                Log.d(TAG, "deleteSuccesfull: " + deleteSuccesfull);
                // Each deletion result leads to exactly one of onAllDone or onAllFail.
                if (deleteSuccesfull) {
                    ElnezoSDK.userUpdatedConsentGranting(appContext, false,
                            ElnezoSDK.RegulationConsentFlow.SETTINGS, appContext.getResources().getString(R.string.cdo_delete_data_string));
                    listener.onAllDone();
                } else {
                    listener.onAllFail();
                }
            }
        });

    }


}

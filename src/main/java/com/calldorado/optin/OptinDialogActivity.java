/*
 * Shows only the third-party consent dialog in a bare activity, using the list parsed from the
 * launch intent. When the dialog reports an update, the SHOULD_FINISH_FROM_DIALOG extra (false
 * when absent) chooses between two endings. One returns a RESULT_OK, BY_CONSENT_UPDATE result
 * built the same way as OptinActivity.finishOptin. The other simply finishes without setting any
 * result.
 */
package com.calldorado.optin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.calldorado.Calldorado;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;

public class OptinDialogActivity extends Activity {
    private static final String TAG = OptinDialogActivity.class.getSimpleName();

    /**
     * The false argument tells the dialog builder this is not an opt-in run. Unlike OptinActivity,
     * this listener does not save the list or set acceptance.
     */
    private void showConsentDialog(final ThirdPartyList aThirdPartyList, final boolean shouldFinishFromDialog) {
        ThirdPartyConsentDialog.buildConsentDialog(this, aThirdPartyList, false, new ThirdPartyConsentDialog.ThirdPartyUpdateListener() {

            @Override
            public void onThirdPartiesUpdated(ThirdPartyList thirdPartyList) {
                Log.d(TAG, "onAccepted: shouldFinishFromDialog=" + shouldFinishFromDialog);
                if (shouldFinishFromDialog) {
                    finishWithResult(OptinActivity.ActivityFinishingSource.BY_CONSENT_UPDATE, Activity.RESULT_OK, "onAccepted");
                } else {
                    OptinDialogActivity.this.finish();
                }
            }

        });
    }

    public void finishWithResult(OptinActivity.ActivityFinishingSource source, int resultCode, String spontaneously) {
        Log.d(TAG, "finishing optin from " + spontaneously + ", status OK = " + (resultCode == RESULT_OK) + ", source = " + source.toString());


        Intent data = new Intent();
        // The drop-out step is always the fixed "ConsentDialog", since no pages exist here.
        data.putExtra("drop_out_step", "ConsentDialog");
        data.putExtra("drop_out_source", source.toString());
        data.setExtrasClassLoader(ThirdParty.class.getClassLoader());

        // Read from preferences, so the result carries whatever the dialog stored.
        data.putExtra("EXTRA_THIRD_PARTY_LIST", ThirdPartyList.restoreListFromPref(this));

        PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
        data.putExtra("status_consent_eula_granted", preferencesManager.isOptinEulaAccepted());
        data.putExtra("status_consent_pp_granted", preferencesManager.isOptinPpAccepted());

        setResult(resultCode, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_optin);
        ThirdPartyList thirdPartyList = Utils.parseThirdPartyList(getIntent());
        boolean shouldFinishFromDialog = getIntent().getBooleanExtra("SHOULD_FINISH_FROM_DIALOG", false);
        showConsentDialog(thirdPartyList, shouldFinishFromDialog);
        // Logged on every creation, before the user has answered the dialog.
        Calldorado.sendStat(this, "optin_consent_dialog_update_shown_aftercall");
        Log.d(TAG, "onCreate()");
    }
}

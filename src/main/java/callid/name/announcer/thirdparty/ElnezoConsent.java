/*
 * Reads the stored consent choice and flow number from default shared preferences and passes them,
 * with the notice text for that flow, to ElnezoSDK.userUpdatedConsentGranting. initConsent reports
 * only an accepted consent, while updateConsent reports the result either way, so a declined
 * choice reaches the SDK only through updateConsent. Both methods overwrite the same static
 * fields, so the values from the latest call remain.
 */
package callid.name.announcer.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

import callid.name.announcer.R;

import com.calldorado.optin.OptinApi;
import com.elnezo.cuebiqsdk.ElnezoSDK;

/**
 * Reports the stored consent choice and its matching notice text to ElnezoSDK.
 */
public class ElnezoConsent {

    /**
     * Preference keys read by both methods; nothing in this class writes them.
     */
    public static String flowKey = "flow_key";
    public static String acceptedKey = "accepted_key";
    private static int consentFlow ;
    private static boolean consentAccepted;
    private static String consentText;
    private static SharedPreferences prefs;


    public static void initConsent(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // An absent key reads as false, meaning not accepted.
        consentAccepted = prefs.getBoolean(acceptedKey,false);
        // Stored acceptance counts only while OptinApi.Legality.isCcpaDataSellDisabled is false.
        consentAccepted = consentAccepted && !OptinApi.Legality.isCcpaDataSellDisabled(context);
        // An absent flow key reads as 0, which takes the default consent-notice branch.
        consentFlow = prefs.getInt(flowKey,0);

        // Stored flow: 1 = expansion notice, 2 = settings, anything else = consent notice
        ElnezoSDK.RegulationConsentFlow consentFlowEnum;
        // For example, a stored 2 selects SETTINGS with the delete-data string resource, while 0
        // or 7 both fall to the default case.
        switch (consentFlow){
            case 1:
                consentFlowEnum = ElnezoSDK.RegulationConsentFlow.EXPANSION_NOTICE;
                consentText =  OptinApi.getLocationBody(context);
                break;
            case 2:
                consentFlowEnum = ElnezoSDK.RegulationConsentFlow.SETTINGS;
                consentText =  context.getResources().getString(R.string.cdo_delete_data_string);
                break;
            default:
                consentFlowEnum = ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE;
                consentText =  OptinApi.getConsentDialogBody(context);
        }
        Log.d("ElnezoInitClass", "initElnezo: consent flow = " + consentFlow);
        Log.d("ElnezoInitClass", "initElnezo: consent accepted = " + consentAccepted);
        Log.d("ElnezoInitClass", "initElnezo: consent text  = " + consentText);
        // A declined or CCPA-blocked consent makes no SDK call from this method.
        if(consentAccepted) {

            ElnezoSDK.userUpdatedConsentGranting(context, consentAccepted,
                    consentFlowEnum, consentText);
        }
    }

    /**
     * Derives flow, text and acceptance exactly as initConsent does, but always sends the result,
     * so false is reported too; configureElnezo calls it after each configuration.
     */
    public static void updateConsent(Context context) {

        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        consentAccepted = prefs.getBoolean(acceptedKey,false);
        consentAccepted = consentAccepted && !OptinApi.Legality.isCcpaDataSellDisabled(context);
        consentFlow = prefs.getInt(flowKey,0);

        ElnezoSDK.RegulationConsentFlow consentFlowEnum;
        switch (consentFlow){
            case 1:
                consentFlowEnum = ElnezoSDK.RegulationConsentFlow.EXPANSION_NOTICE;
                consentText =  OptinApi.getLocationBody(context);
                break;
            case 2:
                consentFlowEnum = ElnezoSDK.RegulationConsentFlow.SETTINGS;
                consentText =  context.getResources().getString(R.string.cdo_delete_data_string);
                break;
            default:
                consentFlowEnum = ElnezoSDK.RegulationConsentFlow.CONSENT_NOTICE;
                consentText =  OptinApi.getConsentDialogBody(context);
        }

        Log.d("ElnezoInitClass", "updateElnezo: consent flow = " + consentFlow);
        Log.d("ElnezoInitClass", "updateElnezo: consent accepted = " + consentAccepted);
        Log.d("ElnezoInitClass", "updateElnezo: consent text  = " + consentText);
        // Sent unconditionally, unlike initConsent, so a withdrawn consent reaches the SDK here.
        ElnezoSDK.userUpdatedConsentGranting(context, consentAccepted,
                consentFlowEnum, consentText);
    }
}

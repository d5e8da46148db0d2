package callid.name.announcer.thirdparty;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import callid.name.announcer.DauAlarmScheduler;

import com.calldorado.optin.OptinApi;
import com.calldorado.optin.ThirdPartyConstants;
import com.obrazo.sdk.workers.TrackingManager;
import com.elnezo.cuebiqsdk.ElnezoSDK;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.raltatia.datacollection.DataCollectionSdk;
import com.raltatia.datacollection.apikey.ApiKeyException;
import com.raltatia.datacollection.apikey.InitData;
import com.raltatia.datacollection.apikey.SecretsException;

/**
 * Starts, stops and clears the RaltaTia, Elnezo and ObraZo SDKs according to remote config
 * and opt-in state.
 */
public class ThirdPartyInitializer {
    private static final String TAG = "i";

    private static final InitData raltaTiaInitData = new InitData(
            "ZcOu4Bj19zuNLEJI9+hIz0eOFeJiTWYBLpTKkSMg/gblBR+tZuTtKgt7mf2FnRovLcu7WJHpqNMg/7zIaRjVUBopOW2y1HYTB+YTCHJgPz2V7Mb7maNRBQHWIT7KTntbIeLaoRaJYgumWp0N1VJjRuYAQvu+eQHQsN6j0Eh8XOBiFogXxIdpwfKaV3EXOy6XhT7frFtIAM/W/qpqL6UKuGPewmDXlEiEBAz3cUmWNj1zVknTAta09RErfKJOy9R4m/3EqUd9Zab5GjCjBtamMtL8V8n8nsA6kNjicy4izgrghHq8gLLVlfTiFOOn1FrrFzCo233LXV0tvqSH5wE3U/Vz0nlPtRlRR33iHhFM25FLvQpG/JJ0/tpF/C7YTvzuJyZv/LSPEaRGBlhh7ZKH2up40UQ4NrKfINc9Nvh6opQGjC09FLXhnSrKu3lZ84A5j8HQaFFbZwaeXVgfPOITqiXKa4yFPIycoc9aVHtShOhl5znFa0KSFyay8cop/HfiepYRVoha7itpaf0nIUh/uMVY5ZQUd3eUZQv77O2JWTE=");

    /**
     * A provider runs only when remote config enables it, the consent is granted and
     * Legality.isCcpaDataSellDisabled does not.
     */
    public static boolean isProviderEnabled(Context context, ThirdPartyConstants.Providers provider) {
        return context != null
                && ProviderConfig.forProvider(provider).isEnabled()
                && OptinApi.Legality.isConsentGranted(context)
                && !OptinApi.Legality.isCcpaDataSellDisabled(context);
    }

    private static void configureElnezo(Context context, String from) {
        boolean elnezoAccepted = isProviderEnabled(context, ThirdPartyConstants.Providers.ELNEZO);
        Log.d(TAG, "checkElnezoConfiguration: conditionsAccepted = " + elnezoAccepted);
        // Elnezo is initialised only on API 17 and above, yet collection is still set to the
        // computed flag on every version.
        if (Build.VERSION.SDK_INT >= 17 && elnezoAccepted) {
            Log.d(TAG, "checkElnezoConfiguration: initialize enableSDKCollection");
            ElnezoSDK.initialize(context);

        } else {
            Log.d(TAG, "checkElnezoConfiguration: disableSDKCollection");
        }
        // Called on both branches so a revoked acceptance also turns collection off.
        ElnezoSDK.setDataCollectionEnabled(context, elnezoAccepted);
        ElnezoConsent.updateConsent(context);
    }

    private static void configureRaltaTia(Context context, String from) {
        boolean raltaTiaAccepted = isProviderEnabled(context,ThirdPartyConstants.Providers.OPEN_SIGNAL);
        Log.d(TAG, "checkRaltaTiaConfiguration: conditionsAccepted = " + raltaTiaAccepted);
        try {
            if (raltaTiaAccepted) {
                // An SDK already set up only resumes collection; otherwise it is initialised with
                // the key data.
                if (DataCollectionSdk.isInitialised(context)) {
                    Log.d(TAG, "checkRaltaTiaConfiguration: startDataCollection");
                    DataCollectionSdk.startDataCollection(context);

                } else {
                    Log.d(TAG, "checkRaltaTiaConfiguration: initialiseSdk");
                    DataCollectionSdk.initialiseSdk(context, raltaTiaInitData, raltaTiaAccepted);

                }
            } else {
                Log.d(TAG, "checkRaltaTiaConfiguration: isInRaltaTiaProcess = " + DataCollectionSdk.isInitialised(context));
                if (DataCollectionSdk.isInitialised(context)) {
                    Log.d(TAG, "checkRaltaTiaConfiguration: stopDataCollection");
                    DataCollectionSdk.stopDataCollection(context);
                }
            }
        } catch (SecretsException | ApiKeyException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears RaltaTia data, then ObraZo data, and reports one combined result to the
     * callback.
     */
    public static void deleteUserData(final Context appContext, final DeleteCallback callback) {
        Log.d(TAG, "deleteUserData: ");

        DataCollectionSdk.deleteUserData(appContext, new com.raltatia.datacollection.forgetme.ResultListener() {
            @Override
            public void onResult(boolean deleteUserDataSuccess) {
                if (deleteUserDataSuccess) {
                    try {
                        // Collection is stopped only after its data was deleted.
                        DataCollectionSdk.stopDataCollection(appContext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // ObraZo is cleared even when the RaltaTia deletion failed.
                TrackingManager.clearUserData(appContext, clearUserDataStatus -> {
                    if (clearUserDataStatus) {
                        // The RaltaTia result matters only while that SDK is set up; otherwise a
                        // ObraZo success is enough.
                        if (DataCollectionSdk.isInitialised(appContext)) {
                            callback.onDeleteDone(deleteUserDataSuccess);
                        } else {
                            callback.onDeleteDone(true);
                        }
                    } else {
                        callback.onDeleteDone(false);
                    }
                });

            }
        });
    }

    /**
     * Alarm registration comes first, then RaltaTia, Elnezo and tracking in turn.
     */
    public static void runThirdParties(final Context context, String from) {
        Log.d(TAG, "runThirdparties started from: " + from);
        DauAlarmScheduler.registerAlarm(context);
        configureRaltaTia(context, from);
        configureElnezo(context, from);
        configureTracking(context);

    }

    public static void configureTracking(Context context){
        // Tracking needs the remote flag and fails when Legality.isCcpaDataSellDisabled is true;
        // every other case stops it.
        if (FirebaseRemoteConfig.getInstance().getBoolean("obrazo_enable") && !OptinApi.Legality.isCcpaDataSellDisabled(context)) {
            TrackingManager.startTracking(context);
        } else {
            TrackingManager.stopTracking(context);
        }
    }

    public interface DeleteCallback{
        void onDeleteDone(boolean deleteSuccesfull);
    }
}

package com.calldorado.optin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;

public class OptinApi {
    private static final String TAG = OptinApi.class.getSimpleName();

    /**
     * Set while OptinActivity exists, from onCreate to onDestroy.
     */
    public static boolean isActive;
    /**
     * Kept statically until replaced. OptinActivity calls onFinished on it only when at least one
     * page was handled.
     */
    public static OptinCallback callback;


    public static boolean isActive() {
        return isActive;
    }


    public static class Theme {

        /**
         * Set Primary Theme that should be used
         *
         * @param context Context reference
         * @param theme   theme name
         */
        public static void setPrimaryTheme(Context context, String theme) {
            PreferencesManager.getInstance(context).setHeaderTextWelcome(theme);
        }

        /**
         * Set Secondary Theme that should be used
         *
         * @param context Context reference
         * @param theme   theme name
         */
        public static void setSecondaryTheme(Context context, String theme) {
            PreferencesManager.getInstance(context).setHeaderTextLocation(theme);
        }

        /**
         * Set Tertiary Theme that should be used
         *
         * @param context Context reference
         * @param theme   theme name
         */
        public static void setTertiaryTheme(Context context, String theme) {
            PreferencesManager.getInstance(context).setHeaderTextChinese(theme);
        }
        /**
         * Set Quaternary Theme that should be used
         *
         * @param context Context reference
         * @param theme   theme name
         */

        public static void setQuaternaryTheme(Context context, String theme) {
            PreferencesManager.getInstance(context).setHeaderTextOverlay(theme);
        }

    }

    public static class Legality {

        /**
         * @param context Context reference
         * @return if eula and privacy have been accepted
         */
        public static boolean isEulaAndPrivacyGranted(Context context) {
            PreferencesManager preferencesManager = PreferencesManager.getInstance(context);

            return (preferencesManager.isOptinEulaAccepted() && preferencesManager.isOptinPpAccepted());
        }
        /**
         * Is consent granted from all thirdparty needed for full functioning
         *
         * @param context Context reference
         */
       public static boolean isConsentGranted(Context context) {
            return PreferencesManager.getInstance(context).isConsentGranted();
        }

        /**
         * Checks if the user have accepted the legal terms
         *
         * @param context Context reference
         */
        public static boolean isLegalityAccepted(Context context) {
            return PreferencesManager.getInstance(context).isLegalityAccepted();
        }

        /**
         * Set if legality has been accepted
         *
         * @param context  Context reference
         * @param accepted boolean
         */
        public static void setLegalityAccepted(Context context, boolean accepted) {
            PreferencesManager.getInstance(context).setLegalityAccepted(accepted);
        }
        /**
         * "Do not sell my data" (CCPA), as chosen in CcpaActivity
         *
         * @param context Context reference
         */
        public static boolean isCcpaDataSellDisabled(Context context) {
            return PreferencesManager.getInstance(context).isCcpaDataSellDisabled();
        }

        public static void openCcpaActivity (Context context) {
            // Does nothing when the context is not an Activity.
            if (!(context instanceof Activity)) {
                return;
            }
            context.startActivity(new Intent(context, CcpaActivity.class));
        }

    }

    /**
     * Starts the optin flow for result
     *
     * @param activity       Activity that starts the optin and receives the result
     * @param thirdPartyList third parties passed on to the optin
     */

    public static void startOptin(Activity activity, ThirdPartyList thirdPartyList) {
        // Nothing starts if either argument is null. The result arrives with request code 2800 in
        // the caller's onActivityResult.
        if (activity != null && thirdPartyList != null) {
            Intent intent = new Intent(activity, OptinActivity.class);

            // The class loader must be set so ThirdParty parcelables can be read back from the
            // extras.
            intent.setExtrasClassLoader(ThirdParty.class.getClassLoader());
            intent.putParcelableArrayListExtra("EXTRA_THIRD_PARTY_LIST", thirdPartyList);
            activity.startActivityForResult(intent, 2800);

        } else {
            Log.d(TAG, "start: null parameters, returning...");
        }
    }

    public static void startOptinWithCallback(Activity activity, ThirdPartyList thirdPartyList, OptinCallback optinCallback) {
        // The callback is stored even when startOptin returns early on null arguments.
        callback = optinCallback;
        startOptin(activity, thirdPartyList);
    }

    /**
     * @param context Context reference
     * @return locationmessage based on resources
     */
    public static String getLocationBody(Context context) {
        return context.getResources().getString(R.string.optin_theme_body_location);
    }

    public static String getConsentDialogBody(Context context) {
        return context.getResources().getString(R.string.consent_dialog_body_text);
    }


}

/*
 * Builds and shows a dialog asking the user to accept updated third-party terms, with a link to
 * the EULA of the first third party whose URLs are valid. Building it sets first-shown flags,
 * writes a flow marker to the default preferences, and clears the list's later and never-ask
 * states in memory. Both the accept button and the back key then save the list, mark acceptance,
 * pass the list to the listener and dismiss the dialog. The returned dialog is already showing.
 */
package com.calldorado.optin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;

public class ThirdPartyConsentDialog {
    private static final String logTag = ThirdPartyConsentDialog.class.getSimpleName();

    public static Dialog buildConsentDialog(Context context, ThirdPartyList list,
                                            boolean showAlways, ThirdPartyUpdateListener listener) {


        Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_terms_update, null));
        // A touch outside the dialog does not close it, and the key listener consumes every key,
        // so the accept button and the back key are how the user leaves.
        mDialog.setCanceledOnTouchOutside(false);


        // Layout is set only when a window exists: full parent width, wrapped height, centered.
        if (mDialog.getWindow() != null) {
            mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mDialog.getWindow().setGravity(Gravity.CENTER);
        }

        Button acceptButton = mDialog.findViewById(R.id.update_optin_accept_btn);
        TextView mTvAppName = mDialog.findViewById(R.id.update_optin_app_name);
        TextView mTvBody = mDialog.findViewById(R.id.update_optin_body);


        // When no party has valid URLs, the body shows only the plain text, with no link.
        ThirdParty chosenParty = list.getThirdPartyWithFirstValidUrls();
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(context.getString(R.string.consent_dialog_body_text));
        if (chosenParty != null) {
            sb.append(" ");
            sb.append(Utils.linkifySpan(context, null, context.getString(R.string.consent_dialog_body_text_key), chosenParty.getUrls().getEula(), "optin_more_info_eula"));
        } else {
            Log.e(logTag, "showDialog: no urls to show!");
        }
        mTvBody.setText(sb);
        // The clickable span in the body responds to taps only with LinkMovementMethod set.
        mTvBody.setMovementMethod(LinkMovementMethod.getInstance());

        ImageView mImUpdateIcon = mDialog.findViewById(R.id.update_optin_icon);
        // If the app's own icon cannot be found, the view keeps whatever image the layout gave it.
        try {
            mImUpdateIcon.setImageDrawable(context.getPackageManager().getApplicationIcon(context.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mTvAppName.setText(Utils.getAppName(context));

        Log.d(logTag, "showDialog: ");
        // The list restored from prefs is only checked for a later-consent party so that it can be
        // logged; the dialog does not change.
        ThirdParty partyWithConsentNever = ThirdPartyList.restoreListFromPref(context).getThirdPartyConsentLater();


        if (partyWithConsentNever != null) {
            Log.d(logTag, "showDialog: show never");
        }

        PreferencesManager mPreferencesManager = PreferencesManager.getInstance(context);
        // On the first showing the flag is set false, and then getAndSetFlag on the same key reads
        // false and stores true, so after this block it reads true again.
        if (mPreferencesManager.isConsentDialogUpdateShownFirst()) {
            mPreferencesManager.setConsentDialogUpdateShownFirst(false);
            mPreferencesManager.getAndSetFlag("optin_consent_dialog_update_shown_first");
        }

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // flow_key here and accepted_key in the handlers go to the default preferences file, not
        // optin_prefs.
        sp.edit().putInt("flow_key", 1).apply();

        // These states are cleared on the in-memory list only; the list reaches prefs when the
        // user accepts or presses back.
        list.setAllThirdPartiesConsentLater(false);
        list.setAllThirdPartiesConsentNeverAsk(false);

        acceptButton.setOnClickListener(v -> {

            list.setAllThirdPartiesConsentLater(false);
            list.setAllThirdPartiesConsentNeverAsk(false);
            ThirdPartyList.saveListToPref(context, list);

            // The first-acceptance stat is sent only when the stored flag reads false;
            // getAndSetFlag then also returns false and sets the flag, so later accepts skip the
            // stat.
            if (!mPreferencesManager.isConsentDialogUpdateAcceptedFirst()
                    && !mPreferencesManager.getAndSetFlag("optin_consent_dialog_update_accepted_first")) {
                Calldorado.sendStat(context, "optin_consent_dialog_update_accepted_first");
            }
            mPreferencesManager.setConsentDialogUpdateAcceptedFirst(true);
            Calldorado.sendStat(context, "optin_consent_dialog_update_accepted");

            sp.edit().putBoolean("accepted_key", true).apply();

            listener.onThirdPartiesUpdated(list);

            mDialog.dismiss();
        });

        mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is treated like accept apart from the stats sent, and it also marks
                // acceptance; returning true for every key keeps all keys from the dialog's
                // default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Calldorado.sendStat(context, "optin_consent_dialog_update_back");

                    list.setAllThirdPartiesConsentLater(false);
                    list.setAllThirdPartiesConsentNeverAsk(false);

                    ThirdPartyList.saveListToPref(context, list);

                    mPreferencesManager.setConsentDialogUpdateAcceptedFirst(true);
                    sp.edit().putBoolean("accepted_key", true).apply();

                    listener.onThirdPartiesUpdated(list);
                    mDialog.dismiss();

                }
                return true;
            }
        });

        mDialog.show();
        return mDialog;
    }

    /**
     * Called with the list after it has been saved, from either accept or back.
     */
    public interface ThirdPartyUpdateListener {
        void onThirdPartiesUpdated(ThirdPartyList newList);
    }
}

/*
 * Runs the first page of an Android opt-in flow: it shows consent text with policy links and rows
 * explaining the phone, call log and contacts permissions, then records consent and asks for those
 * permissions. setBinding must supply the view binding before setupLayout runs, since every view
 * access goes through binding5. setupLayout builds permissionGroups, wires the links and buttons,
 * and applies visibility, texts and theme colours. Tapping Continue calls onContinueClicked, then
 * requestNextPermission; each system answer arrives in onRequestPermissionsResult, which reports
 * stats and calls requestNextPermission again. Once permissionIndex passes the last group,
 * moveNext3 hands control to the activity's next page.
 */
package com.calldorado.optin.pages;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.calldorado.Calldorado;
import com.calldorado.optin.OptinActivity;
import com.calldorado.optin.OptinApi;
import com.calldorado.optin.OptinCallback;
import com.calldorado.optin.PreferencesManager;
import com.calldorado.optin.R;
import com.calldorado.optin.Utils;
import com.calldorado.optin.databinding.PageWelcomeBinding;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.LinkifyModel;
import com.calldorado.optin.model.ThirdParty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 1st page of theme
 * <p>
 * ie "Welcome to..."
 */
public class WelcomePage extends BasePage implements PagesCommunicator {
    /**
     * Serves as the log tag, as the page name returned by getPageName, and as the first argument
     * to every isNeverAskAgain call.
     */
    public static final String TAG5 = WelcomePage.class.getSimpleName();

    /**
     * Each inner list is requested as a single system prompt, in the order
     * populatePermissionGroups adds them: phone, then call log, then contacts.
     */
    private ArrayList<ArrayList<String>> permissionGroups = new ArrayList<>();
    /**
     * Index of the next group to request. requestNextPermission increments it right after issuing
     * a request, so it only grows and each group is asked at most once.
     */
    private int permissionIndex = 0;
    /**
     * Set to true by the link callback in setupLayout when one of the two parsed link texts is
     * tapped; read through getLinkClicked.
     */
    private boolean linkClicked;
    private PageWelcomeBinding binding5;
    /**
     * Filled by parseLinkTexts at the end of setupLayout. The link callback reads it only at tap
     * time, so parsing after linkifying still works.
     */
    private String firstLinkText = "";
    private String secondLinkText = "";

    @Override
    public boolean shouldShow(OptinActivity optinActivity) {
        Log.d(TAG5, "shouldShow: terms accepted: " +  OptinApi.Legality.isEulaAndPrivacyGranted(optinActivity) +
                "\n calllog: " + shouldShowCallLog() +
                "\nphone: " + shouldShowPhone() + "\ncontact: " + shouldShowContacts());
        // Example: if consent was already given and the device runs API 23 or higher, the page
        // shows only while at least one of the three permission groups can still be asked; below
        // API 23 it shows only while consent is missing.
        return (!OptinApi.Legality.isEulaAndPrivacyGranted(optinActivity) || (Build.VERSION.SDK_INT >= 23 && (shouldShowCallLog() || shouldShowPhone() || shouldShowContacts())));
    }


    /**
     * Add permissions to the permissionGroups list according to what we should show
     */
    private void populatePermissionGroups() {

        // The phone group is added first, so it is the first system prompt after Continue.
        if (shouldShowPhone()) {

            ArrayList<String> group = new ArrayList<>();

            group.add(Manifest.permission.READ_PHONE_STATE);
            group.add(Manifest.permission.CALL_PHONE);

            // ANSWER_PHONE_CALLS exists only from API 26 (O), so it is added only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                group.add(Manifest.permission.ANSWER_PHONE_CALLS);
            }

            // PROCESS_OUTGOING_CALLS is added only when Utils.hasManifestPermission reports it for
            // this app. Example: on API 28 with it declared, the group holds four permissions.
            if (Utils.hasManifestPermission(getOptinActivity(), Manifest.permission.PROCESS_OUTGOING_CALLS)) {
                group.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
            }

            permissionGroups.add(group);
        }
        // The call log group also requires READ_CALL_LOG to pass Utils.hasManifestPermission, the
        // same check shouldShowCallLog already makes.
        if (shouldShowCallLog() && Utils.hasManifestPermission(getOptinActivity(), Manifest.permission.READ_CALL_LOG)) {
            ArrayList<String> group = new ArrayList<>();
            // Marks the call log as asked as soon as the group is built, before any prompt is
            // shown.
            getPreferences().setPermissionCallLogAsked(true);

            group.add(Manifest.permission.READ_CALL_LOG);
            binding5.content22Text.setText(getString(R.string.optin_content_welcome_2_2_calllog));
            permissionGroups.add(group);
        }

        // The contacts group asks for read and write together, but only READ_CONTACTS is inspected
        // when the result comes back.
        if (shouldShowContacts()) {
            ArrayList<String> group = new ArrayList<>();
            group.add(Manifest.permission.READ_CONTACTS);
            group.add(Manifest.permission.WRITE_CONTACTS);

            permissionGroups.add(group);
        }


    }


    private void showInfoDialog(DIALOG_TYPES type) {
        // Hides the progress image while the info page sits on top; the back stack listener makes
        // it visible again once the back stack is empty.
        setProgressVisibility(View.INVISIBLE);

        BaseInfoPage page = null;

        switch (type) {
            case PHONE: {
                page = InfoPhonePage.newInstance();
                break;
            }

            case CONTACTS: {
                page = InfoContactsPage.newInstance();
                break;
            }

            // Any type other than CONTACTS falls back to the phone info page.
            default: {
                page = InfoPhonePage.newInstance();
            }
        }

        // The info page gets the same total page count, the activity, and this page as its
        // communicator before it is added through the activity.
        page.setProgress(0, getTotalPages());
        page.setOptinActivity(getOptinActivity());
        page.setPagesCommunicator(this);
        getOptinActivity().addPageFragment(page);
    }

    /**
     * Parse string "Welcome to...###First link###...###Second link###". Save the texts of the 2 links.
     */
    private void parseLinkTexts() {
        // Example: "Hi ###Privacy### and ###Terms### ok" gives firstLinkText "Privacy" and
        // secondLinkText "Terms". Each step below returns early when the next separator is
        // missing, so a string with fewer than four separators leaves one or both fields
        // unchanged.
        String text = getString(R.string.optin_content_welcome_4);
        String separator = "###";

        if (text.indexOf(separator) == -1) {
            return;
        }

        // Drops everything up to and including the first separator, so s begins with the first
        // link's text.
        String s = text.substring(text.indexOf(separator) + separator.length());

        if (s.indexOf(separator) == -1) {
            return;
        }

        firstLinkText = s.substring(0, s.indexOf(separator));

        // Skips the first link's closing separator; the next separator found opens the second
        // link.
        s = s.substring(s.indexOf(separator) + separator.length());

        if (s.indexOf(separator) == -1) {
            return;
        }

        // Moves past the second link's opening separator, so the text up to the following
        // separator is the second link.
        s = s.substring(s.indexOf(separator) + separator.length());

        if (s.indexOf(separator) == -1) {
            return;
        }

        secondLinkText = s.substring(0, s.indexOf(separator));
    }


    /**
     * Hide progress indicator and show the next page
     */
    private void moveNext3() {
        // Hides the progress image, flags a pending layout, records in preferences that the
        // welcome request happened, and asks the activity for the next page.
        Log.d(TAG5, "moveNext()");
        setProgressVisibility(View.INVISIBLE);
        binding5.themeImage.setVisibility(View.GONE);
        layoutPending = true;
        getPreferences().setOptinWelcomeRequested(true);
        getOptinActivity().showNextPage();
    }


    /**
     * Uses an empty argument Bundle; all the page's state is built later in setupLayout.
     */
    public static WelcomePage newInstance() {

        Bundle args = new Bundle();

        WelcomePage fragment = new WelcomePage();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Verify T&Cs acceptance, start request for the 1st permission on the list, if any.
     */
    private void onContinueClicked() {
        // The welcome screen callback fires on every Continue tap, before the consent check.
        if (OptinApi.callback != null) {
            OptinApi.callback.onScreenShown(OptinCallback.Screens.WELCOME_SCREEN);
        }
        // Consent is recorded only on the first tap without prior acceptance, so onStarted fires
        // at most once per acceptance.
        if (!OptinApi.Legality.isEulaAndPrivacyGranted(getOptinActivity())) {
            verifyAcceptance();
            if (OptinApi.callback != null) {
                OptinApi.callback.onStarted();
            }
        }
        // The first-time consent stat is sent only while isActivityReady returns true.
        if (isActivityReady()) {
            getOptinActivity().sendFirstStat("optin_cta_consent_first");
            getOptinActivity().sendStat("optin_cta_consent_first");
        }

        Log.d(TAG5, "layoutReady: PERMISSIONS list order: " + permissionGroups.toString());

        // Starts the permission chain. With an empty permissionGroups it goes straight to
        // moveNext3.
        requestNextPermission();
    }

    /**
     * Request the next permission group on the list, or move on when all groups were requested.
     * Sends events.
     */
    private void requestNextPermission() {
        // All groups asked, or none to ask: clear completed and leave the page.
        if (permissionIndex >= permissionGroups.size()) {
            completed = false;
            moveNext3();
            return;
        }

        // completed stays true while a system prompt is outstanding; onRequestPermissionsResult
        // clears it.
        completed = true;
        ArrayList<String> permissionGroup = permissionGroups.get(permissionIndex);
        String[] permissions = new String[permissionGroup.size()];
        permissionGroup.toArray(permissions);
        // Each group is identified by its lead permission so that the matching "requested" stats
        // are sent.
        if (permissionGroup.contains(Manifest.permission.READ_PHONE_STATE)) {
            Calldorado.sendStat(getOptinActivity(), "optin_permission_phone_requested");
            sendCalldoradoEvent("optin_notification_phone_requested");
            trackEvent("optin_notification_phone_shown_first");
        }

        if (permissionGroup.contains(Manifest.permission.READ_CONTACTS)) {
            Calldorado.sendStat(getOptinActivity(), "optin_permission_contact_requested");
            sendCalldoradoEvent("optin_notification_contacts_requested");
            trackEvent("optin_notification_contacts_shown_first");
        }

        if (permissionGroup.contains(Manifest.permission.READ_CALL_LOG)) {
            Calldorado.sendStat(getOptinActivity(), "optin_permission_calllog_requested");
            sendCalldoradoEvent("optin_notification_calllog_requested");
            trackEvent("optin_notification_calllog_shown_first");
        }

        // Request code 2801 must match the case in onRequestPermissionsResult, or the chain to the
        // next group stops.
        requestPermissions(permissions, 2801);
        // Incremented after the request, so the result handler's call to requestNextPermission
        // picks up the following group.
        permissionIndex++;
    }

    private void checkPermissions() {
        Log.d(TAG5, "checkPermissions " + permissionGroups.toString());

        // Despite its name, this only sends "intro shown" stats. The call log variant is sent when
        // READ_CALL_LOG passes Utils.hasManifestPermission.
        if (Utils.hasManifestPermission(getOptinActivity(), Manifest.permission.READ_CALL_LOG)) {
            Calldorado.sendStat(getOptinActivity(), "optin_screen_intro_shown_calllog");
        }
        Calldorado.sendStat(getOptinActivity(), "optin_screen_intro_shown");
        // The consent-shown stats go out only when Utils.isFirstOpen is true.
        if (Utils.isFirstOpen(getOptinActivity())) {
            getOptinActivity().sendFirstStat("optin_screen_consent_shown_first");
            getOptinActivity().sendStat("optin_screen_consent_shown_first");

            // Below API 23 there is no runtime prompt, so first open is also reported as granted
            // by default.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Calldorado.sendStat(getOptinActivity(), "optin_permission_granted_by_default");
                getOptinActivity().sendStat("optin_permission_granted_by_default");
            }

        }

        sendCalldoradoEvent("optin_notification_intro_shown");
    }

    private void registerBackStackListener() {
        getFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // The null check covers the fragment being detached when the callback runs. An
                // empty back stack means no info page remains on top, so progress is shown again.
                if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() == 0) {
                    setProgressVisibility(View.VISIBLE);

                }
            }
        });
    }


    private void setupTexts() {

        // These texts are set before applyThemeStyling, which replaces the header, phone and
        // contacts titles with the Utils-provided ones.
        binding5.content22Text.setText(R.string.optin_theme_title_phone);
        binding5.content32Text.setText(R.string.optin_theme_title_contacts);
        binding5.headerText.setText(getString(R.string.optin_theme_header_phone));

        Log.d(TAG5, "View: " + binding5.content22Text.getTag().toString() + " String: " + binding5.content22Text.getText());
        Log.d(TAG5, "View: " + binding5.content32Text.getId() + " String: " + binding5.content32Text.getText());
        Log.d(TAG5, "View: " + binding5.headerText.getId() + " String: " + binding5.headerText.getText());
    }


    /**
     * The theme image doubles as the progress indicator throughout this page.
     */
    private void setProgressVisibility(int visibility) {
        binding5.themeImage.setVisibility(visibility);
    }

    private void setupViewsVisibility() {
        // With consent already given, the consent text and its links are hidden.
        if (OptinApi.Legality.isEulaAndPrivacyGranted(getOptinActivity())) {

            Log.d(TAG5, "setupViewsVisibility: Terms accepted");
            binding5.content4Text.setVisibility(View.GONE);
        }

        // When contacts can't be asked, both the contacts title and its more-info link are hidden.
        if (!shouldShowContacts()) {

            Log.d(TAG5, "setupViewsVisibility: Should not show contacts");
            binding5.contentMore2Text.setVisibility(View.GONE);

            binding5.content32Text.setVisibility(View.GONE);
        }

        // The phone row covers both phone and call log, so it hides only when neither can be
        // asked.
        if (!shouldShowCallLog() && !shouldShowPhone()) {

            Log.d(TAG5, "setupViewsVisibility: Should not show phone");
            binding5.contentMore1Text.setVisibility(View.GONE);

            binding5.content22Text.setVisibility(View.GONE);

        }

        // The intro text hides only when no group remains to ask.
        if (!shouldShowContacts() && !shouldShowPhone() && !shouldShowCallLog()) {
            Log.d(TAG5, "setupViewsVisibility: Should not show call log");
            binding5.content1Text.setVisibility(View.GONE);
        }
    }

    /**
     * True only when READ_CALL_LOG passes Utils.hasManifestPermission, is not yet granted, and
     * isNeverAskAgain returns false for it.
     */
    private boolean shouldShowCallLog() {
        return Utils.hasManifestPermission(getOptinActivity(), Manifest.permission.READ_CALL_LOG) &&
                !isPermissionGranted(Manifest.permission.READ_CALL_LOG) &&
                !isNeverAskAgain(TAG5, Manifest.permission.READ_CALL_LOG);
    }

    /**
     * True when READ_CONTACTS is neither granted nor flagged by isNeverAskAgain; WRITE_CONTACTS is
     * not checked.
     */
    private boolean shouldShowContacts() {
        return !isPermissionGranted(Manifest.permission.READ_CONTACTS) &&
                !isNeverAskAgain(TAG5, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Based only on READ_PHONE_STATE; the other phone group permissions do not affect the result.
     */
    private boolean shouldShowPhone() {
        Log.d(TAG5, "shouldShowPhone: granted: " + isPermissionGranted(Manifest.permission.READ_PHONE_STATE) +
                "\nneverask: " + isNeverAskAgain(TAG5, Manifest.permission.READ_PHONE_STATE));
        return !isPermissionGranted(Manifest.permission.READ_PHONE_STATE) &&
                !isNeverAskAgain(TAG5, Manifest.permission.READ_PHONE_STATE);
    }


    private void showConsentRequiredDialog() {

        // Shown from handleBack while consent has not been given.
        final Dialog dialog = new Dialog(getOptinActivity(), R.style.CustomDialogTheme);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        // Example: on a 1080 px wide screen at density 3, 48 dp is 144 px, so the dialog is 936 px
        // wide.
        int dialogWidth = Utils.getScreenWidth(getOptinActivity())
                - Utils.dpToPx(getOptinActivity(), 48);


        dialog.setContentView(LayoutInflater.from(getOptinActivity()).inflate(R.layout.optin_dialog_consent_required, null));
        // Tapping outside closes the dialog; only the back key is handled by the key listener
        // below.
        dialog.setCanceledOnTouchOutside(true);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        Button btn = dialog.findViewById(R.id.optin_consent_dialog_reuired_btn);
        TextView content = dialog.findViewById(R.id.optin_consent_dialog_reuired_content);
        AppCompatImageView ic = dialog.findViewById(R.id.optin_consent_dialog_reuired_ic);

        btn.setTextColor(Utils.getContentColor(getContext()));
        content.setTextColor(Utils.getContentColor(getContext()));

        Drawable mDrawable = ic.getDrawable();
        Utils.applyLightingFilter(mDrawable, getResources().getColor(R.color.optin_theme_accent_color));
        ic.setImageDrawable(mDrawable);

        // The button only closes the dialog; it does not record consent.
        btn.setOnClickListener(v -> dialog.dismiss());

        // Returns true for every key, so all key events are consumed; back additionally dismisses
        // the dialog.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return true;
            }
        });


        dialog.show();
    }


    /**
     * Set all third parties acceptance to true and accept the privacy policy and EULA conditions
     */
    private void verifyAcceptance() {
        Log.d(WelcomePage.TAG5, "verifyAcceptance: ");


        // Marks every third party as accepted on the activity's list before it is saved to
        // preferences below.
        getOptinActivity().getThirdPartyList().setAllThirdPartiesAcceptance(true);

        // Terms and third parties are recorded as accepted in the opt-in preferences.
        PreferencesManager pm = PreferencesManager.getInstance(getOptinActivity());
        pm.setTermsAccepted(true);
        pm.setThirdPartiesAccepted(true);


        // Persists the updated list so the acceptance survives a restart.
        ThirdPartyList.saveListToPref(getOptinActivity(), getOptinActivity().getThirdPartyList());

        // Reports both privacy policy and EULA as accepted to the Calldorado SDK in one call.
        Map<Calldorado.Condition, Boolean> tmp = new HashMap<>();
        tmp.put(Calldorado.Condition.PRIVACY_POLICY, true);
        tmp.put(Calldorado.Condition.EULA, true);
        Calldorado.acceptConditions(getContext(), tmp);
    }

    public boolean getLinkClicked() {
        return linkClicked;
    }

    public void setLinkClicked(boolean linkClicked) {
        this.linkClicked = linkClicked;
    }

    public void applyThemeStyling() {
        // The first entry of the header colour list is cast to Integer for the header text colour.
        binding5.headerText.setTextColor(((Integer) Utils.getHeaderColors(getContext()).get(0)).intValue());
        int color = Utils.getBodyTextColor(getContext());
        binding5.content22Text.setTextColor(color);
        binding5.content32Text.setTextColor(color);
        binding5.content1Text.setTextColor(Utils.getContentColor(getContext()));
        binding5.content4Text.setTextColor(Utils.getContentColor(getContext()));
        binding5.content5Button.setTextColor(Utils.getCtaTextColor(getContext()));
        int btnColor = Utils.getPrimaryColor(getContext());
        // Both more-info links use the primary colour.
        binding5.contentMore1Text.setTextColor(btnColor);
        binding5.contentMore2Text.setTextColor(btnColor);

        // These texts replace the ones set in setupTexts.
        binding5.headerText.setText(Utils.getHeaderText(getContext()));
        binding5.content1Text.setText(Utils.getContentText(getContext()));
        binding5.content22Text.setText(Utils.getPhoneTitle(getContext()));
        binding5.content32Text.setText(Utils.getContactsTitle(getContext()));
    }

    @Override
    public boolean handleBack() {
        Log.d(TAG5, "back: ");

        // Once consent is recorded, the page reports back as not handled; otherwise it shows the
        // consent dialog and reports back as handled.
        if(OptinApi.Legality.isEulaAndPrivacyGranted(getContext())) {
            return false;
        }
        showConsentRequiredDialog();
        return true;
    }

    @Override
    public String getPageName() {
        return TAG5;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.d(TAG5, "onRequestPermissionsResult requestCode = " + requestCode
                + ",\npermissions = " + Arrays.toString(permissions)
                + ",\ngrantResults = " + Arrays.toString(grantResults));

        // Clears the pending flag set in requestNextPermission before the results are processed.
        completed = false;


        switch (requestCode) {
            case 2801: {
                Log.d(TAG5, "onRequestPermissionsResult: shouldShowRequestPermissionRationale = " + ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), Manifest.permission.READ_PHONE_STATE));

                // Only the three lead permissions are inspected; the others in a group, such as
                // CALL_PHONE or WRITE_CONTACTS, are skipped.
                for (String permission : permissions) {
                    if (Manifest.permission.READ_PHONE_STATE.equalsIgnoreCase(permission)) {

                        // Zero is PackageManager.PERMISSION_GRANTED. The current state is read
                        // instead of grantResults.
                        if (ContextCompat.checkSelfPermission(getOptinActivity(), permission) == 0) {
                            Log.d(TAG5, "onRequestPermissionsResult: StatConstants.optin_web_phone_accept");
                            Calldorado.sendStat(getOptinActivity(), "optin_permission_phone_accepted");
                            sendCalldoradoEvent("optin_notification_phone_accepted");
                            trackEvent("optin_notification_phone_accepted_first");
                            getOptinActivity().sendStat("optin_permission_phone_accepted");

                            if (isActivityReady()) {
                                Log.d(TAG5, "onRequestPermissionsResult: StatConstants.first_phone_accept");
                                getOptinActivity().sendFirstStat("optin_permission_phone_accepted_first");
                                getOptinActivity().sendStat("optin_permission_phone_accepted_first");
                            }

                            Utils.sendFirebaseEvent(getOptinActivity(), "cdo_phone_accepted", "phone permission accepted in optin");

                            // notifyStatus gets 0 for granted, 1 for denied while a rationale may
                            // still be shown, and 2 for denied without one.
                            notifyStatus(Manifest.permission.READ_PHONE_STATE, 0);
                        } else {
                            Log.d(TAG5, "onRequestPermissionsResult: StatConstants.optin_web_phone_deny");
                            // After a denial, a true rationale means the user can still be asked
                            // again (status 1); false is treated as "never ask again" (status 2).
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE)) {
                                Calldorado.sendStat(getOptinActivity(), "optin_permission_phone_denied");
                                sendCalldoradoEvent("optin_notification_phone_denied");
                                // After a plain denial, the activity's back-pressed flag is set;
                                // the never-ask branch leaves it unchanged.
                                getOptinActivity().setBackPressed(true);

                                notifyStatus(Manifest.permission.READ_PHONE_STATE, 1);
                            } else {
                                Calldorado.sendStat(getOptinActivity(), "optin_permission_phone_neverask");
                                sendCalldoradoEvent("optin_notification_phone_neverask");

                                notifyStatus(Manifest.permission.READ_PHONE_STATE, 2);

                            }
                        }
                    } else if (Manifest.permission.READ_CONTACTS.equalsIgnoreCase(permission)) {

                        // Same flow as the phone branch, except that no activity stat or Firebase
                        // event is sent on grant.
                        if (ContextCompat.checkSelfPermission(getOptinActivity(), permission) == 0) {
                            Log.d(TAG5, "onRequestPermissionsResult: StatConstants.optin_web_contacts_accept");
                            Calldorado.sendStat(getOptinActivity(), "optin_permission_contacts_accepted");
                            sendCalldoradoEvent("optin_notification_contacts_accepted");
                            trackEvent("optin_notification_contacts_accepted_first");
                            if (isActivityReady()) {
                                Log.d(TAG5, "onRequestPermissionsResult: StatConstants.first_contacts_accept");
                                getOptinActivity().sendFirstStat("optin_permission_contacts_accepted_first");
                                getOptinActivity().sendStat("optin_permission_contacts_accepted_first");
                            }


                            notifyStatus(Manifest.permission.READ_CONTACTS, 0);
                        } else {
                            Log.d(TAG5, "onRequestPermissionsResult: StatConstants.optin_web_contacts_deny");
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                                Calldorado.sendStat(getOptinActivity(), "optin_permission_contacts_denied");
                                sendCalldoradoEvent("optin_notification_contacts_denied");
                                getOptinActivity().setBackPressed(true);

                                notifyStatus(Manifest.permission.READ_CONTACTS, 1);
                            } else {
                                Calldorado.sendStat(getOptinActivity(), "optin_permission_contacts_neverask");
                                sendCalldoradoEvent("optin_notification_contacts_neverask");

                                notifyStatus(Manifest.permission.READ_CONTACTS, 2);
                            }
                        }
                    } else if (Manifest.permission.READ_CALL_LOG.equalsIgnoreCase(permission)) {

                        // Call log grants and denials follow the contacts pattern with their own
                        // stat names.
                        if (ContextCompat.checkSelfPermission(getOptinActivity(), permission) == 0) {
                            Log.d(TAG5, "onRequestPermissionsResult: StatConstants.");
                            Calldorado.sendStat(getOptinActivity(), "optin_permission_calllog_accepted");
                            sendCalldoradoEvent("optin_notification_calllog_accepted");
                            trackEvent("optin_notification_calllog_accepted_first");

                            if (isActivityReady()) {
                                Log.d(TAG5, "onRequestPermissionsResult: StatConstants.FIRST_CALLLOG_ACCEPT");

                                getOptinActivity().sendFirstStat("optin_permission_calllog_accepted_first");
                                getOptinActivity().sendStat("optin_permission_calllog_accepted_first");
                            }

                            notifyStatus(Manifest.permission.READ_CALL_LOG, 0);
                        } else {
                            Log.d(TAG5, "onRequestPermissionsResult: StatConstants.");
                            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CALL_LOG)) {
                                Calldorado.sendStat(getOptinActivity(), "optin_permission_calllog_denied");
                                sendCalldoradoEvent("optin_notification_calllog_denied");
                                getOptinActivity().setBackPressed(true);

                                notifyStatus(Manifest.permission.READ_CALL_LOG, 1);
                            } else {
                                Calldorado.sendStat(getOptinActivity(), "optin_permission_calllog_neverask");
                                sendCalldoradoEvent("optin_notification_calllog_neverask");

                                notifyStatus(Manifest.permission.READ_CALL_LOG, 2);
                            }
                        }

                    }
                }


                Log.d(TAG5, "onRequestPermissionsResult: welcomeReqFirst = " + getPreferences().isOptinWelcomeRequested() + ", sholdShowRationale =  " + ActivityCompat.shouldShowRequestPermissionRationale(getOptinActivity(), Manifest.permission.READ_PHONE_STATE));
                // Moves on to the next group, or leaves the page when all have been asked.
                requestNextPermission();
            }
            break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG5, "onResume: ranAnimationIn=" + initialized);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG5, "onStart: ranAnimationIn=" + initialized + ", pageMoving = " + layoutPending
        );
    }

    @Override
    public void onPageHidden() {

    }

    @Override
    protected void setBinding(Object binding) {
        // Any other binding type is ignored and leaves binding5 unchanged.
        if (binding instanceof PageWelcomeBinding)
            binding5 = (PageWelcomeBinding) binding;
    }

    @Override
    protected void setupLayout(View view) {
        Log.d(TAG5, "layoutCreated()");



        // The phone info link also sends the call log stat when READ_CALL_LOG passes
        // Utils.hasManifestPermission.
        binding5.contentMore1Text.setOnClickListener(v -> {
            showInfoDialog(DIALOG_TYPES.PHONE);
            Calldorado.sendStat(getOptinActivity(), "optin_more_info_phone");
            if (Utils.hasManifestPermission(getOptinActivity(), Manifest.permission.READ_CALL_LOG)) {
                Calldorado.sendStat(getOptinActivity(), "optin_more_info_calllog");
            }
        });

        binding5.contentMore2Text.setOnClickListener(v -> {
            showInfoDialog(DIALOG_TYPES.CONTACTS);
            Calldorado.sendStat(getOptinActivity(), "optin_more_info_contacts");
        });

        // Links are built only when a third party with valid URLs exists; otherwise the consent
        // text stays plain.
        if (getOptinActivity() != null && getOptinActivity().getThirdPartyList() != null) {
            ThirdParty thirdParty = getOptinActivity().getThirdPartyList().getThirdPartyWithFirstValidUrls();
            if (thirdParty != null) {

                // Each model uses "###" as its marker; the URLs come from the first third party
                // with valid URLs.
                LinkifyModel privacy = new LinkifyModel("###",
                        thirdParty.getUrls().getPrivacyPolicy(), "optin_more_info_privacy");

                LinkifyModel eula = new LinkifyModel("###",
                        thirdParty.getUrls().getEula(), "optin_more_info_eula");

                LinkifyModel data = new LinkifyModel("###",
                        "optin_more_info_data", "optin_more_info_data");

                // The plain text is read back from the view, still holding its "###" markers,
                // before linkifying.
                String html = binding5.content4Text.getText().toString();

                // CCPA users, or those with the CCPA test flag, get an extra marked link appended
                // on a new line, plus the CCPA stats.
                if (Utils.isCcpaUser(getOptinActivity(), false) || getPreferences().isCcpaTestEnabled()) {
                    html += "\n###Do not sell my info###";
                    if(isActivityReady()) {
                        Calldorado.sendStat(getOptinActivity(), "optin_ccpa_shown_first");
                    }
                    Calldorado.sendStat(getOptinActivity(), "optin_ccpa_shown");
                }


                // Only taps on the two parsed link texts set linkClicked. The texts are read at
                // tap time, after parseLinkTexts has run.
                Utils.LinkifyClickCallback callback = text -> {
                    if (text.equals(firstLinkText) || text.equals(secondLinkText)) {
                        setLinkClicked(true);
                    }
                };

                binding5.content4Text.setText(Utils.linkifyText(getOptinActivity(), callback, html, privacy, eula, data));
                // LinkMovementMethod makes the spans clickable, and the transparent highlight
                // removes the tap flash.
                binding5.content4Text.setMovementMethod(LinkMovementMethod.getInstance());
                binding5.content4Text.setHighlightColor(Color.TRANSPARENT);
            }
        }

        // Everything from here on uses the activity, so it is skipped when none is attached.
        if (getOptinActivity() != null) {
            populatePermissionGroups();
            binding5.content5Button.setOnClickListener(v -> {
                // The button is disabled before the request chain starts, so a second tap cannot
                // start it again.
                binding5.content5Button.setEnabled(false);
                onContinueClicked();
            });
            checkPermissions();
            setupViewsVisibility();
            registerBackStackListener();
            setupTexts();
            applyThemeStyling();
            // Progress is made visible last, after the theme and texts are in place.
            setProgressVisibility(View.VISIBLE);

            parseLinkTexts();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.page_welcome;
    }

    /**
     * Selects which info page showInfoDialog opens.
     */
    public enum DIALOG_TYPES {
        PHONE,
        CONTACTS
    }
}

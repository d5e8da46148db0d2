/*
 * Runs the opt-in flow as a fragment activity. onCreate copies legal acceptance into preferences
 * and builds the ordered page list from the remote-config screen order. showNextPage then shows
 * one page at a time, advancing pageIndex and skipping any page whose shouldShow is false. A
 * third-party consent dialog can be layered on top once the opt-in has a shown timestamp and
 * stored consent is incomplete or the passed list differs from the stored one. Back, running out
 * of pages, the battery-optimization result, consent accepted after the last page and onDestroy
 * all end in finishOptin, which builds the result intent, fires the static callback and finishes.
 */
package com.calldorado.optin;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.calldorado.Calldorado;
import com.calldorado.optin.helperInterfaces.PermissionLogicHandlerInterface;
import com.calldorado.optin.lists.PageList;
import com.calldorado.optin.lists.ThirdPartyList;
import com.calldorado.optin.model.ThirdParty;
import com.calldorado.optin.pages.BasePage;
import com.calldorado.optin.pages.ChinesePage;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;
import com.calldorado.optin.pages.WelcomePage;
import com.calldorado.optin.progressbar.StateProgressBar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Map;

/**
 * Registered as the remote-config listener in startOptinFlow2, so a later config fetch lands in
 * onConfigFetched and may rebuild the page list.
 */
public class OptinActivity extends androidx.fragment.app.FragmentActivity implements PermissionLogicHandlerInterface, PreferencesManager.FirebaseRemoteConfigListener {
    /**
     * Each value reaches the caller as its toString() in the "drop_out_source" result extra, so
     * renaming a constant changes what callers receive.
     */
    public enum ActivityFinishingSource {
        ON_DESTROY,
        ON_BACK,
        BY_PAGE,
        /**
         * User clicked a button in the ThirdPartyConsentDialog
         */
        BY_CONSENT_UPDATE,
        /**
         * Used when the consent dialog is accepted after every page has already been passed.
         */
        BY_REOPTIN,
        /**
         * Used by onActivityResult for the battery-optimization request, whatever its result code.
         */
        BY_BATTERY_OPTIMIZATION
    }

    private static final String TAG = OptinActivity.class.getSimpleName();

    /**
     * Index of the next page in pageList to consider. After the first page is shown it is 1. Other
     * code reads it: onConfigFetched stops rebuilding at 2 or more, the consent listener finishes
     * only at pageList.size() or more, and finishOptin fires the callback only when it is not 0.
     */
    private int pageIndex = 0;
    private PageList pageList = new PageList();
    /**
     * Set as the first step of finishOptin. onDestroy reads it so that a finish already requested
     * is not reported a second time as ON_DESTROY.
     */
    private boolean finishRequested = false;
    private PreferencesManager preferencesManager;
    private boolean finishCalled = false;
    private FirebaseAnalytics analytics;
    private StateProgressBar progressBar;
    /**
     * Set by onBackPressed or by pages through setBackPressed. updateNotification posts the
     * permission notification only when this is true.
     */
    private boolean backPressed = false;
    /**
     * Read once in onCreate from preferences. The stored flag is then cleared, so only this launch
     * counts as coming from the notification.
     */
    private boolean fromNotification = false;
    /**
     * Kept so onPause can tell whether the user left while the dialog was still showing.
     */
    private Dialog consentDialog;
    /**
     * Parsed from the launching intent in onCreate. It must be set before updatePartners,
     * migrateBrokenUsers and the consent check all use it.
     */
    private ThirdPartyList thirdPartyList;
    /**
     * Parent for pages added through addPageFragment. It is looked up in startOptinFlow2 and again
     * by ensureContainer if it is still null.
     */
    private ConstraintLayout popupContainer;


    /**
     * Shows the third party consent dialog; accepting it grants consent to all third parties
     *
     * @param thirdPartyList the third parties to ask consent for
     * @param optin          true if the user is currently going through optin
     * @return the consent dialog
     */
    private Dialog showConsentDialog(final ThirdPartyList thirdPartyList, final boolean optin) {
        return ThirdPartyConsentDialog.buildConsentDialog(this, thirdPartyList, optin, new ThirdPartyConsentDialog.ThirdPartyUpdateListener() {

            @Override
            public void onThirdPartiesUpdated(ThirdPartyList tpList) {
                Log.d(TAG, "onAccepted: ");
                // Consent is recorded first, so the result that finishOptin builds from the stored
                // list carries it.
                tpList.setAllThirdPartiesAcceptance(true);
                ThirdPartyList.saveListToPref(OptinActivity.this, tpList);
                // Consent is saved whether or not this branch runs, but opt-in ends only when no
                // pages remain. For example, with three pages and pageIndex 1 (first page shown),
                // accepting leaves the flow running.
                if (pageIndex >= pageList.size()) {
                    finishOptin(ActivityFinishingSource.BY_REOPTIN, RESULT_OK, TAG + "'s consent dialog onAccepted()");
                }
            }

        });
    }


    /**
     * Needs the preferencesManager field set beforehand, because loadPages runs onConfigFetched,
     * which reads that field rather than the local declared below.
     */
    private void startOptinFlow2() {
        Log.d(TAG, "startOptinFlow()");
        popupContainer = (ConstraintLayout) findViewById(R.id.popup_container);
        progressBar = findViewById(R.id.optin_progress_bar);
        loadPages();

        final PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
        preferencesManager.setFirebaseListener(OptinActivity.this);
        // A timestamp of 0 means opt-in was never shown, so a first run always passes this check
        // regardless of the interval.
        if (preferencesManager.isTimeIntervalPastOptin() || preferencesManager.getOptinShownTimestamp() == 0) {
            // showNextPage returns false only when pageIndex passed the end of pageList without
            // any page being shown.
            if (!showNextPage()) {
                finishOptin(ActivityFinishingSource.ON_DESTROY, Activity.RESULT_CANCELED, "");
            } else {


                // The timestamp and count are recorded only after a page is actually shown, so the
                // interval check above measures from the last real display.
                preferencesManager.setOptinShownTimestamp(System.currentTimeMillis());
                preferencesManager.incrementOptinCount();

                // The first-shown stat is gated by the stored optin_shown_first flag. The plain
                // optin_shown event below is sent on every display, both as a library stat and to
                // Firebase Analytics.
                if (!preferencesManager.getAndSetFlag("optin_shown_first")) {
                    Log.d(TAG, "onCreate: StatConstants.FIRST_OPTIN_SHOWN recorded");
                    sendStat("optin_shown_first");

                    sendFirstStat("optin_shown_first");
                }
                Log.d(TAG, "onCreate: StatConstants.OPTIN_SCREEN ");
                Calldorado.sendStat(this, "optin_shown");
                sendStat("optin_shown");
            }

        } else {
            // optin conditions are not met
            finishOptin(ActivityFinishingSource.ON_DESTROY, Activity.RESULT_CANCELED, "");
        }

    }


    /**
     * Shows the page with the given name, using the given animation type
     *
     * @param page_name     name of the page to show
     * @param animationtype 1 slides the page in, 2 fades the old one out, anything else has no animation
     */

    private void showPage(String page_name, int animationtype) {
        if (animationtype == 1) {
            int enter = R.anim.enter_left_to_right;
            int enter2 = R.anim.enter_right_to_left;
            int exit = R.anim.exit_left_to_right;
            int exit2 = R.anim.exit_right_to_left;

            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();

            // Argument order is enter, exit, popEnter, popExit. Forward navigation slides both
            // pages right-to-left, and popping reverses to left-to-right.
            transaction.setCustomAnimations(enter2, exit2, enter, exit);
            transaction.replace(R.id.fragment_container,
                    pageList.findPageByName(page_name));
            transaction.commit();
        } else if (animationtype == 2) {
            int anim = R.anim.optin_fade_out;
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            // Only the exit and pop-enter slots get the fade. The 0 entries leave the entering
            // page and the pop-exit without animation.
            transaction.setCustomAnimations(0, anim, anim, 0);
            transaction.replace(R.id.fragment_container,
                    pageList.findPageByName(page_name));
            transaction.commit();
        } else {

            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.replace(R.id.fragment_container,
                    pageList.findPageByName(page_name));
            transaction.commit();
        }


    }


    public void setBackPressed(boolean backPressed) {
        this.backPressed = backPressed;
    }

    /**
     * Unlike showPage, this adds into popupContainer on top of the current page and pushes a
     * back-stack entry under the page name. getTopPage depends on that count, and popupContainer
     * must be non-null here.
     */
    public void addPageFragment(BasePage f) {
        final androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(popupContainer.getId(), f, f.getPageName());
        ft.addToBackStack(f.getPageName());
        ft.commit();
    }


    @Override
    public void onConfigFetched() {
        // Once two or more page indices have been consumed, a late config no longer reorders the
        // flow. At pageIndex 1 the list is still cleared and rebuilt, and the next page shown is
        // whatever now sits at index 1 of the new order.
        if (pageIndex >= 2) {
            Log.d(TAG, "onConfigFetched: " + pageIndex);
            return;
        }

        ArrayList<String> l;
        // Android 10 (Q) and later read a separate screen order from preferences.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            l = preferencesManager.getScreenOrderQ();
        } else {
            l = preferencesManager.getScreenOrder();
        }

        Log.d(TAG, "gotConfig: " + l);
        pageList.clear();
        for (String s : l) {
            BasePage pageToAdd = null;

            // Names outside these four leave pageToAdd null, so the entry is silently dropped.
            switch (s) {
                case "WelcomePage": {
                    pageToAdd = WelcomePage.newInstance();
                    break;
                }
                case "LocationPage": {
                    pageToAdd = LocationPage.newInstance();
                    break;
                }
                case "OverlayPage": {
                    pageToAdd = OverlayPage.newInstance();
                    break;
                }
                case "ChinesePage": {
                    pageToAdd = ChinesePage.newInstance();
                    break;
                }
            }

            if (pageToAdd != null) {
                pageToAdd.setOptinActivity(this);
                // Pages filtered out here never enter the list. Pages kept here are asked
                // shouldShow again by showNextPage when their turn comes.
                if (pageToAdd.shouldShow(this)) {
                    // Appending at size() keeps the configured order.
                    pageList.add(pageList.size(), pageToAdd);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult: ");
        if (requestCode == 59732) {
            //REQUEST_CODE_DISABLE_OPTIMIZATION
            if (resultCode == Activity.RESULT_OK) {
                //Battery optimization disabled
                Calldorado.sendStat(this, "optin_permission_battery_optimized_off");
                Log.d(TAG, "onActivityResult: BatteryOptimizations disabled, yay!");
            } else {
                //Battery optimization enabled
                Calldorado.sendStat(this, "optin_permission_battery_optimized_on");
                Log.d(TAG, "onActivityResult: BatteryOptimizations enabled.. :-(");
            }
            // Both outcomes end opt-in with RESULT_OK. Only the stat sent above differs.
            finishOptin(ActivityFinishingSource.BY_BATTERY_OPTIMIZATION, RESULT_OK, TAG + "'s onActivityResult()");
        }
    }

    @Override
    public void onBackPressed() {
        if (getTopPage() != null) {

            String pageOnTopTag = getTopPage().getPageName();
            Log.d(TAG, "onBackPressed() pageOnTopTag = " + pageOnTopTag + ", count = " + getSupportFragmentManager().getBackStackEntryCount());
            BasePage fragment = getTopPage();
            if (fragment != null) {
                // The top page gets the first chance; returning true consumes the back press
                // entirely.
                if (fragment.handleBack()) {
                    return;
                }
            }

            this.backPressed = true;
            // Finishes only when the back stack is empty, meaning no popup page added through
            // addPageFragment is open. The top page name is passed as the log label.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                Log.d(TAG, "onBackPressed() back from " + pageOnTopTag);
                Calldorado.sendStat(this, "optin_click_back");
                finishOptin(ActivityFinishingSource.ON_BACK, RESULT_CANCELED, pageOnTopTag);
                popBackStack();

            }
        } else {
            Log.d(TAG, "onBackPressed() getTopPage is null");
            Calldorado.sendStat(this, "optin_click_back");
            finishOptin(ActivityFinishingSource.ON_BACK, RESULT_CANCELED, TAG);
            popBackStack();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate()");
        // Order matters: the field must be set before updatePartners and startOptinFlow2, which
        // reach it through updatePartners and onConfigFetched.
        setContentView(R.layout.activity_optin);
        Utils.isCcpaUser(this, true);
        preferencesManager = PreferencesManager.getInstance(this);
        preferencesManager.initRemoteConfig();
        analytics = FirebaseAnalytics.getInstance(this);
        thirdPartyList = Utils.parseThirdPartyList(getIntent());
        updatePartners();
        // Static marker read through OptinApi.isActive(), cleared again in onDestroy.
        OptinApi.isActive = true;
        checkFromNotification();

        syncLegalityFromCalldorado();

        startOptinFlow2();

        // Runs before the stored list is restored below, so a migrated all-accepted list is what
        // the consent check sees.
        migrateBrokenUsers();
        ThirdPartyList thirdPartyListPrefs = ThirdPartyList.restoreListFromPref(this);

        // startOptinFlow2 sets the shown timestamp whenever it shows a page, so even a first-ever
        // run can reach the dialog if stored consent is incomplete or the lists compare true.
        if (preferencesManager.getOptinShownTimestamp() != 0 && (!thirdPartyListPrefs.hasConsentFromAllThirdParty() || Utils.compareThirdPartyLists(this, thirdPartyList))) {
            Log.d(TAG, "onCreate: Show consent dialog");
            preferencesManager.setNewConsentTimestamp(System.currentTimeMillis());
            // Removes the page startOptinFlow2 just showed, so only the dialog is left in front.
            ensureContainer();
            consentDialog = showConsentDialog(thirdPartyList, true);
        }

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy()");
        OptinApi.isActive = false;
        // The closed flag is written on every destroy, including after a normal finishOptin.
        PreferencesManager.getInstance(this).setOptinClosed(true);

        String pageOnTopTag = null;
        if (getTopPage() != null) {
            pageOnTopTag = getTopPage().getPageName();
        }

        Log.d(TAG, "onDestroy: getPageOnTop() is valid = " + (getTopPage() != null) + ", finishedCalled = " + finishCalled + ", nameOnTop = " + pageOnTopTag);
        if (!finishCalled) {
            Log.d(TAG, "onDestroy: finished not called, reporting back from onDestroy");
            // Covers destruction with no finish requested earlier, reporting it as a canceled
            // ON_DESTROY result.
            if (!finishRequested) {

                finishOptin(ActivityFinishingSource.ON_DESTROY, RESULT_CANCELED, TAG);
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {

        // Leaving while the dialog is up counts as choosing to decide later. The first third party
        // still needing consent is marked for later, then the postponed flag and the list are
        // saved.
        if (consentDialog != null && consentDialog.isShowing()) {
            ThirdParty needsConstent = Utils.getThirdPartyNeedingConsent(this, thirdPartyList);
            if (needsConstent != null) {
                needsConstent.setConsentLater(true);
            } else {

                if (preferencesManager.isRaltaTiaEnabled()) {
                    // With no third party left needing consent, the RaltaTia entry is marked for
                    // later instead, and only if RaltaTia is enabled.
                    thirdPartyList.getThirdPartyByName(ThirdPartyConstants.Providers.OPEN_SIGNAL.toString()).setConsentLater(true);
                }
                Log.d(TAG, "showDialog: laterBtn thirdPartyNeedsConsent is null");
            }
            // Runs in both branches, so the list is saved even when nothing was marked for later.
            preferencesManager.setConsentPostponed(true);
            ThirdPartyList.saveListToPref(this, thirdPartyList);

        }

        BasePage fragment = getTopPage();

        if (fragment != null) {
            String pageName = fragment.getPageName();
            if (pageName != null) {
                // Away stats are sent only for pages not yet completed. Each check matches the
                // page name and confirms the page type before casting.
                if (!fragment.isCompleted()) {
                    Log.d(TAG, "onPause: Adding away stat because for = " + pageName);
                    if (pageName.equals(WelcomePage.TAG5)) {
                        if (fragment instanceof WelcomePage) {
                            if (!((WelcomePage) fragment).getLinkClicked()) {
                                // A link click suppresses this pause's stat. The flag is reset
                                // right after, so the next pause is judged on its own.
                                Calldorado.sendStat(this, "optin_screen_intro_away");
                            }
                            ((WelcomePage) fragment).setLinkClicked(false);
                        }
                    } else if (pageName.equals(LocationPage.TAG3)) {
                        if (fragment instanceof LocationPage) {
                            if (!((LocationPage) fragment).isLinkClicked()) {
                                Calldorado.sendStat(this, "optin_screen_location_away");
                            }
                            ((LocationPage) fragment).setLinkClicked(false);
                        }
                    } else if (pageName.equals(OverlayPage.TAG4)) {
                        if (fragment instanceof OverlayPage) {
                            // No away stat is sent while an overlay request is in progress.
                            if (((OverlayPage) fragment).isOverlayRequested()) {
                                //no stat
                            } else {
                                Calldorado.sendStat(this, "optin_screen_overlay_away");
                            }
                        }
                    } else if (pageName.equals(ChinesePage.TAG2)) {
                        Calldorado.sendStat(this, "optin_screen_chinese_away");
                    }
                }

            }

        }


        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    public void finishOptin(ActivityFinishingSource source, int resultCode, String spontaneously) {
        finishRequested = true;

        // The spontaneously argument is used only in this log line.
        Log.d(TAG, "finishing optin from " + spontaneously + ", status OK = " + (resultCode == RESULT_OK) + ", source = " + source.toString());


        Intent data = new Intent();
        if (getTopPage() != null) {
            // Left out when no fragment exists, so callers must handle a missing drop_out_step.
            data.putExtra("drop_out_step", getTopPage().getPageName());
        }
        data.putExtra("drop_out_source", source.toString());
        // Lets ThirdParty parcelables in the extras be unparcelled with this library's class
        // loader.
        data.setExtrasClassLoader(ThirdParty.class.getClassLoader());

        // Read back from preferences rather than the field, so consent saved by the dialog or the
        // migration is included.
        data.putExtra("EXTRA_THIRD_PARTY_LIST", ThirdPartyList.restoreListFromPref(this));

        PreferencesManager preferencesManager = PreferencesManager.getInstance(this);
        data.putExtra("status_consent_eula_granted", preferencesManager.isOptinEulaAccepted());
        data.putExtra("status_consent_pp_granted", preferencesManager.isOptinPpAccepted());

        setResult(resultCode, data);

        // Callback report
        if (OptinApi.callback != null && pageIndex != 0) {
            // Skipped when pageIndex is still 0, that is, when opt-in finishes before any page was
            // reached.
            OptinApi.callback.onFinished();
        }
        updateNotification();
        finish();
    }

    public BasePage getTopPage() {

        if (getSupportFragmentManager().getFragments().size() == 0) {
            return null;
        }

        // Fragments are indexed by back-stack count. The main page is fragment 0 with count 0, and
        // each addPageFragment adds one fragment and one entry. With one popup the count is 1,
        // which selects fragment 1. Every fragment is assumed to be a BasePage.
        return (BasePage) getSupportFragmentManager().getFragments().get(getSupportFragmentManager().getBackStackEntryCount());

    }


    public ThirdPartyList getThirdPartyList() {
        return thirdPartyList;
    }

    public boolean isFromNotification() {
        return fromNotification;
    }


    /**
     * Recursion skips pages that decline to show. For example, with size 3 and index 1, if page 1
     * declines, index becomes 2, page 2 is shown, index becomes 3 and the result is true.
     */
    public boolean showNextPage() {
        Log.d(TAG, "nextPage: curIndex = " + pageIndex + ", size: " + pageList.size());
        if (pageIndex >= pageList.size()) {
            Log.d(TAG, "nextPage: Finished pages" + pageIndex);
            // Running past the end finishes opt-in as a canceled ON_DESTROY before returning
            // false.
            finishOptin(ActivityFinishingSource.ON_DESTROY, Activity.RESULT_CANCELED, "");
            return false;
        }
        if (pageList.get(pageIndex).shouldShow(this)) {
            Log.d(TAG, "nextPage: should show page " + pageList.get(pageIndex).getPageName());
            int animationType = 0;
            if (pageIndex != 0) {
                // The first page never animates. Later pages use the remote transition value cast
                // to int, where 1 means slide and 2 means fade.
                animationType = (int) preferencesManager.getOptinTransitionAnimation();
            }
            showPage(pageList.get(pageIndex).getPageName(), animationType);
            // The page receives its zero-based position and the total before pageIndex moves on.
            pageList.get(pageIndex).setProgress(pageIndex, pageList.size());
            pageIndex++;
            return true;

        } else {
            Log.d(TAG, "nextPage: should not show");
            pageIndex++;
            return showNextPage();
        }
    }


    public void popBackStack() {
        // A null name with the inclusive flag pops every back-stack entry.
        getSupportFragmentManager().popBackStack(null,
                androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }


    public void removePage(BasePage f) {
        final androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.remove(f);
        ft.commit();
        // Runs the removal at once, so a getTopPage call right after no longer returns the removed
        // page.
        getSupportFragmentManager().executePendingTransactions();
    }

    // Page stats go to analytics, so they are on while it is there
    public boolean isStatsEnabled() {
        return analytics != null;
    }

    /**
     * The analytics field is set in onCreate, so calls made before then have no instance to log
     * to.
     */
    public void sendStat(String key) {
        analytics.logEvent(key, null);
    }


    public void sendFirstStat(String aKey) {
        if (!PreferencesManager.getInstance(this).getAndSetFlag(aKey)) {
            Log.d(TAG, "sendFirstStat: sending first stat = " + aKey);
            Calldorado.sendStat(this, aKey);
        }
    }

    private void updatePartners() {
        if (thirdPartyList != null) {
            // Partners come from the first third party that has valid URLs. Nothing is stored when
            // the list is null or no entry qualifies.
            ThirdParty admobTp = thirdPartyList.getThirdPartyWithFirstValidUrls();
            if (admobTp != null) {
                preferencesManager.setThirdPartyPartnersList(admobTp.getUrls().getPartners());
            }
        }
    }


    private void checkFromNotification() {
        fromNotification = PreferencesManager.getInstance(this).isFromNotification(this);
        if (fromNotification) {
            PreferencesManager.getInstance(this).setFromNotification(false);
        }
        Log.d(TAG, "checkFromNotifcation: " + fromNotification);
    }

    private void updateNotification() {

        // The notification is posted only after a back press, when preferences allow it and none
        // is showing yet. Otherwise a notification that is showing is cancelled.
        if (backPressed && preferencesManager.shouldSendNotification() && !preferencesManager.isNotificationShown()) {
            Utils.sendPermissionNotification(this);
        } else if (preferencesManager.isNotificationShown()) {
            NotificationManager notificationManager =
                    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(Utils.NOTIFICATION_ID);
        }

    }

    private void ensureContainer() {
        if (getTopPage() != null) {
            removePage(getTopPage());
        }

        if (popupContainer == null) {
            // Covers the case where startOptinFlow2 did not assign the container.
            popupContainer = (ConstraintLayout) findViewById(R.id.popup_container);
        }
    }

    private void loadPages() {
        // The initial build goes through the same code as a remote-config callback, so the same
        // pageIndex limit and filters apply.
        onConfigFetched();
    }

    private void syncLegalityFromCalldorado() {
        Map<Calldorado.Condition, Boolean> conditions = Calldorado.getAcceptedConditions(this);
        PreferencesManager preferencesManager = PreferencesManager.getInstance(this);

        // Both EULA and privacy policy must be accepted for either one to be copied. A missing map
        // entry (nothing accepted yet) counts as not accepted.
        if (Boolean.TRUE.equals(conditions.get(Calldorado.Condition.EULA)) && Boolean.TRUE.equals(conditions.get(Calldorado.Condition.PRIVACY_POLICY))) {
            preferencesManager.setOptinEulaAccepted(true);
            preferencesManager.setOptinPpAccepted(true);
        }
        // A true "accepted_key" in default preferences marks legality accepted. Nothing here ever
        // sets it back to false.
        if (androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("accepted_key", false)) {
            preferencesManager.setLegalityAccepted(true);
        }

    }

    private void migrateBrokenUsers() {
        boolean hasMigrated = androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).getBoolean("has_migrated_broken_user", false);
        // The done-flag is written only after a successful save. Users without the alternative
        // acceptance, or whose save throws, are checked again on every launch.
        if (!hasMigrated) {
            boolean hasAlternativeACBeenAccepted = getSharedPreferences("cdo_pref_aftercall", Context.MODE_PRIVATE).getBoolean("hasAlternativeACBeenAccepted", false);
            if (hasAlternativeACBeenAccepted) {
                try {
                    thirdPartyList.setAllThirdPartiesAcceptance(true);
                    ThirdPartyList.saveListToPref(this, thirdPartyList);
                    androidx.preference.PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("has_migrated_broken_user", true).apply();
                } catch (Exception e) {
                    Log.e(TAG, "migrateBrokenUsers: " + e.getMessage());
                }
            }
        }
    }

}

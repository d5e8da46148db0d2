/*
 * Keeps the opt-in flow's settings in one private SharedPreferences file, mostly through thin
 * typed getters and setters whose defaults come from app resources or literals. A single instance
 * is built lazily by getInstance, and its constructor starts a remote config fetch. When a fetch
 * succeeds, a fixed set of remote keys is copied into the same file under the same names, so later
 * reads return the remote value where one arrived and the built-in default otherwise. A registered
 * listener is told when each fetch finishes, whatever the outcome. A few getters derive values:
 * screen-order tag lists, parsed colors, and elapsed-hour checks against stored timestamps.
 */
package com.calldorado.optin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.calldorado.optin.pages.ChinesePage;
import com.calldorado.optin.pages.LocationPage;
import com.calldorado.optin.pages.OverlayPage;
import com.calldorado.optin.pages.WelcomePage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import java.util.ArrayList;

public class PreferencesManager {

    /**
     * Type tags that copyFirebaseValue compares with equals to pick the typed put call; any other
     * tag stores nothing.
     */
    String typeBoolean = "boolean";
    String typeLong = "long";
    String typeString = "string";
    private static final String logTag = PreferencesManager.class.getSimpleName();

    /**
     * Backing store for almost every key in this class, opened on the optin_prefs file.
     */
    private final SharedPreferences prefs;
    private final FirebaseRemoteConfig remoteConfig;
    /**
     * Set once by getInstance and then reused, so the Context passed on the first call is the one
     * every later call works with.
     */
    private static PreferencesManager instance = null;
    /**
     * Used to read default strings and colors from resources and to open the separate
     * chinese-first preferences file.
     */
    private Context context;

    /**
     * Run after each fetchAndActivate completes; while it is null, nobody is told.
     */
    private FirebaseRemoteConfigListener firebaseListener = null;

    private PreferencesManager(Context context) {
        this.prefs = context.getSharedPreferences("optin_prefs", Context.MODE_PRIVATE);
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
        this.context = context;

        // The fetch is asynchronous, so reads made before it completes get the defaults or values
        // copied by an earlier fetch.
        fetchRemoteConfig();
    }

    /**
     * Being synchronized keeps two threads that race on the first call from building two instances
     * and starting two fetches.
     */
    public static synchronized PreferencesManager getInstance(Context context) {
        if (instance == null) {
            instance = new PreferencesManager(context);
        }
        return instance;
    }

    /**
     * This is 0 when remote config never supplied the key, so isTimeIntervalPastOptin is true for
     * any nonnegative elapsed time.
     */
    private long getReoptinIntervalHours() {
        Log.d(logTag, "getReoptinIntervalHours: " + prefs.getLong("firebase_reoptin_interval_hours", 0));
        return prefs.getLong("firebase_reoptin_interval_hours", 0);
    }


    private void fetchRemoteConfig() {
        // A minimum fetch interval of zero lets every call go to the server rather than reuse a
        // cached fetch.
        FirebaseRemoteConfigSettings config = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(0)
                .build();
        remoteConfig.setConfigSettingsAsync(config);

        // fetchAndActivate makes the fetched values active before completion, so getValue in
        // copyFirebaseValue sees them.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(@NonNull Task<Boolean> task) {
                // Values are copied only on success; a failed fetch leaves earlier stored values
                // as they were.
                if (task.isSuccessful()) {
                    Log.d(logTag, "onComplete: SUCEESS");
                    // Each key is stored under its remote name, so these names must match the keys
                    // the getters read, and the type tag must match the getter's type.
                    copyFirebaseValue("firebase_should_send_notification", typeBoolean);
                    copyFirebaseValue("firebase_screens_order", typeString);
                    copyFirebaseValue("firebase_screens_order_q", typeString);
                    copyFirebaseValue("firebase_overlay_tutorial_delay_ms", typeLong);
                    copyFirebaseValue("firebase_reoptin_interval_hours", typeLong);
                    copyFirebaseValue("firebase_optin_transition_animation", typeLong);
                    copyFirebaseValue("firebase_notification_interval_hours", typeLong);

                } else {
                    Log.d(logTag, "onComplete: Not successful " + task.getException());
                }

                // This runs on success and failure alike, so the listener cannot tell from this
                // call whether new values arrived.
                if (firebaseListener != null) {
                    firebaseListener.onConfigFetched();
                }
            }
        });

    }


    /**
     * A labelRes of 0 means the label was given as a literal, so nonLocalizedLabel is read instead
     * of a string resource.
     */
    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    // Copies a remote config value into the local prefs when it came from the remote source (2)
    private void copyFirebaseValue(String key, String type) {

        FirebaseRemoteConfigValue firebaseValue = remoteConfig.getValue(key);

        // A value that did not come from the server is skipped, so a stored value is never
        // overwritten by a default or empty one.
        if (firebaseValue.getSource() != 2) {
            Log.d(logTag, "setFirebasePreference: Value does NOT exist in firebase: " + firebaseValue.asString());
        } else {

            Log.d(logTag, "setFirebasePreference: Value exists in firebase: " + firebaseValue.asString());
            // A key stored with one put type must be read with the matching get type; for example,
            // reading a key stored by putLong with getString throws ClassCastException.
            if (type.equals(typeBoolean)) {
                prefs.edit().putBoolean(key, firebaseValue.asBoolean()).apply();
            } else if (type.equals(typeString)) {
                prefs.edit().putString(key, firebaseValue.asString()).apply();
                Log.d(logTag, "saveConfigFromFirebase: " + key + " " + firebaseValue.asString());
            } else if (type.equals(typeLong)) {
                prefs.edit().putLong(key, firebaseValue.asLong()).apply();
            }
        }
    }

    public void markDataSellEnabledFirst() {
        prefs.edit().putBoolean("data_sell_enabled_first", true).apply();
    }

    public String getIntroText() {
        // Returns the text stored under introText if one was set, and otherwise the theme string
        // resource; the other text getters follow the same pattern with their own keys.
        return prefs.getString("introText", context.getString(R.string.optin_theme_intro));
    }

    public void setFirebaseListener(FirebaseRemoteConfigListener listener) {
        this.firebaseListener = listener;
    }

    interface FirebaseRemoteConfigListener {
        void onConfigFetched();
    }


    public boolean isFromNotification(Context context) {
        return prefs.getBoolean("fromNotification", false);
    }


    public void setOptinCtaChineseFirst(boolean first) {
        // This flag lives in its own preferences file, not optin_prefs; isOptinCtaChineseFirst
        // reads the same file and key, with a default of true.
        context.getSharedPreferences("optin_cta_chinese_first", Context.MODE_PRIVATE)
                .edit().putBoolean("optin_cta_chinese_first", first).apply();
    }

    public String getLocationPermissionTitle() {
        return prefs.getString("locationPermissionTitleText", context.getString(R.string.optin_theme_title_location));
    }

    public void setConsentDialogUpdateAcceptedFirst(boolean b) {
        prefs.edit().putBoolean("optin_consent_dialog_update_accepted_first", b).apply();
    }

    public String getNotificationBodyText() {
        return prefs.getString("notificationBodyText", context.getString(R.string.reoptin_notification_body));
    }

    public void setConsentDialogUpdateShownFirst(boolean b) {
        prefs.edit().putBoolean("optin_consent_dialog_update_shown_first", b).apply();
    }

    public long getFirebaseNotificationIntervalHours() {
        return prefs.getLong("firebase_notification_interval_hours", 0);
    }

    public void setUserUpgradedFirstTimeCommit(boolean b) {
        // commit writes synchronously and returns only after the write finishes, unlike apply, so
        // the value is on disk when this returns; the other Commit setters and setUserUpgraded
        // behave the same way.
        prefs.edit().putBoolean("user_upgraded_first_time", b).commit();
    }

    public long getNotificationSentTimestamp() {
        return prefs.getLong("notification_sent_timestamp", 0);
    }

    public void setHeaderTextChinese(String headerTextChinese) {
        prefs.edit().putString("headerTextChinese", headerTextChinese).apply();
    }

    public String getNotificationTitleText() {
        return prefs.getString("notificationTitleText", context.getString(R.string.reoptin_notification_title));
    }

    public void setHeaderTextLocation(String headerTextLocation) {
        prefs.edit().putString("headerTextLocation", headerTextLocation).apply();
    }

    /**
     * Stays 0 until incrementOptinCount has run.
     */
    public int getOptinCount() {
        return prefs.getInt("optin_count", 0);
    }

    public void setHeaderTextOverlay(String headerTextOverlay) {
        prefs.edit().putString("headerTextOverlay", headerTextOverlay).apply();
    }

    public long getOptinTransitionAnimation() {
        // Defaults to 2 when remote config never supplied a value.
        return prefs.getLong("firebase_optin_transition_animation", 2);
    }

    public void setHeaderTextWelcome(String headerTextWelcome) {
        prefs.edit().putString("headerTextWelcome", headerTextWelcome).apply();
    }

    public long getOptinShownTimestamp() {
        // Returns 0 when the timestamp was never set, so elapsed-time checks measure from the
        // epoch and produce a very large number of hours.
        Log.d(logTag, "getOptinShownTimestamp: " + prefs.getLong("optin_shown_timestamp", 0));
        return prefs.getLong("optin_shown_timestamp", 0);
    }

    public void setFromNotification(boolean b) {
        prefs.edit().putBoolean("fromNotification", b).apply();

    }

    public ImageView.ScaleType getOptinImageScaleType() {
        // valueOf needs an exact ScaleType constant name such as FIT_CENTER; any other stored
        // string throws IllegalArgumentException.
        return ImageView.ScaleType.valueOf(prefs.getString("optinImageScaleType", "FIT_CENTER"));
    }

    public void setLocationConsentGiven(boolean b) {
        prefs.edit().putBoolean("location_consent_given", b).apply();
    }

    public String getOverlayPermissionBodyText() {
        return prefs.getString("overlayPermissionBodyText", context.getString(R.string.optin_theme_body_overlay));
    }

    public void setLocationPermissionGiven(boolean b) {
        prefs.edit().putBoolean("location_permission_given", b).apply();
    }

    public String getOverlayPermissionTitleText() {
        return prefs.getString("overlayPermissionTitleText", context.getString(R.string.optin_theme_title_overlay));
    }

    public void setNewConsentTimestamp(long l) {
        prefs.edit().putLong("new_consent_timestamp", l).apply();
    }

    public long getOverlayTutorialDelayMs() {
        // Defaults to 700 ms when remote config supplied no delay.
        return prefs.getLong("firebase_overlay_tutorial_delay_ms", 700);
    }

    public void setNotificationSentTimestamp(long l) {
        prefs.edit().putLong("notification_sent_timestamp", l).apply();
    }

    public String getPhonePermissionBodyText() {
        return prefs.getString("phonePermissionBodyText", context.getString(R.string.optin_theme_body_phone));
    }

    public void setOptinDropOut(boolean b) {
        prefs.edit().putBoolean("optin_drop_out", b).apply();
    }

    public String getPhonePermissionTitleText() {
        return prefs.getString("phonePermissionTitleText", context.getString(R.string.optin_theme_title_phone));
    }

    public void setOptinEulaAccepted(boolean b) {
        prefs.edit().putBoolean("optin_eula_accepted", b).apply();
    }

    public int getPrimaryColor() {
        // parseColor accepts hex forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException on anything else, whether the string came from prefs or from
        // the color resource.
        return Color.parseColor(prefs.getString("primaryColorHex", context.getResources().getString(R.color.optin_theme_accent_color)));
    }

    public void setOptinEulaAcceptedCommit(boolean b) {
        prefs.edit().putBoolean("optin_eula_accepted", b).commit();
    }

    public String getProgressBarBackgroundColor() {
        return prefs.getString("progressBarForegroundColor", context.getString(R.color.optin_theme_pb_background));
    }

    public void setOptinLocationRequested(boolean b) {
        prefs.edit().putBoolean("optin_location_requested", b).apply();

    }

    public String getProgressBarForegroundColor() {
        return prefs.getString("progressBarForegroundColor", context.getString(R.color.optin_theme_pb_foreground));
    }

    public void setOptinLocationScreenShown(boolean b) {
        prefs.edit().putBoolean("optin_location_screen_shown", b).apply();
    }

    public String getProgressBarTextColor() {
        return prefs.getString("progressBarTextColor", context.getString(R.color.optin_theme_cta_text_color));
    }

    public void setOptinOverlayRequested(boolean b) {
        prefs.edit().putBoolean("optin_overlay_requested", b).apply();
    }

    public void setOptinPpAccepted(boolean b) {
        prefs.edit().putBoolean("optin_pp_accepted", b).apply();
    }

    public ArrayList<String> getScreenOrder() {
        // The comma list is mapped in order to page tags: unknown names are dropped, duplicates
        // are kept and spaces are not trimmed. For example, "welcome,overlay" gives
        // [WelcomePage.TAG5, OverlayPage.TAG4], while "welcome, overlay" gives only the welcome
        // tag, since " overlay" matches no case.
        String screenOrderStr = prefs.getString("firebase_screens_order", "welcome,location,chinese,overlay");
        ArrayList<String> screenOrderArray = new ArrayList<>();
        for (String split : screenOrderStr.split(",")) {
            switch (split) {
                case "welcome":
                    screenOrderArray.add(WelcomePage.TAG5);
                    break;
                case "location":
                    screenOrderArray.add(LocationPage.TAG3);
                    break;
                case "chinese":
                    screenOrderArray.add(ChinesePage.TAG2);
                    break;
                case "overlay":
                    screenOrderArray.add(OverlayPage.TAG4);
                    break;
            }
        }
        return screenOrderArray;
    }

    public void setOptinPpAcceptedCommit(boolean b) {
        prefs.edit().putBoolean("optin_pp_accepted", b).commit();
    }

    public ArrayList<String> getScreenOrderQ() {
        // Uses the same mapping as getScreenOrder, but reads its own remote key and has a default
        // order with overlay second.
        String screenOrderStr = prefs.getString("firebase_screens_order_q", "welcome,overlay,location,chinese");
        ArrayList<String> screenOrderArray = new ArrayList<>();
        for (String split : screenOrderStr.split(",")) {
            switch (split) {
                case "welcome":
                    screenOrderArray.add(WelcomePage.TAG5);
                    break;
                case "location":
                    screenOrderArray.add(LocationPage.TAG3);
                    break;
                case "chinese":
                    screenOrderArray.add(ChinesePage.TAG2);
                    break;
                case "overlay":
                    screenOrderArray.add(OverlayPage.TAG4);
                    break;
            }
        }
        return screenOrderArray;
    }

    public void setOptinShownTimestamp(long l) {
        prefs.edit().putLong("optin_shown_timestamp", l).apply();
    }

    public String getThirdPartyList() {
        // Returns null when nothing was stored, whereas getThirdPartyPartnersList returns an empty
        // string.
        return prefs.getString("third_party_list", null);
    }

    public void setOptinWelcomeRequested(boolean b) {
        prefs.edit().putBoolean("optin_welcome_requested", b).apply();
    }

    public String getThirdPartyPartnersList() {
        return prefs.getString("third_party_partners_list", "");
    }

    public void setThirdPartyList(String s) {
        Log.d(logTag, "list = " + s);
        prefs.edit().putString("third_party_list", s).apply();
    }

    public boolean isCcpaActivityShown() {
        return prefs.getBoolean("ccpa_activity_shown", false);
    }

    public void setUserUpgraded(boolean b) {
        prefs.edit().putBoolean("user_upgraded", b).commit();
    }

    public boolean isCcpaDontSaleConsidered() {
        return prefs.getBoolean("ccpa_dontsale_considered", false);
    }

    public boolean shouldSendNotification() {
        return prefs.getBoolean("firebase_should_send_notification", true);
    }

    public boolean isUserUpgraded() {
        return prefs.getBoolean("user_upgraded", false);
    }

    public void enableCcpaTest() {
        prefs.edit().putBoolean("ccpa_test_enabled", true).apply();
    }

    public void incrementOptinCount() {
        int optinCount = prefs.getInt("optin_count", 0);
        // The count starts from 0, so the first call stores 1.
        prefs.edit().putInt("optin_count", optinCount + 1).apply();
    }

    public boolean isCcpaTestEnabled() {
        return prefs.getBoolean("ccpa_test_enabled", false);
    }

    public boolean isUserUpgradedFirstTime() {
        return prefs.getBoolean("user_upgraded_first_time", false);
    }

    public boolean isSellMyInfoEnabled() {
        return prefs.getBoolean("sell_my_info_enabled", false);
    }

    public boolean isDataSellEnabledFirst() {
        return prefs.getBoolean("data_sell_enabled_first", false);
    }

    public int getBodyTextColorMain() {
        return Color.parseColor(prefs.getString("bodyTextColorMain", context.getResources().getString(R.color.optin_theme_body_text_color_1)));
    }

    public boolean isOptinCtaChineseFirst() {
        return context.getSharedPreferences("optin_cta_chinese_first", Context.MODE_PRIVATE)
                .getBoolean("optin_cta_chinese_first", true);
    }

    public int getBodyTextColorSecond() {
        return Color.parseColor(prefs.getString("bodyTextColorSecond", context.getResources().getString(R.color.optin_theme_body_text_color_2)));
    }

    public boolean isConsentDialogUpdateAcceptedFirst() {
        return prefs.getBoolean("optin_consent_dialog_update_accepted_first", false);
    }

    public String getCtaButtonChineseText() {
        return prefs.getString("ctaButtonChineseText", context.getString(R.string.optin_theme_cta_chinese));
    }

    public boolean isConsentDialogUpdateShownFirst() {
        // Defaults to true, so it reads as set until setConsentDialogUpdateShownFirst(false)
        // stores a value.
        return prefs.getBoolean("optin_consent_dialog_update_shown_first", true);
    }

    public String getCtaButtonContactsText() {
        return prefs.getString("ctaButtonContactsText", context.getString(R.string.optin_theme_cta_contacts));
    }

    public boolean getAndSetFlag(String key) {
        // Returns the old value and always leaves the flag true, so for a given key only the first
        // call returns false. For example, on a fresh key the first call returns false and stores
        // true, and every later call returns true.
        boolean wasSet = prefs.getBoolean(key, false);
        prefs.edit().putBoolean(key, true).apply();
        return wasSet;
    }

    public String getCtaButtonLocationText() {
        return prefs.getString("ctaButtonLocationText", context.getString(R.string.optin_theme_cta_location));
    }

    public boolean isLocationConsentGiven() {
        return prefs.getBoolean("location_consent_given", false);
    }

    public String getCtaButtonOverlayText() {
        return prefs.getString("ctaButtonOverlayText", context.getString(R.string.optin_theme_cta_overlay));
    }

    public boolean isLocationPermissionGiven() {
        return prefs.getBoolean("location_permission_given", false);
    }

    public String getCtaButtonPhoneText() {
        return prefs.getString("ctaButtonPhoneText", context.getString(R.string.optin_theme_cta_phone));
    }

    public boolean isOptinEulaAccepted() {
        return prefs.getBoolean("optin_eula_accepted", false);
    }

    public int getCtaTextColor() {
        return Color.parseColor(prefs.getString("CTATextColor", context.getResources().getString(R.color.optin_theme_cta_text_color)));
    }

    public boolean isOptinLocationRequested() {
        return prefs.getBoolean("optin_location_requested", true);
    }

    public String getChinesePermissionBodyText() {
        return prefs.getString("chinesePermissionBodyText", context.getString(R.string.optin_theme_body_chinese));
    }

    public boolean isOptinOverlayRequested() {
        return prefs.getBoolean("optin_overlay_requested", false);
    }

    public String getChinesePermissionTitleText() {
        return prefs.getString("chinesePermissionTitleText", context.getString(R.string.optin_theme_title_chinese));
    }

    public boolean isOptinPpAccepted() {
        return prefs.getBoolean("optin_pp_accepted", false);
    }

    public String getContactsPermissionBodyText() {
        return prefs.getString("contactsPermissionBodyText", context.getString(R.string.optin_theme_body_contacts));
    }

    public boolean isOptinWelcomeRequested() {
        return prefs.getBoolean("optin_welcome_requested", false);
    }

    public String getContactsPermissionTitleText() {
        return prefs.getString("contactsPermissionTitleText", context.getString(R.string.optin_theme_title_contacts));
    }

    public boolean isTimeIntervalPastNotification() {
        long timeNow = System.currentTimeMillis();
        // Integer division truncates to whole hours. For example, 5,400,000 ms elapsed is 1.5
        // hours and becomes 1, so with a 2-hour interval the result stays false until 7,200,000 ms
        // have passed. With no stored timestamp, the time is counted from the epoch.
        long hoursPast = (timeNow - getNotificationSentTimestamp()) / (1000 * 60 * 60);
        Log.d(logTag, "timeIntervalPast: hours past = " + hoursPast);
        // A stored interval of 0, the default, makes this true whenever the elapsed hours are
        // nonnegative.
        return hoursPast >= getFirebaseNotificationIntervalHours();
    }

    public ArrayList<Integer> getHeaderColors() {
        // Index 0 holds the header text color and index 1 the header background color.
        ArrayList<Integer> headerColors = new ArrayList<>();
        headerColors.add(Color.parseColor(prefs.getString("textHeaderColorHex", context.getResources().getString(R.color.optin_theme_header_text_color))));
        headerColors.add(Color.parseColor(prefs.getString("headerBackgroundColorHex", context.getResources().getString(R.color.optin_theme_header_bkgnd_color_1))));

        return headerColors;
    }

    public boolean isTimeIntervalPastOptin() {
        long timeNow = System.currentTimeMillis();
        // Uses the same whole-hour arithmetic as isTimeIntervalPastNotification, but measures from
        // the opt-in shown timestamp and compares against the reoptin interval.
        long hoursPast = (timeNow - getOptinShownTimestamp()) / (1000 * 60 * 60);
        Log.d(logTag, "timeIntervalPast: hours past = " + hoursPast);
        return hoursPast >= getReoptinIntervalHours();
    }

    public String getHeaderTextChinese() {
        // With no stored text, the app name replaces the theme resource when that resource equals
        // the literal "Optin Test". The contacts, location, overlay and phone header getters apply
        // the same rule.
        return prefs.getString("headerTextChinese", context.getString(R.string.optin_theme_header_chinese).equals("Optin Test") ?
                getAppName(context) : context.getString(R.string.optin_theme_header_chinese));
    }

    public String getHeaderTextContacts() {
        return prefs.getString("headerTextContacts", context.getString(R.string.optin_theme_header_contacts).equals("Optin Test") ?
                getAppName(context) : context.getString(R.string.optin_theme_header_contacts));
    }

    public void setThirdPartyPartnersList(String s) {
        prefs.edit().putString("third_party_partners_list", s).apply();
    }

    public String getHeaderTextLocation() {
        return prefs.getString("headerTextLocation", context.getString(R.string.optin_theme_header_location).equals("Optin Test") ?
                getAppName(context) : context.getString(R.string.optin_theme_header_location));
    }

    public void setPermissionCallLogAsked(boolean b) {
        prefs.edit().putBoolean("permission_call_log_asked", b).apply();
    }

    public String getHeaderTextOverlay() {
        return prefs.getString("headerTextOverlay", context.getString(R.string.optin_theme_header_overlay).equals("Optin Test") ?
                getAppName(context) : context.getString(R.string.optin_theme_header_overlay));
    }

    public void markCcpaActivityShown() {
        prefs.edit().putBoolean("ccpa_activity_shown", true).apply();
    }

    public String getHeaderTextPhone() {
        return prefs.getString("headerTextPhone", context.getString(R.string.optin_theme_header_phone).equals("Optin Test") ?
                getAppName(context) : context.getString(R.string.optin_theme_header_phone));
    }

    public void markCcpaDontSaleConsidered() {
        prefs.edit().putBoolean("ccpa_dontsale_considered", true).apply();
    }

    // defaults to the app name rather than a theme string
    public String getHeaderTextWelcome() {
        return prefs.getString("headerTextWelcome", getAppName(context));
    }

    public void setSellMyInfoEnabled(boolean sellMyInfoEnabled) {
        prefs.edit().putBoolean("sell_my_info_enabled", sellMyInfoEnabled).apply();
    }

    /**
     * Fetches remote config again; the first fetch runs when the instance is made.
     */
    public void initRemoteConfig() {
        fetchRemoteConfig();
    }

    /**
     * The welcome page's terms: the EULA and the privacy policy, accepted together.
     */
    public void setTermsAccepted(boolean b) {
        // Both keys get the same value, each through its own apply.
        setOptinEulaAccepted(b);
        setOptinPpAccepted(b);
    }

    public void setThirdPartiesAccepted(boolean b) {
        prefs.edit().putBoolean("third_parties_accepted", b).apply();
    }

    /**
     * Consent to the third parties, given on the welcome page; false until the user gives it.
     */
    public boolean isConsentGranted() {
        return prefs.getBoolean("third_parties_accepted", false);
    }

    public void setLegalityAccepted(boolean b) {
        prefs.edit().putBoolean("legality_accepted", b).apply();
    }

    public boolean isLegalityAccepted() {
        return prefs.getBoolean("legality_accepted", false);
    }

    // "Do not sell my data" (CCPA), set in CcpaActivity
    public void setCcpaDataSellDisabled(boolean b) {
        prefs.edit().putBoolean("ccpa_data_sell_disabled", b).apply();
    }

    public boolean isCcpaDataSellDisabled() {
        return prefs.getBoolean("ccpa_data_sell_disabled", false);
    }

    // Consents the host app gives to the providers it runs
    public void setElnezoEnabled(boolean b) {
        prefs.edit().putBoolean("elnezo_enabled", b).apply();
    }

    public void setRaltaTiaEnabled(boolean b) {
        prefs.edit().putBoolean("raltatia_enabled", b).apply();
    }

    public boolean isRaltaTiaEnabled() {
        return prefs.getBoolean("raltatia_enabled", false);
    }

    /**
     * True until location was requested once (setOptinLocationRequested).
     */
    public boolean isLocationFirstRequest() {
        return !prefs.getBoolean("optin_location_requested", false);
    }

    public boolean isLocationPageShown() {
        return prefs.getBoolean("optin_location_screen_shown", false);
    }

    public void setAwaitingLocationResult(boolean b) {
        prefs.edit().putBoolean("awaiting_location_result", b).apply();
    }

    public void setConsentPostponed(boolean b) {
        prefs.edit().putBoolean("consent_postponed", b).apply();
    }

    public void setOptinClosed(boolean b) {
        prefs.edit().putBoolean("optin_closed", b).apply();
    }

    // The permission reminder notification was shown
    public void setNotificationShown(boolean b) {
        prefs.edit().putBoolean("notification_shown", b).apply();
    }

    public boolean isNotificationShown() {
        return prefs.getBoolean("notification_shown", false);
    }

    public int getOptinPromptState() {
        return prefs.getInt("optin_prompt_state", 0);
    }

    public boolean isOptinPromptCompleted() {
        return prefs.getBoolean("optin_prompt_completed", false);
    }

    /**
     * Generic boolean read of any key in optin_prefs, false when the key is absent; getAndSetFlag
     * writes keys of this kind.
     */
    public boolean isSettingEnabled(String key) {
        return prefs.getBoolean(key, false);
    }
}

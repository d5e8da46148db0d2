package com.calldorado;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.calldorado.ad.Targeting;

import com.calldorado.configs.Configs;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.receivers.chain.InitSdkReceiver;
import com.calldorado.search.SearchStore;
import com.calldorado.ui.aftercall.InteractionTracker;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.wic.WICController;
import com.calldorado.util.Analytics;

import sms.ScreenPriorityStore;

/**
 * The SDK's process-wide state: its configs and the call state shared by the receivers.
 */
public class CalldoradoApplication {

    /**
     * Replaced, not reused, when getInstance sees a different application context. Callers still
     * holding the old instance keep its separate state.
     */
    private static CalldoradoApplication instance;

    private final Context context;
    private final Configs configs;
    private PhoneStateData phoneStateData;
    private final WICController wicController = new WICController();
    private final Targeting targeting = new Targeting();
    private final Analytics analytics = new Analytics();
    private final InteractionTracker interactionTracker = new InteractionTracker();
    private ScreenPriorityStore screenPriorityStore;
    private SearchStore searchStore;
    private boolean active;
    private final boolean newSession;

    private CalldoradoApplication(Context context) {
        this.context = context;
        this.configs = new Configs(context);
        SharedPreferences prefs = context.getSharedPreferences("cdo_process", Context.MODE_PRIVATE);
        // This must be read before the write below, or it would always see a start time and give
        // true. A fresh install has no stored value, so the default 0 gives false.
        newSession = prefs.getLong("lastStart", 0) > 0;
        // apply() writes in the background. Every construction overwrites the time, including the
        // ones getInstance makes for a new context.
        prefs.edit().putLong("lastStart", System.currentTimeMillis()).apply();
    }

    /**
     * The context must not be null. The contexts are compared by identity, so any other
     * application context object gets a fresh instance with a fresh newSession read.
     */
    public static synchronized CalldoradoApplication getInstance(Context context) {
        // one per application (a new one when the application is new, as in tests)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    public Configs getConfigs() {
        return configs;
    }

    /**
     * Created on first use under the instance lock. getSearchStore relies on this so that both
     * share one PhoneStateData.
     */
    public synchronized PhoneStateData getPhoneStateData() {
        if (phoneStateData == null) {
            phoneStateData = new PhoneStateData(context);
        }
        return phoneStateData;
    }

    /**
     * Returns a new object on every call; nothing is cached.
     */
    public ColorCustomization getColorCustomization() {
        return new ColorCustomization(context);
    }

    public WICController getWicController() {
        return wicController;
    }

    public Targeting getTargeting() {
        return targeting;
    }

    public Analytics getAnalytics() {
        return analytics;
    }

    public InteractionTracker getInteractionTracker() {
        return interactionTracker;
    }

    public synchronized ScreenPriorityStore getScreenPriorityStore() {
        if (screenPriorityStore == null) {
            screenPriorityStore = new ScreenPriorityStore(context);
        }
        return screenPriorityStore;
    }

    /**
     * This calls getPhoneStateData while holding the same lock. Java monitors are reentrant, so it
     * does not deadlock.
     */
    public synchronized SearchStore getSearchStore() {
        if (searchStore == null) {
            searchStore = new SearchStore(getPhoneStateData());
        }
        return searchStore;
    }

    /** Whether the SDK ran in an earlier process of this install. */
    public boolean isNewSessionStarted() {
        return newSession;
    }

    /** Whether an SDK screen is in front. */
    public void setActive(boolean active, String from) {
        this.active = active;
    }

    /** The phone's country (ISO code): the SIM's, else the network's, else the server's. */
    public String getCountryCode(Context context) {
        // Uses the passed context, not the stored one. Without a telephony service, both lookups
        // are skipped and the saved value is used.
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony == null ? null : telephony.getSimCountryIso();
        if (iso == null || iso.isEmpty()) {
            iso = telephony == null ? null : telephony.getNetworkCountryIso();
        }
        // Gives an empty string when the SIM, the network and the saved countryCode all give
        // nothing.
        return iso == null || iso.isEmpty() ? context.getSharedPreferences("cdo_UserConfig", Context.MODE_PRIVATE).getString("countryCode", "") : iso;
    }

    /** The key stats rows are stored under: the app id from the manifest. */
    public String getAppKey() {
        return configs.getClientConfig().getAppId();
    }

    /** Sends the SDK init broadcast. */
    public static void initSdk(Context context, String from) {
        InitSdkReceiver.sendInitBroadcast(context, from);
    }

    /**
     * Same as sendAction.
     */
    public static void dispatchAction(Context context, String action) {
        sendAction(context, action);
    }

    /** Sends one of the SDK's own actions to this app's receivers. */
    public static void sendAction(Context context, String action) {
        // The init action goes through InitSdkReceiver, not a plain broadcast, and the action
        // string is passed as from.
        if ("INIT_SDK_INTENT".equals(action)) {
            initSdk(context, action);
            return;
        }
        // For example, action "FOO" becomes "com.calldorado.android.intent.FOO".
        Intent intent = new Intent("com.calldorado.android.intent." + action);
        // Limits delivery to receivers in this app's own package.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

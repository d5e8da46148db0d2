/*
 * Supplies values for a fixed set of report columns, choosing the source by field in getValue:
 * stored preferences for the five UTM fields, configuration flags, telephony services, a location
 * measurement and permission checks. parseReferrer is the writer side for UTM values; it stores
 * referrer pairs in preferences under the field's name, and getValue later reads them back with ""
 * as the default. Operator names, the SIM MCC+MNC and the location are kept in public fields after
 * the first non-null lookup and reused for the life of the instance. Boolean sources are reported
 * as 1, 0 or null through toInteger.
 */
package com.raltatia.datacollection.measurements.attribution;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.telephony.monitor.ColumnDefinition;

import com.google.android.gms.common.GoogleApiAvailability;
import com.raltatia.datacollection.AppContext;
import com.raltatia.datacollection.configurations.ConfigurationManager;
import com.raltatia.datacollection.device.PermissionState;
import com.raltatia.datacollection.measurements.base.CellStateRecord;
import com.raltatia.datacollection.measurements.base.CurrentCellLocationMeasurement;
import com.raltatia.datacollection.measurements.base.LocationAttributes;
import com.raltatia.datacollection.measurements.base.LocationMeasurement;
import com.raltatia.datacollection.measurements.base.PermissionMeasurement;
import com.raltatia.datacollection.support.AppServices;
import sdk.data.agent.core.common.FeatureFlags;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

public class ReportsProvider {

    /**
     * The fields whose values come from stored install-referrer data rather than from a live
     * lookup.
     */
    public final ReportField[] utmKeys = new ReportField[] {
            ReportField.UTM_SOURCE,
            ReportField.UTM_MEDIUM,
            ReportField.UTM_TERM,
            ReportField.UTM_CONTENT,
            ReportField.UTM_CAMPAIGN
    };

    /**
     * Used only for the contains() check at the top of getValue; order does not matter.
     */
    public final ArrayList<ReportField> utmKeyList = new ArrayList<>(Arrays.asList(utmKeys));

    /**
     * Filled by getLocation; stays null when the measurement yields nothing, so the next call
     * measures again.
     */
    public LocationAttributes locationCache;
    /**
     * Set together with simOperatorName by loadOperatorNames; if either is null, both are
     * reloaded.
     */
    public String networkName;
    public String simOperatorName;
    /**
     * MCC followed by MNC of the default data subscription; once non-null it is never recomputed.
     */
    public String simMccMnc;

    /**
     * Each constant carries the schema version it was introduced in and its value type. name() is
     * the column name, the preferences key for UTM values and the text parseReferrer matches keys
     * against.
     */
    public enum ReportField implements ColumnDefinition {
        UTM_SOURCE(3019000, String.class),
        UTM_MEDIUM(3019000, String.class),
        UTM_TERM(3019000, String.class),
        UTM_CONTENT(3019000, String.class),
        UTM_CAMPAIGN(3019000, String.class),
        PM_READ_PHONE_STATE(3028000, Integer.class),
        PM_ACCESS_FINE_LOCATION(3028000, Integer.class),
        PM_ACCESS_COARSE_LOCATION(3028000, Integer.class),
        PM_ACCESS_BACKGROUND_LOCATION(3043000, Integer.class),
        IS_NETWORK_ROAMING(3028000, Boolean.class),
        IS_CORE_ENABLED(3028000, Boolean.class),
        IS_SPEED_CELL_ENABLED(3028000, Boolean.class),
        IS_SPEED_WIFI_ENABLED(3028000, Boolean.class),
        TOS_NETWORK_NAME(3028000, String.class),
        TOS_NETWORK_NAME_SIM(3028000, String.class),
        TOS_SB_NETWORK_ID(3028000, String.class),
        TOS_LATITUDE(3029000, Double.class),
        TOS_LONGITUDE(3029000, Double.class),
        TOS_GOOGLE_PLAY_SERVICES_VERSION(3033000, Integer.class);

        public final Class valueType;
        public final int minVersion;

        ReportField(int minVersion, Class valueType){
            this.minVersion = minVersion;
            this.valueType = valueType;
        }

        @Override
        public Class getType() {
            return valueType;
        }

        @Override
        public int getIntroducedVersion() {
            return minVersion;
        }

        @Override
        public String getName() {
            return name();
        }

    }

    /**
     * Returns the field's current value, or null when its source has nothing. Only the UTM,
     * operator-name, MCC+MNC and location values are cached or stored; roaming, configuration and
     * permission values are looked up afresh on each call.
     */
    public Object getValue(ReportField field){
        if(utmKeyList.contains(field)) {
            return AppServices.InstanceHolder.INSTANCE.getPreferences().getString(field.getName(), "");
        }

        switch (field){
            case IS_NETWORK_ROAMING:
                // Roaming is measured on every call by running a new cell-location measurement
                // synchronously.
                final CurrentCellLocationMeasurement cl = new CurrentCellLocationMeasurement();
                cl.perform(null);

                final CellStateRecord record = (CellStateRecord) cl.getResult();

                Boolean isRoaming = null;
                // A null record or a non-Boolean value ends up as null here, which toInteger
                // passes through unchanged.
                try {
                    isRoaming = (Boolean) record.getValue(CellStateRecord.CellField.IS_NETWORK_ROAMING);
                } catch (ClassCastException | NullPointerException e) {
                    isRoaming = null;
                }

                return toInteger(isRoaming);
            case IS_CORE_ENABLED:
                return toInteger(ConfigurationManager.getInstance().config.isCoreEnabled());
            case IS_SPEED_CELL_ENABLED:
                return toInteger(ConfigurationManager.getInstance().config.isSpeedCellEnabled());
            case IS_SPEED_WIFI_ENABLED:
                return toInteger(ConfigurationManager.getInstance().config.isSpeedWifiEnabled());
            case TOS_NETWORK_NAME:
                // An empty name is non-null, so it is cached like any other value and not
                // reloaded.
                if(networkName == null){
                    loadOperatorNames();
                }
                return networkName;
            case TOS_NETWORK_NAME_SIM:
                if(simOperatorName == null){
                    loadOperatorNames();
                }
                return simOperatorName;
            case TOS_SB_NETWORK_ID:
                // Each guard that fails leaves simMccMnc null, so a later call tries again. It
                // needs the feature flag, API 24 or higher and phone-state permission.
                if(simMccMnc == null){
                    if (FeatureFlags.getInstance().canReadSubscriptionManagerSimEnabled()) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            if (PermissionState.InstanceHolder.INSTANCE.hasPhoneStatePermission()) {
                                // A NoClassDefFoundError raised by the subscription classes is
                                // caught below and leaves the value null.
                                try {
                                    final SubscriptionManager subscriptionManager =
                                            (SubscriptionManager) AppContext.context
                                                    .getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                                    if (subscriptionManager != null) {
                                        final SubscriptionInfo subscriptionInfo =
                                                subscriptionManager.getActiveSubscriptionInfo(SubscriptionManager
                                                        .getDefaultDataSubscriptionId());

                                        if (subscriptionInfo != null) {
                                            // From Android 10 the string getters are used, so
                                            // "001" and "01" give "00101". Below that, the int
                                            // getters are concatenated without padding, so 1 and 1
                                            // give "11".
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                                final String mcc = subscriptionInfo.getMccString();
                                                final String mnc = subscriptionInfo.getMncString();
                                                simMccMnc = mcc != null && mnc != null ? mcc + mnc : null;
                                            } else {
                                                simMccMnc = "" + subscriptionInfo.getMcc() + subscriptionInfo.getMnc();

                                                if(simMccMnc.equals("null")){
                                                    simMccMnc = null;
                                                }
                                            }
                                        }
                                    }
                                } catch (NoClassDefFoundError e) {
                                    simMccMnc = null;
                                }

                            }
                        }
                    }
                }
                return simMccMnc;
            // Latitude and longitude read the same cached fix, so they always describe one
            // location.
            case TOS_LATITUDE:
                LocationAttributes loc = getLocation();
                return loc != null ? loc.getLocation().latitude : null;
            case TOS_LONGITUDE:
                loc = getLocation();
                return loc != null ? loc.getLocation().longitude : null;
            case TOS_GOOGLE_PLAY_SERVICES_VERSION:
                // A constant of the client library, not a query of the Play services installed on
                // the device.
                return GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;
            case PM_READ_PHONE_STATE:
                return getPermissionState(Manifest.permission.READ_PHONE_STATE);
            case PM_ACCESS_FINE_LOCATION:
                return getPermissionState(Manifest.permission.ACCESS_FINE_LOCATION);
            case PM_ACCESS_COARSE_LOCATION:
                return getPermissionState(Manifest.permission.ACCESS_COARSE_LOCATION);
            case PM_ACCESS_BACKGROUND_LOCATION:
                // Background location goes straight to PermissionState, without running the
                // permission measurement first.
                return PermissionState.InstanceHolder.INSTANCE.checkBackgroundLocation();
        }

        // Reached only for a constant that the switch does not list.
        return null;
    }

    /**
     * Performs at most one location measurement per non-null result and caches it.
     */
    public final LocationAttributes getLocation(){
        if(locationCache == null){
            final LocationMeasurement locationMeasurement = new LocationMeasurement();

            locationMeasurement.perform(null);

            locationCache = (LocationAttributes) locationMeasurement.getResult();
        }

        return locationCache;
    }

    /**
     * Maps true to 1, false to 0 and null to null.
     */
    public static Integer toInteger(Boolean b){
        if(b == null){
            return null;
        }

        return b ? 1 : 0;
    }

    /**
     * Runs a permission measurement and discards its result, then asks the shared checker for the
     * given permission.
     */
    public final Object getPermissionState(String permission){
        final PermissionMeasurement m = new PermissionMeasurement();
        m.perform(null);
        m.getResult();

        return PermissionState.InstanceHolder.INSTANCE.checker.checkPermission(permission);
    }

    /**
     * Overwrites both names from the default TelephonyManager, which must be available from the
     * context.
     */
    public final void loadOperatorNames(){
        final TelephonyManager telephonyManager =
                (TelephonyManager) AppContext.context.getSystemService(Context.TELEPHONY_SERVICE);

        networkName = telephonyManager.getNetworkOperatorName();
        simOperatorName = telephonyManager.getSimOperatorName();
        final String message = "mNetworkName " + networkName;
    }

    /**
     * Example: "utm_source=abc&utm_term=a=b&foo=1" stores the whole string under
     * install_referrer_full, then UTM_SOURCE="abc" and UTM_TERM="a=b"; "foo" is skipped. Any key
     * naming a ReportField constant is stored, not just the UTM ones. A null input stores nothing.
     */
    public void parseReferrer(String referrerData) {
        String referrerKey = "";
        String referrerValue = "";

        if (referrerData == null) {
            return;
        }

        AppServices.InstanceHolder.INSTANCE
                .getPreferences()
                .edit()
                .putString("install_referrer_full", referrerData)
                .apply();

        String[] dataSplit = referrerData.split("&");

        for (String entry : dataSplit) {
            try {
                // An entry with no "=" makes substring(0, -1) throw, so it is skipped. Locale.ROOT
                // keeps the upper-casing the same on every device locale.
                referrerKey = entry.substring(0, entry.indexOf("=")).toUpperCase(Locale.ROOT);
                // valueOf throws for an unknown key; the catch below skips that entry and the loop
                // continues.
                ReportField field = ReportField.valueOf(referrerKey);

                // Only the first "=" splits the pair; the value is stored as it is, with no URL
                // decoding.
                referrerValue = entry.substring(entry.indexOf("=") + 1);

                AppServices.InstanceHolder.INSTANCE
                        .getPreferences()
                        .edit()
                        .putString(field.getName(), referrerValue)
                        .apply();

            } catch (Exception e) {

            }
        }

    }

}

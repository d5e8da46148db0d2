package com.calldorado.configs;

import android.content.Context;

import android.text.TextUtils;
import com.calldorado.data.BlockedNumbersData;
import com.calldorado.search.Search;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * The user's plan, region, search and blocking state as the server and the searches set them.
 */
public class UserConfig extends BaseConfig {

    public UserConfig(Context context) {
        super(context);
    }

    public int getVersion() {
        // 0 when no version was stored.
        return prefs.getInt("version", 0);
    }

    public int getAccessLevel() {
        return prefs.getInt("accessLevel", 0);
    }

    public void setAccessLevel(int level) {
        put("accessLevel", level);
    }

    /** "install" or "update", as the host app came to this version; empty when unknown. */
    public String getInstallSource() {
        // Empty, not null, when unknown.
        return prefs.getString("installSource", "");
    }

    public void setUpdateFlag(boolean flag) {
        put("updateFlag", flag);
    }

    public boolean isThirdPartyEnabled() {
        return prefs.getBoolean("thirdPartyEnabled", false);
    }

    public void setThirdPartyUpdate(boolean update) {
        put("thirdPartyUpdate", update);
    }

    public boolean isManualSearch() {
        return prefs.getBoolean("manualSearch", false);
    }

    public void setManualSearch(boolean manual) {
        put("manualSearch", manual);
    }

    /** The last search result, with who stored it. */
    public void setManualResult(Search search, String from) {
        // A null search stores null. "from" is stored in every case, under its own key.
        put("manualResult", search == null ? null : Search.toJson(search).toString());
        put("manualResultFrom", from);
    }

    public Search getManualResult() {
        String json = prefs.getString("manualResult", null);
        try {
            // Null when nothing was stored or the stored text is not valid JSON.
            return json == null ? null : Search.fromJson(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Failed requests in a row; a good reply starts the count again. */
    public void resetCounter() {
        put("failedRequests", 0);
    }

    public void resetCommState() {
        // Adds one to the count: a stored 3 becomes 4, and a missing count becomes 1. At
        // Integer.MAX_VALUE it wraps to a negative number.
        put("failedRequests", prefs.getInt("failedRequests", 0) + 1);
    }

    public void markReferral() {
        put("referralSent", true);
    }

    public boolean isStaging() {
        return prefs.getBoolean("staging", false);
    }

    public void setKillStaging(boolean kill) {
        // Writes the "staging" key that isStaging reads.
        put("staging", kill);
    }

    public void setBlockedEnabled(boolean enabled) {
        put("blockedEnabled", enabled);
    }

    public void setBlockedNumbers(BlockedNumbersData data) {
        // Numbers are joined with commas: ["111", "222"] becomes "111,222". This replaces the
        // whole list and turns blocking on; data must not be null.
        put("blockedNumbers", TextUtils.join(",", data.getNumbers()));
        put("blockedEnabled", true);
    }

    /** Adds a number (normalized) to the blocked list, as the user asked on the after-call. */
    public void blockNumber(String number) {
        String numbers = prefs.getString("blockedNumbers", "");
        if (number != null && !isBlocked(number)) {
            // An empty list becomes just the number. Otherwise the number is appended: "111,222"
            // plus "333" gives "111,222,333".
            put("blockedNumbers", numbers.isEmpty() ? number : numbers + "," + number);
        }
        // Blocking is turned on even when the number was null or already listed.
        put("blockedEnabled", true);
    }

    public boolean isBlocked(String number) {
        // Entries must match exactly, so "+4512" does not match a stored "4512". With blocking off
        // this is always false.
        return prefs.getBoolean("blockedEnabled", false) && number != null
                && Arrays.asList(prefs.getString("blockedNumbers", "").split(",")).contains(number);
    }

    public void setBlockedIndex(int index) {
        put("blockedIndex", index);
    }

    public void setFlagEnabled(boolean enabled) {
        put("flagEnabled", enabled);
    }

    public void setLastPackage(String packageName) {
        put("lastPackage", packageName);
    }

    public void setLastSync(long time) {
        put("lastSync", time);
    }

    public void setRefreshToken(String token) {
        put("refreshToken", token);
    }

    /**
     * The setters store the reply's strings as they are, null included, under the key names
     * ServerConfigResponse reads.
     */
    public void setCallerIdMode(String value) {
        put("callerIdMode", value);
    }

    public void setContactMode(String value) {
        put("contactMode", value);
    }

    public void setCountryCode(String value) {
        put("countryCode", value);
    }

    public void setHostUrl(String value) {
        put("hostUrl", value);
    }

    public void setLanguageCode(String value) {
        put("languageCode", value);
    }

    public void setPlanCode(String value) {
        put("planCode", value);
    }

    public void setPlanLimit(String value) {
        put("planLimit", value);
    }

    public void setPlanState(String value) {
        put("planState", value);
    }

    public void setRegionCode(String value) {
        put("regionCode", value);
    }

    public void setRetryCount(String value) {
        put("retryCount", value);
    }

    public void setSearchMode(String value) {
        put("searchMode", value);
    }

    public void setSessionExpiry(String value) {
        put("sessionExpiry", value);
    }

    public void setSubscriptionId(String value) {
        put("subscriptionId", value);
    }

    public void setThirdPartyId(String value) {
        put("thirdPartyId", value);
    }

    public void setThirdPartyMode(String value) {
        put("thirdPartyMode", value);
    }

    public void setThirdPartyToken(String value) {
        put("thirdPartyToken", value);
    }

    public void setThirdPartyUrl(String value) {
        put("thirdPartyUrl", value);
    }

    public void setTrialFlag(String value) {
        put("trialFlag", value);
    }

    public void setUserAnchor(String value) {
        put("userAnchor", value);
    }

    public void setUserCode(String value) {
        put("userCode", value);
    }

    public void setUserCounter(String value) {
        put("userCounter", value);
    }

    public void setUserDelay(String value) {
        put("userDelay", value);
    }

    public void setUserExtra(String value) {
        put("userExtra", value);
    }

    public void setUserFlag(String value) {
        put("userFlag", value);
    }

    public void setUserInterval(String value) {
        put("userInterval", value);
    }

    public void setUserKey(String value) {
        put("userKey", value);
    }

    public void setUserLabel(String value) {
        put("userLabel", value);
    }

    public void setUserLevel(int value) {
        put("userLevel", value);
    }

    public void setUserLimit(String value) {
        put("userLimit", value);
    }

    public void setUserPeriod(String value) {
        put("userPeriod", value);
    }

    public void setUserRegion(String value) {
        put("userRegion", value);
    }

    public void setUserSecret(String value) {
        put("userSecret", value);
    }

    public void setUserStamp(String value) {
        put("userStamp", value);
    }

    public void setUserTier(String value) {
        put("userTier", value);
    }

    public void setUserTimeout(String value) {
        put("userTimeout", value);
    }

    public void setVersion(int value) {
        put("version", value);
    }

}

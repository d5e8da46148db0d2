package com.calldorado.configs;

import org.json.JSONObject;

/**
 * The config item of a server reply: the values the server sets for this client, read from its
 * JSON. A value the reply leaves out reads as empty (0, false, null).
 */
public class ServerConfigResponse {

    /**
     * Each getter reads this object at call time, so later changes to it show through.
     */
    private final JSONObject json;

    public ServerConfigResponse(JSONObject json) {
        this.json = json;
    }

    public String getAdCode() {
        // isNull is true both for a missing key and for JSON null, and both read as null. Any
        // other value comes back in string form, e.g. 5 reads as "5", and an empty string stays
        // "".
        return json.isNull("adCode") ? null : json.optString("adCode");
    }

    public String getAdCounter() {
        // A string even when the reply sends a number: 30 reads as "30". The same holds for every
        // String getter here.
        return json.isNull("adCounter") ? null : json.optString("adCounter");
    }

    public String getAdFlag() {
        return json.isNull("adFlag") ? null : json.optString("adFlag");
    }

    public String getAdInterval() {
        return json.isNull("adInterval") ? null : json.optString("adInterval");
    }

    public String getAdList() {
        // A nested array or object comes back as its JSON text, not as a parsed list.
        return json.isNull("adList") ? null : json.optString("adList");
    }

    public String getAdMode() {
        return json.isNull("adMode") ? null : json.optString("adMode");
    }

    public String getAdNetwork() {
        return json.isNull("adNetwork") ? null : json.optString("adNetwork");
    }

    public String getAdOrder() {
        return json.isNull("adOrder") ? null : json.optString("adOrder");
    }

    public String getAdPlacement() {
        return json.isNull("adPlacement") ? null : json.optString("adPlacement");
    }

    public String getAdRegion() {
        return json.isNull("adRegion") ? null : json.optString("adRegion");
    }

    public String getAdSize() {
        return json.isNull("adSize") ? null : json.optString("adSize");
    }

    public String getAdSlot() {
        return json.isNull("adSlot") ? null : json.optString("adSlot");
    }

    public String getAdTag() {
        return json.isNull("adTag") ? null : json.optString("adTag");
    }

    public String getAdTimeout() {
        return json.isNull("adTimeout") ? null : json.optString("adTimeout");
    }

    public String getAdUnit() {
        return json.isNull("adUnit") ? null : json.optString("adUnit");
    }

    public String getCalendarList() {
        return json.isNull("calendarList") ? null : json.optString("calendarList");
    }

    public String getCallerIdMode() {
        return json.isNull("callerIdMode") ? null : json.optString("callerIdMode");
    }

    public String getCardList() {
        return json.isNull("cardList") ? null : json.optString("cardList");
    }

    public String getContactMode() {
        return json.isNull("contactMode") ? null : json.optString("contactMode");
    }

    public String getCountryCode() {
        return json.isNull("countryCode") ? null : json.optString("countryCode");
    }

    public String getCountryName() {
        return json.isNull("countryName") ? null : json.optString("countryName");
    }

    public String getDefaultLocale() {
        return json.isNull("defaultLocale") ? null : json.optString("defaultLocale");
    }

    public String getDisplayCount() {
        // displayCount, displayDelay, displayDuration and displayTimeout are strings like the
        // rest, so their numbers still need parsing.
        return json.isNull("displayCount") ? null : json.optString("displayCount");
    }

    public String getDisplayDelay() {
        return json.isNull("displayDelay") ? null : json.optString("displayDelay");
    }

    public String getDisplayDuration() {
        return json.isNull("displayDuration") ? null : json.optString("displayDuration");
    }

    public String getDisplayFooter() {
        return json.isNull("displayFooter") ? null : json.optString("displayFooter");
    }

    public String getDisplayHeader() {
        return json.isNull("displayHeader") ? null : json.optString("displayHeader");
    }

    public String getDisplayIcon() {
        return json.isNull("displayIcon") ? null : json.optString("displayIcon");
    }

    public String getDisplayLimit() {
        return json.isNull("displayLimit") ? null : json.optString("displayLimit");
    }

    public String getDisplayList() {
        return json.isNull("displayList") ? null : json.optString("displayList");
    }

    public String getDisplayMode() {
        return json.isNull("displayMode") ? null : json.optString("displayMode");
    }

    public String getDisplayOrder() {
        return json.isNull("displayOrder") ? null : json.optString("displayOrder");
    }

    public String getDisplayPosition() {
        return json.isNull("displayPosition") ? null : json.optString("displayPosition");
    }

    public String getDisplayStyle() {
        return json.isNull("displayStyle") ? null : json.optString("displayStyle");
    }

    public String getDisplayTheme() {
        return json.isNull("displayTheme") ? null : json.optString("displayTheme");
    }

    public String getDisplayTimeout() {
        return json.isNull("displayTimeout") ? null : json.optString("displayTimeout");
    }

    public String getDisplayType() {
        return json.isNull("displayType") ? null : json.optString("displayType");
    }

    public boolean getFeatureEnabled() {
        // The strings "true" and "false" also count, in any case. Any other value gives false.
        return json.optBoolean("featureEnabled", false);
    }

    public String getFeatureGroups() {
        return json.isNull("featureGroups") ? null : json.optString("featureGroups");
    }

    public String getFeatureInterval() {
        return json.isNull("featureInterval") ? null : json.optString("featureInterval");
    }

    public String getFeatureLabel() {
        return json.isNull("featureLabel") ? null : json.optString("featureLabel");
    }

    public String getFeatureList() {
        return json.isNull("featureList") ? null : json.optString("featureList");
    }

    public String getFeatureMode() {
        return json.isNull("featureMode") ? null : json.optString("featureMode");
    }

    public String getFeatureName() {
        return json.isNull("featureName") ? null : json.optString("featureName");
    }

    public String getFeatureUrl() {
        return json.isNull("featureUrl") ? null : json.optString("featureUrl");
    }

    public int getFlagValue() {
        // Unlike the other int fields, this defaults to -1, so -1 means the reply had no
        // flagValue. Numeric strings are parsed and fractions cut off: "7" and 7.9 both give 7.
        return json.optInt("flagValue", -1);
    }

    public String getHostName() {
        return json.isNull("hostName") ? null : json.optString("hostName");
    }

    public String getHostUrl() {
        return json.isNull("hostUrl") ? null : json.optString("hostUrl");
    }

    public String getLabel() {
        return json.isNull("label") ? null : json.optString("label");
    }

    public String getLanguageCode() {
        return json.isNull("languageCode") ? null : json.optString("languageCode");
    }

    public int getLoadType() {
        // 0 when loadType is missing or not a number. The same holds for maxLoad, ret, userLevel
        // and version.
        return json.optInt("loadType", 0);
    }

    public int getMaxLoad() {
        return json.optInt("maxLoad", 0);
    }

    public String getMessage() {
        return json.isNull("message") ? null : json.optString("message");
    }

    public String getOverrides() {
        return json.isNull("overrides") ? null : json.optString("overrides");
    }

    public String getPackageId() {
        return json.isNull("packageId") ? null : json.optString("packageId");
    }

    public String getPackageKey() {
        return json.isNull("packageKey") ? null : json.optString("packageKey");
    }

    public String getPackageMode() {
        return json.isNull("packageMode") ? null : json.optString("packageMode");
    }

    public String getPackageUrl() {
        return json.isNull("packageUrl") ? null : json.optString("packageUrl");
    }

    public String getPlanCode() {
        return json.isNull("planCode") ? null : json.optString("planCode");
    }

    public String getPlanLimit() {
        return json.isNull("planLimit") ? null : json.optString("planLimit");
    }

    public String getPlanState() {
        return json.isNull("planState") ? null : json.optString("planState");
    }

    public String getRegion() {
        return json.isNull("region") ? null : json.optString("region");
    }

    public String getRegionCode() {
        return json.isNull("regionCode") ? null : json.optString("regionCode");
    }

    public int getRet() {
        // 0 both when ret is missing and when the server sends 0, so the two cannot be told apart.
        return json.optInt("ret", 0);
    }

    public String getRetryCount() {
        return json.isNull("retryCount") ? null : json.optString("retryCount");
    }

    public String getSearchMode() {
        return json.isNull("searchMode") ? null : json.optString("searchMode");
    }

    public String getSessionData() {
        return json.isNull("sessionData") ? null : json.optString("sessionData");
    }

    public String getSessionExpiry() {
        return json.isNull("sessionExpiry") ? null : json.optString("sessionExpiry");
    }

    public String getSessionKey() {
        return json.isNull("sessionKey") ? null : json.optString("sessionKey");
    }

    public String getSessionToken() {
        return json.isNull("sessionToken") ? null : json.optString("sessionToken");
    }

    public boolean getStatsEnabled() {
        // Defaults to true, not false: a reply without statsEnabled leaves stats on.
        return json.optBoolean("statsEnabled", true);
    }

    public String getStatsHost() {
        return json.isNull("statsHost") ? null : json.optString("statsHost");
    }

    public String getStatsKey() {
        return json.isNull("statsKey") ? null : json.optString("statsKey");
    }

    public String getStatsLevel() {
        return json.isNull("statsLevel") ? null : json.optString("statsLevel");
    }

    public String getStatsPath() {
        return json.isNull("statsPath") ? null : json.optString("statsPath");
    }

    public String getStatsPort() {
        return json.isNull("statsPort") ? null : json.optString("statsPort");
    }

    public String getStatsSecret() {
        return json.isNull("statsSecret") ? null : json.optString("statsSecret");
    }

    public String getStatsTimeout() {
        return json.isNull("statsTimeout") ? null : json.optString("statsTimeout");
    }

    public String getStatsUnit() {
        return json.isNull("statsUnit") ? null : json.optString("statsUnit");
    }

    public String getStatsUrl() {
        return json.isNull("statsUrl") ? null : json.optString("statsUrl");
    }

    public String getSubscriptionId() {
        return json.isNull("subscriptionId") ? null : json.optString("subscriptionId");
    }

    public String getTextList() {
        return json.isNull("textList") ? null : json.optString("textList");
    }

    public String getTextStyle() {
        return json.isNull("textStyle") ? null : json.optString("textStyle");
    }

    public String getThirdPartyId() {
        return json.isNull("thirdPartyId") ? null : json.optString("thirdPartyId");
    }

    public String getThirdPartyMode() {
        return json.isNull("thirdPartyMode") ? null : json.optString("thirdPartyMode");
    }

    public String getThirdPartyToken() {
        return json.isNull("thirdPartyToken") ? null : json.optString("thirdPartyToken");
    }

    public String getThirdPartyUrl() {
        return json.isNull("thirdPartyUrl") ? null : json.optString("thirdPartyUrl");
    }

    public String getTrialFlag() {
        return json.isNull("trialFlag") ? null : json.optString("trialFlag");
    }

    public String getUserAnchor() {
        return json.isNull("userAnchor") ? null : json.optString("userAnchor");
    }

    public String getUserCode() {
        return json.isNull("userCode") ? null : json.optString("userCode");
    }

    public String getUserCounter() {
        return json.isNull("userCounter") ? null : json.optString("userCounter");
    }

    public String getUserDelay() {
        return json.isNull("userDelay") ? null : json.optString("userDelay");
    }

    public String getUserDisplay() {
        return json.isNull("userDisplay") ? null : json.optString("userDisplay");
    }

    public String getUserExtra() {
        return json.isNull("userExtra") ? null : json.optString("userExtra");
    }

    public String getUserFlag() {
        return json.isNull("userFlag") ? null : json.optString("userFlag");
    }

    public String getUserInterval() {
        return json.isNull("userInterval") ? null : json.optString("userInterval");
    }

    public String getUserKey() {
        return json.isNull("userKey") ? null : json.optString("userKey");
    }

    public String getUserLabel() {
        return json.isNull("userLabel") ? null : json.optString("userLabel");
    }

    public int getUserLevel() {
        return json.optInt("userLevel", 0);
    }

    public String getUserLimit() {
        return json.isNull("userLimit") ? null : json.optString("userLimit");
    }

    public String getUserPeriod() {
        return json.isNull("userPeriod") ? null : json.optString("userPeriod");
    }

    public String getUserRegion() {
        return json.isNull("userRegion") ? null : json.optString("userRegion");
    }

    public String getUserSecret() {
        return json.isNull("userSecret") ? null : json.optString("userSecret");
    }

    public String getUserStamp() {
        return json.isNull("userStamp") ? null : json.optString("userStamp");
    }

    public String getUserTier() {
        return json.isNull("userTier") ? null : json.optString("userTier");
    }

    public String getUserTimeout() {
        return json.isNull("userTimeout") ? null : json.optString("userTimeout");
    }

    public int getVersion() {
        // 0 when the reply carries no version.
        return json.optInt("version", 0);
    }

    public boolean isDebugAllowed() {
        // False unless the reply sends debugAllowed as true.
        return json.optBoolean("debugAllowed", false);
    }

    public boolean isResetRequested() {
        // A missing resetRequested reads as false, so no reset is asked for.
        return json.optBoolean("resetRequested", false);
    }

}

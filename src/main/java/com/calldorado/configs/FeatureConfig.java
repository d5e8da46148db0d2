package com.calldorado.configs;

import android.content.Context;

import com.calldorado.search.Search;

/**
 * Feature switches the server sets.
 */
public class FeatureConfig extends BaseConfig {

    public FeatureConfig(Context context) {
        super(context);
    }

    /**
     * Stored as ints, unlike the string feature values below.
     */
    public void setDefaultValue(int value) {
        put("defaultValue", value);
    }

    public void setLockedValue(int value) {
        put("lockedValue", value);
    }

    /** The result of a search started from the WIC, with who stored it. */
    public void setSearchResult(Search search, String from) {
        // A null search removes the stored result; the source string is stored either way, and a
        // null source is removed too.
        put("searchResult", search == null ? null : Search.toJson(search).toString());
        put("searchResultFrom", from);
    }

    /**
     * Stored as a boolean; the remaining feature values are stored as strings.
     */
    public void setFeatureEnabled(boolean value) {
        put("featureEnabled", value);
    }

    public void setFeatureGroups(String value) {
        put("featureGroups", value);
    }

    public void setFeatureInterval(String value) {
        put("featureInterval", value);
    }

    public void setFeatureLabel(String value) {
        put("featureLabel", value);
    }

    public void setFeatureList(String value) {
        put("featureList", value);
    }

    public void setFeatureMode(String value) {
        put("featureMode", value);
    }

    public void setFeatureName(String value) {
        put("featureName", value);
    }

    public void setFeatureUrl(String value) {
        put("featureUrl", value);
    }

}

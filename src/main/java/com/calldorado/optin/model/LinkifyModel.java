package com.calldorado.optin.model;

/**
 * One link for Utils.linkifyText: the text between two markers becomes a link to url; statName,
 * when not null, is sent as a stat on click.
 */
public class LinkifyModel {
    /**
     * Appears twice in the text, before and after the words that become the link.
     */
    private final String marker;
    private final String url;
    private final String statName;

    public LinkifyModel(String marker, String url, String statName) {
        this.marker = marker;
        this.url = url;
        this.statName = statName;
    }

    public String getMarker() {
        return marker;
    }

    public String getUrl() {
        return url;
    }

    public String getStatName() {
        return statName;
    }
}

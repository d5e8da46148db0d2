package com.calldorado.search.data_models;

import java.io.Serializable;

/**
 * A web address of a search entry.
 */
public class Url implements Serializable {

    /**
     * Item's JSON skips urls; they arrive only through setUrls.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}

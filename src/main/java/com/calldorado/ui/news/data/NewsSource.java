package com.calldorado.ui.news.data;

/* The publisher of a news item. */
public final class NewsSource {
    private final String name;
    private final String url;

    /**
     * For feed items, name is the publisher or else the link's host, and url is the article link.
     */
    public NewsSource(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public final String getName() {
        return name;
    }

    public final String getUrl() {
        return url;
    }
}

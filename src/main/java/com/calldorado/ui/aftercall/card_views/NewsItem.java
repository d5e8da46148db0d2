/*
 * Public fields of one news entry, filled by the RSS parser and the database helper.
 */
package com.calldorado.ui.aftercall.card_views;

public final class NewsItem
{
    public String title;
    public String link;
    public String description;
    public String pubDate;
    public String publisher;
}

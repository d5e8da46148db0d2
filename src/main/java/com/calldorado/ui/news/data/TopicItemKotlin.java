/*
 * Holds a topic as a key and a display name: getKey returns the first constructor argument and
 * getName returns the second.
 */
package com.calldorado.ui.news.data;

/* Original file in Kotlin */
public final class TopicItemKotlin {
    private String first = "";
    private String second;

    public TopicItemKotlin(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public final String getName() {
        return second;
    }

    public final String getKey() {
        return first;
    }
}

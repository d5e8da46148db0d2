package com.calldorado.ui.news;

import android.content.Context;

/**
 * The date line of an open article.
 */
public class NewsFormatter {

    public static String formatTime(Context context, String publishedAt) {
        // For example "5 minutes ago"; the string comes back unchanged when it is not RFC 822.
        return NewsUtils.formatDate(context, publishedAt);
    }
}

package com.calldorado.ui.news;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list of the live news.
 */
public class NewsLayoutManager extends LinearLayoutManager {

    public NewsLayoutManager(Context context) {
        // Vertical and not reversed, so the first item sits at the top.
        super(context, VERTICAL, false);
    }
}

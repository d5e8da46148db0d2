package com.calldorado.ui.news.callback;

/**
 * Gets an article's text once fetched.
 */
public interface NewsItemCallback {
    /**
     * updateText gets the fetched text; onError is called when fetching failed.
     */
    void updateText(String content);

    void onError();
}

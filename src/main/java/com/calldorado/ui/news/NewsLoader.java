package com.calldorado.ui.news;

/**
 * Callbacks of the news fetches.
 */
public class NewsLoader {

    /** An article's text, or the failure to get it. */
    public interface ContentListener {
        void onContentFetched(String content);

        /**
         * NewsRepositoryKotlin treats this as an empty topic list.
         */
        void onError();
    }
}

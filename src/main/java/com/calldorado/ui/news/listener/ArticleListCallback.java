package com.calldorado.ui.news.listener;

/**
 * The caller of ContentFetcher.sendArticleListBroadcast, kept until the article list comes back.
 */
public interface ArticleListCallback {
}

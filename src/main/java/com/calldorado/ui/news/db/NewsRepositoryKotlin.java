package com.calldorado.ui.news.db;

import android.content.Context;
import android.net.Uri;

import com.calldorado.configs.NewsConfig;
import com.calldorado.receivers.chain.ArticleFetcher;
import com.calldorado.ui.aftercall.card_views.NewsItem;
import com.calldorado.ui.aftercall.card_views.RssFeedParser;
import com.calldorado.ui.news.NewsLoader;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.data.NewsSource;
import com.calldorado.ui.news.data.TopicItemKotlin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import sms.Logger;

/**
 * The live news of the news server (NewsConfig.newsUrl): its topics (JSON) and each topic's
 * feed (RSS, read by RssFeedParser). Answers come on a worker thread.
 */
public class NewsRepositoryKotlin {

    private static final String TAG = "NewsRepository";

    public NewsRepositoryKotlin(Context context) {
    }

    /** The server's topics; an empty list when it cannot be reached. */
    public void getAllTopics(OnGetAllTopicsCompleteTest listener) {
        // newsUrl is joined as it is, so it must end with its own slash.
        ArticleFetcher.fetchContent(null, NewsConfig.newsUrl + "topics", new NewsLoader.ContentListener() {
            @Override
            public void onContentFetched(String content) {
                List<TopicItemKotlin> topics = new ArrayList<>();
                try {
                    // Expects {"topics":[{"key":...,"name":...}]}.
                    JSONArray list = new JSONObject(content).getJSONArray("topics");
                    for (int i = 0; i < list.length(); i++) {
                        // A bad entry ends the loop. The topics read before it are still
                        // delivered, so the list can be partial.
                        topics.add(new TopicItemKotlin(list.getJSONObject(i).getString("key"), list.getJSONObject(i).getString("name")));
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "topics not read: " + e);
                }
                // The listener is called exactly once per fetched answer, on ArticleFetcher's
                // answer thread.
                listener.onTopicsFetched(topics);
            }

            @Override
            public void onError() {
                // A failure looks the same as having no topics, so LiveNewsManager does not keep
                // it.
                listener.onTopicsFetched(new ArrayList<>());
            }
        });
    }

    /** The topic's news, newest first as the feed has them; the article text is fetched later. */
    public void getTopicNews(String topicId, OnTopicNewsListener listener) {
        // Each call starts a new thread, and the listener runs on it, so any UI work must be
        // posted to the main thread.
        new Thread(() -> {
            List<NewsItemKotlin> items = new ArrayList<>();
            // Encoding keeps the key a single parameter; for example, "a b&c" becomes "a%20b%26c".
            for (NewsItem item : new RssFeedParser().fetchFeed(NewsConfig.newsUrl + "rss?topic=" + Uri.encode(topicId))) {
                // A null link becomes the text "null", which has no host, so the name is then
                // null.
                NewsSource source = new NewsSource(item.publisher != null ? item.publisher : Uri.parse(String.valueOf(item.link)).getHost(), item.link);
                items.add(new NewsItemKotlin(item.link, topicId, item.title, item.description, item.link, item.link,
                        "", "", item.pubDate, item.pubDate, source, ""));
            }
            // Items keep the feed's order.
            listener.onTopicNews(new TopicNews(items));
        }).start();
    }

    public interface OnGetAllTopicsCompleteTest {
        void onTopicsFetched(List<TopicItemKotlin> topics);
    }

    public interface OnTopicNewsListener {
        void onTopicNews(TopicNews result);
    }

    /** One topic's news. */
    public static final class TopicNews {
        private final List<NewsItemKotlin> items;

        /**
         * Package-private, so only the repository builds it.
         */
        TopicNews(List<NewsItemKotlin> items) {
            this.items = items;
        }

        public List<NewsItemKotlin> getItems() {
            return items;
        }
    }
}

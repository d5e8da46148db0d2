package com.calldorado.ui.news;

import android.content.Context;

import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.data.TopicItemKotlin;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;

import java.util.List;

/**
 * The live news of the after-call screen: the topics (kept once fetched, so an opening sheet gets
 * them at once) and each topic's news.
 */
public class LiveNewsManager {

    private static LiveNewsManager instance;

    private final Context appContext;
    private final NewsRepositoryKotlin repository;
    /**
     * Written on the repository's answer thread and read on callers' threads. It stays null until
     * a fetch returns at least one topic.
     */
    private volatile List<TopicItemKotlin> topics;

    private LiveNewsManager(Context context) {
        appContext = context;
        repository = new NewsRepositoryKotlin(context);
    }

    public static synchronized LiveNewsManager getInstance(Context context) {
        // one per application (a new one when the application is new, as in tests)
        if (instance == null || instance.appContext != context.getApplicationContext()) {
            instance = new LiveNewsManager(context.getApplicationContext());
        }
        return instance;
    }

    public void fetchTopics(NewsRepositoryKotlin.OnGetAllTopicsCompleteTest listener) {
        // Kept topics reach the listener at once on the caller's thread. A fetch answers on the
        // repository's thread.
        if (topics != null) {
            listener.onTopicsFetched(topics);
            return;
        }
        repository.getAllTopics(fetched -> {
            // An empty answer, whether failed or not, is not kept, so the next call fetches again.
            if (!fetched.isEmpty()) {
                topics = fetched;
            }
            listener.onTopicsFetched(fetched);
        });
    }

    public void fetchNews(String topic, OnNewsFetchedListener listener) {
        // The listener runs on the repository's worker thread.
        repository.getTopicNews(topic, result -> listener.onNewsFetched(result.getItems()));
    }

    public interface OnNewsFetchedListener {
        void onNewsFetched(List<NewsItemKotlin> news);
    }
}

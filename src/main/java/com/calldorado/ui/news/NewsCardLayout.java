package com.calldorado.ui.news;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ui.news.data.NewsItemKotlin;

import java.util.List;

/**
 * A card of one more article of the topic (the item at position); a tap opens it, a long press
 * dismisses a dismissible card. No card when the topic has no item there.
 */
public class NewsCardLayout extends LinearLayout {

    private NewsItemKotlin newsItem;
    private OnCardClickedListener listener;

    public NewsCardLayout(List<NewsItemKotlin> items, boolean dismissible, int position, Context context) {
        super(context);
        // A position past the end hides the card and leaves newsItem null. A negative position
        // throws from get.
        if (items == null || position >= items.size()) {
            setVisibility(GONE);
            return;
        }
        newsItem = items.get(position);
        TextView title = new TextView(context);
        title.setText(newsItem.getTitle());
        title.setTextColor(CalldoradoApplication.getInstance(context).getColorCustomization().getTextColor());
        addView(title);
        // The listener is read at tap time, so setOnCardClicked may follow the constructor but
        // must come before a tap.
        setOnClickListener(v -> listener.onCardClicked(newsItem.getTitle()));
        if (dismissible) {
            setOnLongClickListener(v -> {
                // The card hides itself before the listener hears of the dismissal.
                setVisibility(GONE);
                listener.onCardDismissed(newsItem.getTitle());
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }

    /**
     * Null when the card is hidden for lack of an item.
     */
    public NewsItemKotlin getNewsItem() {
        return newsItem;
    }

    public void setOnCardClicked(OnCardClickedListener listener) {
        this.listener = listener;
    }

    public interface OnCardClickedListener {
        void onCardClicked(String title);

        void onCardDismissed(String title);
    }
}

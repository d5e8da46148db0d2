/*
 * Shows a live news list in a RecyclerView where news cards, ad rows and shimmering placeholder
 * rows share one list, told apart by item id ("-2" for ads, "-1" for placeholders) and by position
 * 0 for the first card. The constructor clears the list passed in and fills it with placeholders.
 * setData sorts the incoming articles newest first, builds a copy with ad markers on a worker
 * thread and swaps that copy into items on the main thread. onBindViewHolder dispatches on view
 * type: ad rows load through AdLoader2, guarded by expandedAdPositions and the wrapper's tag, and
 * the first card fetches and truncates full article content.
 */
package com.calldorado.ui.news.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import sms.Logger;
import sms.StringResources;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ad.AdLoader2;
import com.calldorado.ad.AdResultSet;
import com.calldorado.android.R;
import com.calldorado.receivers.chain.ArticleFetcher;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.news.NewsLoader;
import com.calldorado.ui.news.NewsUtils;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.data.NewsSource;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.IntentUtil;
import com.facebook.shimmer.ShimmerFrameLayout;

import androidx.core.graphics.ColorUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class LiveNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Adapter positions that have already started an ad load since the last setData; together with
     * the wrapper tag this stops a rebind from requesting a second ad.
     */
    private final ArrayList<Integer> expandedAdPositions = new ArrayList<>();
    Context context;
    List<NewsItemKotlin> items;
    private OnNewsClickListener clickListener;
    /**
     * False until the first non-empty setData, which then refreshes after 600 ms; later calls
     * refresh at once.
     */
    private boolean dataLoaded = false;
    /**
     * Read only for its measured height when spacing ad rows in setData.
     */
    RecyclerView recyclerView;

    public LiveNewsAdapter(Context context, RecyclerView recyclerView, List<NewsItemKotlin> list, OnNewsClickListener clickListener) {
        this.context = context;
        this.items = list;
        this.clickListener = clickListener;
        this.recyclerView = recyclerView;
        addPlaceholderData();
    }


    /**
     * Keeps at most the first 350 characters, then appends "..." and the read-more label; a
     * 500-character text becomes 350 + 3 characters plus the label.
     */
    private CharSequence truncateDescription(String s) {
        String cdoSeeMore = StringResources.getInstance(context).readMore;
        LinkSpan linkSpan = new LinkSpan();

        SpannableStringBuilder span = new SpannableStringBuilder(s, 0, Math.min(s.length(), 350))
                .append("...")
                .append(cdoSeeMore);

        // The span covers exactly the trailing label, so only that part takes the link colour from
        // LinkSpan.
        span.setSpan(linkSpan, span.length() - cdoSeeMore.length(), span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * Clears the current list in place, so when called from the constructor it empties the
     * caller's own list, then adds ten rows with id "-1" that getItemViewType maps to type 2.
     */
    private void addPlaceholderData() {
        Logger.debug("LiveNewsAdapter", "populatePlaceholderData: ");
        items.clear();
        for (int i = 0; i < 10; i++) {
            items.add(new NewsItemKotlin("-1", "", "", "", "", "", "", "", "", "", null, ""));
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input falls back to placeholders and leaves dataLoaded and the ad positions
     * unchanged.
     */
    public final void setData(List<NewsItemKotlin> list) {
        if (list == null || list.isEmpty()) {
            addPlaceholderData();
            return;
        }
        // Delay in ms for the extra refresh at the end: 600 on the first real load, 0 afterwards.
        int i = 600;
        if (dataLoaded) {
            i = 0;
        }
        dataLoaded = true;
        Logger.debug("LiveNewsAdapter", "setData: " + i);

        // Sorts the caller's list in place before the worker copies it, so the copy starts newest
        // first.
        LiveNewsAdapter.sortByDate(list);

        // Inserts an ad item about once per visible screen height of the list
        new Thread() {
            @Override
            public final void run() {
                super.run();
                // The worker edits only this copy; items keeps the old list until the main-thread
                // post below replaces it.
                List<NewsItemKotlin> newItems = new ArrayList<>(list);
                try {
                    // Converts the assumed 92dp row height to pixels for the step calculation.
                    int dpToPx2 = CustomizationUtil.dpToPx(92, context);
                    int measuredHeight = recyclerView.getMeasuredHeight();
                    try {
                        // Ad rows are spaced one visible screen apart, assuming about 92dp per
                        // row. For example, a 1840px list with 92dp at 2.5x (230px) gives step 8.
                        // The value is never below 2, so each pass moves past at least one news
                        // row, even for an unmeasured list (height 0).
                        int step = Math.max(2, (int) Math.ceil(((double) measuredHeight) / ((double) dpToPx2)));
                        // newItems.size() is read again on every pass, and each insert grows it, so
                        // the loop still ends because i moves forward by step. Index i may equal
                        // size, which appends at the end. This copy is handed to the adapter on
                        // the main thread.
                        for (int i = 1; i <= newItems.size(); i += step) {
                            newItems.add(i, new NewsItemKotlin("-2", "", "", "", "", "", "", "", "", "", new NewsSource("", ""), ""));
                        }
                    } catch (Exception e) {
                    }
                } catch (Exception e2) {
                }
                // items is replaced and the change reported only on the main thread, where the
                // adapter is read.
                new Handler(Looper.getMainLooper()).post(() -> {
                    items = newItems;
                    notifyDataSetChanged();
                });
            }
        }.start();

        // Runs on the calling thread right away, before the new list arrives, so every ad row
        // loads a fresh ad after the swap.
        expandedAdPositions.clear();

        // Independent of the worker's post: it may run before or after the swap, and the swap
        // triggers its own refresh.
        new Handler(Looper.getMainLooper()).postDelayed(() -> notifyDataSetChanged(), i);
    }

    @Override
    public final int getItemCount() {
        List<NewsItemKotlin> list = this.items;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public final int getItemViewType(int i) {
        if (items.get(i).getId().equalsIgnoreCase("-2")) {
            return 1;
        }
        if (items.get(i).getId().equalsIgnoreCase("-1")) {
            return 2;
        }
        if (i == 0) {
            return 3;
        }
        return 0;
    }

    /**
     * The whole body sits in a try whose exceptions are ignored, so a failing item leaves the row
     * only partly bound.
     */
    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        NewsViewHolder newsViewHolder;
        try {
            if (holder.getItemViewType() != 0 && holder.getItemViewType() != 3) {
                if (holder.getItemViewType() == 1) {
                    AdViewHolder adViewHolder = (AdViewHolder) holder;
                    // Each adapter position loads an ad only once per holder until setData clears
                    // the set. A holder rebinding the same position skips the load and keeps the
                    // view it already holds.
                    if (!this.expandedAdPositions.contains(i) || !Integer.valueOf(i).equals(adViewHolder.adWrapper.getTag())) {
                        Logger.debug("LiveNewsAdapter", "onBindViewHolder: New AD " + i);
                        adViewHolder.adWrapper.removeAllViews();
                        adViewHolder.adWrapper.setTag(i);
                        expandedAdPositions.add(i);

                        // The callback checks the tag again because the holder may have been
                        // recycled to another position before the ad arrived; a stale result is
                        // dropped.
                        new AdLoader2(context, adResultSet -> {
                            if (Integer.valueOf(i).equals(adViewHolder.adWrapper.getTag())) {
                                bindAd(adViewHolder, adResultSet);
                            }
                        }, AdLoader2.AdPlacement.NEWS_PLACEMENT, AdResultSet.LoadedFrom.LIVE_NEWS);
                    }
                } else if (holder.getItemViewType() == 2) {
                    ((PlaceholderViewHolder) holder).placeholderShimmer.startShimmer();
                }
            } else {
                newsViewHolder = (NewsViewHolder) holder;
                // Item fields are read through getAdapterPosition rather than i, the position
                // passed to the bind.
                newsViewHolder.title.setText(items.get(newsViewHolder.getAdapterPosition()).getTitle());
                newsViewHolder.date.setText(NewsUtils.formatDate(context, items.get(newsViewHolder.getAdapterPosition()).getPublishedDate()));
                newsViewHolder.description.setText(items.get(newsViewHolder.getAdapterPosition()).getDescription());
                newsViewHolder.link.setText(items.get(newsViewHolder.getAdapterPosition()).getSource().getName());
                // The link listener resolves the item when clicked, so a recycled holder opens its
                // current article's URL.
                newsViewHolder.link.setOnClickListener(view -> openLink(newsViewHolder, view));
                newsViewHolder.expandButton.setVisibility(View.VISIBLE);

                NewsUtils.loadImage(context, items.get(newsViewHolder.getAdapterPosition()).getImageUrl(), newsViewHolder.image, newsViewHolder.shimmerLayout, items.get(newsViewHolder.getAdapterPosition()).getImageFallback());

                // Like the link listener, the row's click resolves item and position at click
                // time.
                newsViewHolder.itemView.setOnClickListener(view -> onItemClicked(newsViewHolder, view));

                // Only the first card shows the article's full content instead of its short
                // description.
                if (holder.getItemViewType() == 3) {
                    // Without stored content it shows the loading text and fetches by id; onError
                    // only logs, so the loading text stays.
                    if (items.get(newsViewHolder.getAdapterPosition()).getContent().isEmpty()) {
                        newsViewHolder.description.setText(StringResources.getInstance(context).loading);

                        ArticleFetcher.fetchContent(context, items.get(newsViewHolder.getAdapterPosition()).getId(), new NewsLoader.ContentListener() {
                            @Override
                            public final void onContentFetched(String str) {
                                Logger.debug("LiveNewsAdapter", "onContentFetched: ");
                                try {
                                    // The fetched text is set on the main thread into whatever
                                    // item the holder shows at that moment.
                                    new Handler(Looper.getMainLooper()).post(() -> setDescription(newsViewHolder, str));
                                } catch (Exception ignored) {
                                }
                            }

                            @Override
                            public final void onError() {
                                Logger.debug("LiveNewsAdapter", "onError: ");
                            }

                            private void setDescription(NewsViewHolder newsViewHolder12, String str) {
                                newsViewHolder12.description.setText(truncateDescription(str));
                            }
                        });
                    } else {
                        // Stored content is shown through the same 350-character truncation as
                        // fetched content.
                        newsViewHolder.description.setText(truncateDescription(items.get(newsViewHolder.getAdapterPosition()).getContent()));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Passes the item and its current adapter position to the listener given to the constructor.
     */
    private void onItemClicked(NewsViewHolder newsViewHolder, View view) {
        clickListener.onItemClick(items.get(newsViewHolder.getAdapterPosition()), newsViewHolder.getAdapterPosition());
    }

    private void openLink(NewsViewHolder newsViewHolder, View view) {
        IntentUtil.openUrl(context, items.get(newsViewHolder.getAdapterPosition()).getUrl());
    }

    /**
     * i works as a failure flag: it stays 1 for a null result or one without fill, which hides the
     * wrapper so the row takes no space.
     */
    private void bindAd(AdViewHolder adViewHolder, AdResultSet adResultSet) {
        try {
            int i = 1;
            if (adResultSet == null) {
                Logger.debug("LiveNewsAdapter", "adResultSet is null..returning");
            } else if (!adResultSet.hasFill()) {
                Logger.debug("LiveNewsAdapter", "adResultSet does not have a fill..returning");
            } else {
                i = 0;
            }
            if (i != 0) {
                adViewHolder.adWrapper.setVisibility(View.GONE);
                return;
            }
            adViewHolder.adWrapper.setVisibility(View.VISIBLE);
            // The event name ends with this ad's 1-based ordinal among ad rows, from countAdsUpTo.
            StatsReceiver.broadcastStats(this.context, "live_news_card_ad_loaded_list_" + countAdsUpTo(adViewHolder.getAdapterPosition()), null);
            // The provider view is added only to an empty wrapper; onBindViewHolder empties it
            // before each new load, so repeated callbacks do not stack views.
            if (adViewHolder.adWrapper.getChildCount() == 0) {
                adViewHolder.adWrapper.addView(adResultSet.getAdProvider().getView());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Starts at 1 and adds one per "-2" item before the position. With ads at 1 and 9, position 9
     * counts one earlier ad and returns 2; an index error stops counting and returns the count so
     * far.
     */
    private int countAdsUpTo(int adapterPosition) {
        int count = 1;
        try {
            for (int i = 0; i < adapterPosition; i++) {
                if (items.get(i).getId().equalsIgnoreCase("-2")) {
                    count++;
                }
            }
        } catch (Exception ignored) {
        }

        return count;
    }

    /**
     * Types 0 and 3 both build NewsViewHolder but from different layouts; 2 builds a placeholder,
     * and any other type, in practice 1, builds an ad row.
     */
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new NewsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cdo_livenews_layout, viewGroup, false));
        } else if (i == 2) {
            return new PlaceholderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cdo_livenews_item_placeholder, viewGroup, false));
        } else if (i == 3) {
            return new NewsViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cdo_livenews_layout_first, viewGroup, false));
        } else {
            return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cdo_aftercall_news_ad_layout, viewGroup, false));
        }
    }

    /**
     * Colours the read-more text with the customised link colour on each draw; a click only writes
     * a debug log.
     */
    private final class LinkSpan extends ClickableSpan {
        private LinkSpan() {
        }

        @Override
        public final void onClick(View view) {
            Logger.debug("LiveNewsAdapter", "onClick: ");
        }

        @Override
        public final void updateDrawState(TextPaint textPaint) {
            textPaint.setColor(CalldoradoApplication.getInstance(context).getColorCustomization().getLinkColor(context));
        }
    }

    /**
     * Receives the tapped article and its adapter position at click time.
     */
    public interface OnNewsClickListener {
        void onItemClick(NewsItemKotlin newsItemKotlin, int i);
    }

    /**
     * Sorts in place, newest first, by comparing the second item's parsed date against the
     * first's. A failing parse returns -1, placing the first argument ahead; exceptions thrown by
     * the sort itself are ignored.
     */
    public static void sortByDate(List<NewsItemKotlin> list) {
        try {
           Collections.sort(list, new Comparator() {

                @Override
                public final int compare(Object obj, Object obj2) {
                    NewsItemKotlin newsItem = (NewsItemKotlin) obj;
                    NewsItemKotlin newsItem1 = (NewsItemKotlin) obj2;
                    try {
                        Long firstDate = NewsUtils.parseDate(newsItem.getPublishedDate());
                        return Long.valueOf(NewsUtils.parseDate(newsItem1.getPublishedDate())).compareTo(firstDate);
                    } catch (Exception exception) {
                        return -1;
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks up its views and applies colour customisation once at creation, so binding sets only
     * text and images, not colours.
     */
    public final class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView description;
        TextView title;
        TextView date;
        TextView link;
        AppCompatImageView image;
        ImageView expandButton;
        TextView separator;
        ShimmerFrameLayout shimmerLayout;

        public NewsViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.cdo_livenews_title);
            description = view.findViewById(R.id.cdo_livenews_desc);
            image = view.findViewById(R.id.cdo_livenews_iv);
            date = view.findViewById(R.id.cdo_livenews_date);
            link = view.findViewById(R.id.cdo_livenews_link);
            separator = view.findViewById(R.id.cdo_livenews_seperator);
            expandButton = view.findViewById(R.id.cdo_livenews_expand_btn);
            shimmerLayout = view.findViewById(R.id.cdo_livenews_shimmering);
            ColorCustomization customization = CalldoradoApplication.getInstance(context).getColorCustomization();
            expandButton.setColorFilter(customization.getIconColor(false), PorterDuff.Mode.SRC_IN);
            itemView.setBackgroundColor(customization.getCardBackgroundColor());
            title.setTextColor(customization.getTextColor());
            description.setTextColor(customization.getTextColor());
            date.setTextColor(customization.getTextColor());
            link.setTextColor(customization.getTextColor());
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // The separator uses the text colour with alpha 83 of 255, about a third opaque.
            separator.setTextColor(ColorUtils.setAlphaComponent(customization.getTextColor(), 83));
        }
    }

    /**
     * Casts the wrapper's parent to LinearLayoutCompat, so the ad layout must nest the wrapper
     * directly in one; the parent gets the custom ad background or a fixed colour.
     */
    public final class AdViewHolder extends RecyclerView.ViewHolder {
        LinearLayoutCompat adWrapper;

        public AdViewHolder(View view) {
            super(view);
            this.adWrapper = view.findViewById(R.id.cdo_livenews_ad_wrapper);

            if (CalldoradoApplication.getInstance(context).getColorCustomization().isCustomColorScheme()) {
                ((LinearLayoutCompat) adWrapper.getParent()).setBackgroundColor(CalldoradoApplication.getInstance(context).getColorCustomization().getAdBackgroundColor(false));
            } else {
                ((LinearLayoutCompat) adWrapper.getParent()).setBackgroundColor(Color.parseColor("#e8e8e8"));
            }
        }
    }

    /**
     * Holds only the shimmer that onBindViewHolder starts for placeholder rows.
     */
    public final class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        ShimmerFrameLayout placeholderShimmer;

        public PlaceholderViewHolder(View view) {
            super(view);
            placeholderShimmer = view.findViewById(R.id.cdo_livenews_shimmering_placeholder);
        }
    }
}

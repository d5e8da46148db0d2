/*
 * Shows one news article in a scrolling view: header fields, a body split into paragraphs with a
 * lead image, ad placeholders between paragraphs, and two rows of related-topic cards. setNewsItem
 * is the entry point. It resets the scroll and calls bindData, which fills the header, builds the
 * body with setupTexts and loads the cards. When the body is empty, bindData also asks
 * ArticleFetcher for it, and the text returns through updateText, which rebuilds the body on the
 * main thread. Ad placeholders are empty LinearLayouts that are filled lazily, and adPositions
 * makes sure each slot is requested once per built body.
 */
package com.calldorado.ui.news.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import sms.Logger;

import com.calldorado.CalldoradoApplication;
import com.calldorado.ad.AdLoader2;
import com.calldorado.ad.AdResultSet;
import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoLivenewsItemLayoutBinding;
import com.calldorado.receivers.chain.ArticleFetcher;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.news.NewsCardLayout;
import com.calldorado.ui.news.NewsFormatter;
import com.calldorado.ui.news.callback.NewsItemCallback;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.DeviceUtil;
import com.calldorado.util.IntentUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

public class NewsItemLayout extends LinearLayout implements NewsItemCallback {

    /**
     * Position of the shown article. The two card rows below use cardPosition + 1 and + 2, and
     * clicking a card makes that value the new position.
     */
    int cardPosition = 0;
    private NewsItemKotlin newsItem;
    private CdoLivenewsItemLayoutBinding binding;
    /**
     * 16dp in pixels. It is the top margin of ads and text, half of it is the side margin of text,
     * and addAds adds it to each view's height.
     */
    private int margin;
    private LayoutParams adLayoutParams;
    private LayoutParams textLayoutParams;
    /**
     * 250dp in pixels. An ad placeholder whose top lies at most this far below the visible bottom
     * gets loaded while scrolling.
     */
    private int adLoadDistance;

    public NewsItemLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Sums each content view's height plus margin in body order and inserts a placeholder whenever
     * the sum reaches viewportHeight, then restarts the sum. contentViews[k] sits at child k+1
     * behind the leading ad, so index adCount + k places the placeholder right after it, and
     * adCount grows to skip placeholders already inserted. Example: viewport 1000, margin 48,
     * heights 400, 400, 300 give sums 448, 896 and 1244, so a placeholder goes at child 4, just
     * after the third view. These placeholders are only filled by the scroll listener.
     */
    private void addAds(int viewportHeight, ArrayList<View> views) {
        Logger.log("NewsItemLayout", "amount of views" + views.size());

        int adCount = 1;
        int accumulatedHeight = 0;
        for (int index = 0; index < views.size(); index++) {
            int height = views.get(index).getHeight();
            Logger.log("NewsItemLayout", "addAdsToNews: " + height + " i = " + index);
            accumulatedHeight += height + this.margin;
            // Insert an ad placeholder every time roughly a viewport of content has been added
            if (accumulatedHeight >= viewportHeight) {
                adCount++;
                Logger.log("NewsItemLayout", "addAdsToNews i : " + String.valueOf(index));
                Logger.log("NewsItemLayout", "addAdsToNews: " + accumulatedHeight + " " + viewportHeight);
                this.binding.contentContainer.addView(getAdView(), adCount + index, this.adLayoutParams);
                accumulatedHeight = 0;
            }
        }
    }

    private void init() {
        setLayoutParams(new LayoutParams(-1, -2));
        // Inflated with no parent and added manually at the end of init, after applyColors has
        // tinted its views.
        this.binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.cdo_livenews_item_layout, null, false);
        this.margin = CustomizationUtil.dpToPx(getContext(), 16);
        this.adLoadDistance = CustomizationUtil.dpToPx(getContext(), 250);
        this.adLayoutParams = new LayoutParams(-1, -2);
        this.textLayoutParams = new LayoutParams(-1, -2);
        this.adLayoutParams.setMargins(0, this.margin, 0, 0);
        LayoutParams layoutParams = this.textLayoutParams;
        int margin = this.margin;
        // With margin at 16dp this gives 8dp sides and a 16dp top for each paragraph.
        layoutParams.setMargins(margin / 2, margin, margin / 2, 0);
        applyColors();
        addView(this.binding.getRoot());
    }

    /**
     * Builds an empty ad slot: full width, at least 250dp tall, content centred horizontally
     * (gravity 1). It uses the custom ad background when a custom scheme is on, otherwise a fixed
     * light grey. Being a LinearLayout is how the scroll listener tells slots apart from the
     * TextView and ImageView content.
     */
    private LinearLayout getAdView() {
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setLayoutParams(new LayoutParams(-1, -2));
        linearLayout.setMinimumHeight(CustomizationUtil.dpToPx(250, getContext()));
        linearLayout.setGravity(1);
        if (CalldoradoApplication.getInstance(getContext()).getColorCustomization().isCustomColorScheme()) {
            linearLayout.setBackgroundColor(CalldoradoApplication.getInstance(getContext()).getColorCustomization().getAdBackgroundColor(false));
        } else {
            linearLayout.setBackgroundColor(Color.parseColor("#e8e8e8"));
        }
        return linearLayout;
    }

    /**
     * Paragraph view: 18sp text (unit 2), web-URL autolinking (mask 1), and 6dp of extra line
     * spacing (unit 1), coloured with the scheme's text colour.
     */
    private TextView getTextView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(2, 18.0f);
        textView.setAutoLinkMask(1);
        textView.setLineSpacing(TypedValue.applyDimension(1, 6.0f, getResources().getDisplayMetrics()), 1.0f);
        int horizontalMargin = CustomizationUtil.dpToPx(16, getContext());
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        layoutParams.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(CalldoradoApplication.getInstance(getContext()).getColorCustomization().getTextColor());
        return textView;
    }

    /**
     * The position is recorded before the request starts, so scroll events during loading don't
     * request the same slot again. A null result or one with no fill hides the slot. Otherwise the
     * slot is shown, a stats event carrying the position is sent, and the slot's children are
     * replaced by the provider's view.
     */
    private void loadAd(LinearLayout linearLayout, int position) {
        // Each ad position is only requested once per article
        if (this.adPositions.contains(position)) {
            return;
        }
        this.adPositions.add(position);
        new AdLoader2(getContext(), adResultSet -> {
            if (adResultSet == null) {
                Logger.log("NewsItemLayout", "adResultSet is null..returning");
                linearLayout.setVisibility(GONE);
                return;
            }
            if (!adResultSet.hasFill()) {
                Logger.log("NewsItemLayout", "adResultSet does not have a fill..returning");
                linearLayout.setVisibility(GONE);
                return;
            }
            Logger.log("NewsItemLayout", "loadAd: " + position);
            linearLayout.setVisibility(VISIBLE);
            StatsReceiver.broadcastStats(getContext(), "live_news_card_ad_loaded_expand_" + position, null);
            linearLayout.removeAllViews();
            linearLayout.addView(adResultSet.getAdProvider().getView());
        }, AdLoader2.AdPlacement.NEWS_PLACEMENT, AdResultSet.LoadedFrom.LIVE_NEWS);
    }

    /**
     * Applies the scheme's background, text and accent colours to the inflated layout; the divider
     * takes the accent colour.
     */
    private void applyColors() {
        ColorCustomization colorCustomization = CalldoradoApplication.getInstance(getContext()).getColorCustomization();
        this.binding.getRoot().setBackgroundColor(colorCustomization.getBackgroundColor());
        this.binding.titleText.setTextColor(colorCustomization.getTextColor());
        this.binding.descriptionText.setTextColor(colorCustomization.getTextColor());
        this.binding.dateText.setTextColor(colorCustomization.getTextColor());
        this.binding.sourceText.setTextColor(colorCustomization.getTextColor());
        this.binding.urlText.setTextColor(colorCustomization.getTextColor());
        this.binding.headerText.setTextColor(colorCustomization.getTextColor());
        this.binding.accentText.setTextColor(colorCustomization.getAccentColor(getContext()));
        this.binding.divider.setBackgroundColor(colorCustomization.getAccentColor(getContext()));
    }

    /**
     * Fills the header fields and starts the shimmer. setupTexts runs even when the body is still
     * empty, and getContent must not be null here.
     */
    private void bindData() {
        this.binding.titleText.setText(newsItem.getTitle());
        this.binding.descriptionText.setText(this.newsItem.getDescription());
        this.binding.sourceText.setText(this.newsItem.getSource().getName());
        this.binding.dateText.setText(NewsFormatter.formatTime(getContext(), this.newsItem.getPublishedAt()));
        this.binding.urlText.setText(this.newsItem.getUrl());
        this.binding.shimmerLayout.startShimmer();
        setupTexts();
        loadCards();
        // The article body is fetched separately when it is not available yet
        if (this.newsItem.getContent().isEmpty()) {
            Logger.log("NewsItemLayout", "setData: ");
            ArticleFetcher.fetchContent(getContext(), this.newsItem.getContentUrl(), this);
        }
    }

    /**
     * Clears the card rows on the main thread, then makes two separate topic requests. Each result
     * becomes one NewsCardLayout posted to the main thread, so the rows appear in the order the
     * callbacks post. A null result passes null items to the card.
     */
    private void loadCards() {
        NewsRepositoryKotlin newsRepositoryKotlin = new NewsRepositoryKotlin(getContext());
        new Handler(Looper.getMainLooper()).post(() -> this.binding.cardsContainer.removeAllViews());
        newsRepositoryKotlin.getTopicNews(this.newsItem.getTopicId(), result -> new Handler(Looper.getMainLooper()).post(() -> {
            NewsCardLayout newsCardLayout = new NewsCardLayout(result != null ? result.getItems() : null, false, this.cardPosition + 1, getContext());
            newsCardLayout.setOnCardClicked(new NewsCardLayout.OnCardClickedListener() {
                @Override
                public final void onCardClicked(String str) {
                    // Loads the clicked card's item into this same layout, reading cardPosition at
                    // click time, so each click through moves the position forward by 1 or 2.
                    setNewsItem(newsCardLayout.getNewsItem(), cardPosition + 1);
                    StatsReceiver.broadcastStats(getContext(), "live_news_more_clicked", str);
                }

                @Override
                public final void onCardDismissed(String str) {
                }
            });
            this.binding.cardsContainer.addView(newsCardLayout);
        }));
        newsRepositoryKotlin.getTopicNews(this.newsItem.getTopicId(), result -> new Handler(Looper.getMainLooper()).post(() -> {
            NewsCardLayout newsCardLayout = new NewsCardLayout(result != null ? result.getItems() : null, false, this.cardPosition + 2, getContext());
            newsCardLayout.setOnCardClicked(new NewsCardLayout.OnCardClickedListener() {
                @Override
                public final void onCardClicked(String str) {
                    setNewsItem(newsCardLayout.getNewsItem(), cardPosition + 2);
                    StatsReceiver.broadcastStats(getContext(), "live_news_more_clicked", str);
                }

                @Override
                public final void onCardDismissed(String str) {
                }
            });
            this.binding.cardsContainer.addView(newsCardLayout);
        }));
    }

    /**
     * Body views in display order, ad placeholders excluded; addAds uses their measured heights.
     */
    ArrayList<View> contentViews;
    /**
     * Rebuilds the body from scratch. Clearing adPositions lets the new body request its ads
     * again.
     */
    private void setupTexts() {
        this.binding.contentContainer.removeAllViews();
        this.adPositions.clear();
        contentViews = new ArrayList<>();
        // Positions of the paragraph separators in the article body
        ArrayList breakIndices = new ArrayList();
        // Each search starts 4 characters (the separator's length) past the previous hit. Example:
        // "A \n \nB \n \nC" gives [1, 6]; no separator gives [-1].
        breakIndices.add(this.newsItem.getContent().indexOf(" \n \n"));
        while (this.newsItem.getContent().indexOf(" \n \n", ((Integer) breakIndices.get(breakIndices.size() - 1)).intValue() + 4) != -1) {
            breakIndices.add(breakIndices.size(), Integer.valueOf(this.newsItem.getContent().indexOf(" \n \n", ((Integer) breakIndices.get(breakIndices.size() - 1)).intValue() + 4)));
        }

        for (int i = 0; i < breakIndices.size(); i++) {
            try {

                // Body layout: ad slot 1 at child 0 is loaded right away, then the first
                // paragraph, then the lead image.
                if (i == 0) {
                    LinearLayout adView = getAdView();
                    this.binding.contentContainer.addView(adView, i, this.adLayoutParams);
                    loadAd(adView, 1);

                    // When the first index is -1, the whole body is shown as the first paragraph.
                    int firstBreak = ((Integer) breakIndices.get(i)).intValue();
                    if (firstBreak == -1) {
                        firstBreak = this.newsItem.getContent().length();
                    }
                    TextView textView = getTextView();
                    textView.setText(this.newsItem.getContent().substring(0, firstBreak).replace(" \n \n", ""));
                    this.binding.contentContainer.addView(textView, this.textLayoutParams);
                    ImageView imageView = new ImageView(getContext());
                    this.binding.contentContainer.addView(imageView, this.adLayoutParams);

                    // Image height follows a 16:9 ratio of the screen width
                    imageView.setLayoutParams(new LayoutParams(-1, (int) ((double) DeviceUtil.getScreenWidth(getContext()) * 0.5625)));

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    String imageUrl = this.newsItem.getImageUrl();
                    if (TextUtils.isEmpty(imageUrl)) {
                        imageUrl = "randomUrl";
                    }
                    // Picasso resizes and centre-crops to 1080x720. If building or starting the
                    // request throws, a generic drawable with 20dp padding is shown instead.
                    try {
                        RequestCreator requestCreator = Picasso.get().load(imageUrl);
                        requestCreator.resize(1080, 720);
                        requestCreator.centerCrop();
                        requestCreator.into(imageView);
                    } catch (Exception e) {
                        try {
                            int padding = CustomizationUtil.dpToPx(20, getContext());
                            imageView.setPadding(padding, padding, padding, padding);
                            imageView.setImageResource(R.drawable.cdo_ic_cdo_ic_livenews_generic);
                        } catch (Exception ignored) {
                        }
                    }
                    contentViews.add(textView);
                    contentViews.add(imageView);
                } else {
                    // Each later paragraph runs from the previous separator up to this one, and
                    // the separator text is stripped by the replace below. Text after the last
                    // separator is added after the loop.
                    int start = ((Integer) breakIndices.get(i - 1)).intValue();
                    // With [1, 6] from the example above, i = 1 yields substring(1, 6) = " \n
                    // \nB", which becomes "B".
                    int end = ((Integer) breakIndices.get(i)).intValue();

                    TextView paragraphView = getTextView();
                    paragraphView.setText(this.newsItem.getContent().substring(start, end).replace(" \n \n", ""));
                    this.binding.contentContainer.addView(paragraphView, this.textLayoutParams);
                    contentViews.add(paragraphView);

                    Logger.log("NewsItemLayout", "setupTexts: " + i);
                }
            } catch (Exception e) {
                // A failing paragraph is logged and skipped, so the rest of the body still shows.
                Logger.log("NewsItemLayout", "setupTexts: " + e.getMessage());
            }
        }
        // -1 means there was no separator and the whole body is already shown. Otherwise the tail
        // after the last separator is added; for the example above, substring(6) gives "C".
        int lastBreak = ((Integer) breakIndices.get(breakIndices.size() - 1)).intValue();
        if (lastBreak != -1) {
            TextView lastView = getTextView();
            lastView.setText(this.newsItem.getContent().substring(lastBreak).replace(" \n \n", ""));
            this.binding.contentContainer.addView(lastView, this.textLayoutParams);
            contentViews.add(lastView);
        }
        this.binding.urlText.setOnClickListener(view -> IntentUtil.openUrl(getContext(), this.newsItem.getUrl()));
        // The shimmer stays while the body is empty, until updateText supplies it.
        if (this.newsItem.getContent().isEmpty() == false) {
            this.binding.shimmerLayout.setVisibility(GONE);
        }

        // Posted so the scroll view and content views have been measured before addAds reads their
        // heights.
        this.binding.scrollView.post(() -> {
            Logger.log("NewsItemLayout", "setupTexts: "+ this.binding.scrollView.getMeasuredHeight());
            addAds(this.binding.scrollView.getMeasuredHeight(), contentViews);
        });
        // Load ads whose placeholders are within reach below the visible area
        this.binding.scrollView.getViewTreeObserver().addOnScrollChangedListener(() -> {
            if (scrollOffset == 0) {
                scrollOffset = binding.scrollView.getMeasuredHeight();
            }
            int visibleBottom = scrollOffset + binding.scrollView.getScrollY();
            int adIndex = 0;
            for (int childIndex = 0; childIndex < binding.contentContainer.getChildCount(); childIndex++) {
                View childAt = binding.contentContainer.getChildAt(childIndex);
                if (childAt instanceof LinearLayout) {
                    adIndex++;
                    Logger.log("NewsItemLayout", "AdFound: " + childAt.getY() + ", " + visibleBottom);
                    if (childAt.getY() >= visibleBottom && childAt.getY() - ((float) visibleBottom) <= adLoadDistance) {
                        loadAd((LinearLayout) childAt, adIndex);
                    }
                }
            }
        });
    }

    /**
     * Fetch callback: stores the body, then rebuilds it on the main thread, since view changes
     * must happen there.
     */
    @Override
    public void updateText(String content) {
        this.newsItem.setContent(content);
        new Handler(Looper.getMainLooper()).post(this::setupTexts);
    }

    /**
     * Scrolls to the top and shows the shimmer (0 is VISIBLE) before binding, so the previous
     * article's position and body don't carry over.
     */
    public void setNewsItem(NewsItemKotlin newsItem, int position) {
        binding.scrollView.scrollTo(0, 0);
        this.newsItem = newsItem;
        this.cardPosition = position;
        this.binding.shimmerLayout.setVisibility(0);
        bindData();
    }

    /**
     * A failed fetch leaves the layout as it is, with the shimmer still showing.
     */
    @Override
    public void onError() {
    }

    /**
     * Slot numbers already requested for the current body; setupTexts clears it.
     */
    private ArrayList<Integer> adPositions = new ArrayList<>();
    /**
     * Viewport height cached on the first scroll event; 0 means it has not been captured yet, and
     * it is never reset afterwards.
     */
    private int scrollOffset = 0;
}

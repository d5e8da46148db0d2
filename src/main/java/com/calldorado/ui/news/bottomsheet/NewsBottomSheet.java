/*
 * Shows a bottom sheet with a row of topic chips above a list of news items, and swaps the list
 * for a single article view when an item is opened. Topics are requested as soon as a context is
 * known. Meanwhile setupDialog inflates the layout, shows placeholder chips and posts setupSheet.
 * setupUi builds the real chips on a worker thread and starts the first news fetch, and it runs
 * only once the sheet has been sized and the topics have been stored. Topic and news callbacks are
 * re-posted to the main-thread handler, while chip clicks, back presses and item clicks move the
 * sheet between the chip list and the article view.
 */
package com.calldorado.ui.news.bottomsheet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import sms.Logger;
import sms.NewsPreferences;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.news.LiveNewsManager;
import com.calldorado.ui.news.NewsLayoutManager;
import com.calldorado.ui.news.data.NewsDataInitializer;
import com.calldorado.ui.news.data.NewsItemKotlin;
import com.calldorado.ui.news.data.TopicItemKotlin;
import com.calldorado.ui.news.db.NewsRepositoryKotlin;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.IntentUtil;
import com.calldorado.util.ViewUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import java.util.ArrayList;
import java.util.List;

public final class NewsBottomSheet extends BottomSheetDialogFragment implements LiveNewsAdapter.OnNewsClickListener, NewsRepositoryKotlin.OnGetAllTopicsCompleteTest, LiveNewsManager.OnNewsFetchedListener
{

    /**
     * Key of the topic to preselect. A restored sheet has none, so setupUi falls back to the first
     * topic.
     */
    private String initialTopic;
    /**
     * Null until onTopicsReady stores the fetched list. Chip positions in chipGroup match indexes
     * into this list.
     */
    List<TopicItemKotlin> topics;
    private ConstraintLayout sheetLayout;
    private CoordinatorLayout.Behavior behavior;
    private RecyclerView newsList;
    private AppCompatImageView closeButton;
    private NewsItemLayout newsItemView;
    private LiveNewsAdapter adapter;
    ColorCustomization colors;
    Context context;
    ChipGroup chipGroup;
    HorizontalScrollView chipScroll;
    boolean darkMode;

    /**
     * Index of the checked chip and of its topic in topics. Chip clicks, both chip runnables and
     * the item-click stats read it.
     */
    int selectedIndex;
    /**
     * Width against which a chip is centred when scrolling. It is set from the root view's width
     * once the topic chips are added.
     */
    int chipContainerWidth;
    View rootView;
    /**
     * Set once setupSheet has run. Together with topics being non-null, it forms the two
     * conditions for setupUi, and whichever becomes true second triggers it.
     */
    boolean sheetReady;
    /**
     * Main-looper handler that callbacks and the chip thread post to, so views and these fields
     * are changed on the main thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One listener instance shared by the placeholder chips and the topic chips.
     */
    View.OnClickListener chipClickListener = this::onChipClicked;

    /**
     * Starts the topics fetch before the dialog exists, so the list may already be stored by the
     * time the sheet is sized.
     */
    public NewsBottomSheet(Context context, String initialTopic)
    {
        Logger.d("BottomSheetFragment", "NewsBottomSheetFragment: ");
        this.initialTopic = initialTopic;
        init(context);
    }

    private void init(Context context)
    {
        this.context = context;
        LiveNewsManager.getInstance(context).fetchTopics(this);

        NewsDataInitializer.Companion.initialize(context);
    }

    /**
     * Used when the fragment manager recreates the sheet; onAttach then supplies the context.
     */
    public NewsBottomSheet()
    {
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        // A sheet that the fragment manager restores is set up here, without its first topic.
        if (this.context == null)
        {
            init(context);
        }
    }

    /**
     * Returns from the article view to the chip row and the list. It takes a View so it can serve
     * as the close button's click listener.
     */
    private void showChips(View view)
    {
        closeButton.setVisibility(View.GONE);
        newsItemView.setVisibility(View.GONE);
        chipScroll.setVisibility(View.VISIBLE);
        newsList.setVisibility(View.VISIBLE);
        newsShowing = false;
    }

    /**
     * True while the article view is open. This makes the back button return to the list instead
     * of closing the sheet.
     */
    private boolean newsShowing = false;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Logger.d("BottomSheetFragment", "onCreateDialog: ");
        return new BottomSheetDialog(requireContext(), getTheme())
        {
            @Override
            public void onBackPressed()
            {
                if (newsShowing)
                {
                    showChips(null);
                }
                else
                {
                    //Not called when user closes with cross, only on press of physical back button
                    super.onBackPressed();
                }
            }
        };
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog)
    {
        super.onCancel(dialog);
        Logger.d("BottomSheetFragment", "onCancel: ");
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        super.onDismiss(dialog);
        Logger.d("BottomSheetFragment", "onDismiss: ");
    }

    @Override
    public int getTheme()
    {
        return R.style.CustomBottomSheet;
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void setupDialog(@NonNull Dialog dialog, int style)
    {
        super.setupDialog(dialog, style);
        Logger.d("BottomSheetFragment", "setupDialog 1: ");
        // The colour and config lookups below use the context field, so the constructor or
        // onAttach must already have set it.
        rootView = View.inflate(getContext(), R.layout.cdo_live_news_bottom_sheet_layout, null);
        dialog.setContentView(rootView);

        colors = CalldoradoApplication.getInstance(context).getColorCustomization();
        darkMode = CalldoradoApplication.getInstance(context).getConfigs().getUiConfig().isDarkModeEnabled();

        sheetLayout = rootView.findViewById(R.id.cdo_aftercall_bottom_sheet);
        newsItemView = rootView.findViewById(R.id.cdo_livenews_news_item_layout);
        closeButton = rootView.findViewById(R.id.cdo_livenews_cross);
        newsList = rootView.findViewById(R.id.cdo_livenews_rv);
        chipGroup = rootView.findViewById(R.id.cdo_livenews_chip_group);
        chipScroll = rootView.findViewById(R.id.cdo_livenews_chip_group_wrapper);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Blank chips fill the row until the topic chips replace them.
        new PlaceholderChipsThread(this, inflater).start();

        adapter = new LiveNewsAdapter(context, newsList, new ArrayList<>(), this);
        NewsLayoutManager layoutManager = new NewsLayoutManager(context);
        layoutManager.setStackFromEnd(true);
        newsList.setLayoutManager(layoutManager);

        newsList.addItemDecoration(new LineDividerDecoration(context));
        newsList.addItemDecoration(new SpacingItemDecoration(CustomizationUtil.dpToPx(8, context)));

        newsList.setAdapter(adapter);

        // Dark mode tints both backgrounds with the configured background colour; otherwise a
        // fixed colour is used.
        if (CalldoradoApplication.getInstance(context).getConfigs().getUiConfig().isDarkModeEnabled())
        {
            ViewUtil.tintDrawable(sheetLayout.getBackground(), colors.getBackgroundColor(false));
            ViewUtil.tintDrawable(rootView.getBackground(), colors.getBackgroundColor(false));
        }
        else
        {
            ViewUtil.tintDrawable(sheetLayout.getBackground(), Color.parseColor("#e8e8e8"));
            ViewUtil.tintDrawable(rootView.getBackground(), Color.parseColor("#e8e8e8"));
        }
        newsList.setBackgroundColor(colors.getListBackgroundColor());
        ViewUtil.tintDrawable(closeButton.getDrawable(), colors.getTextColor());
        ViewUtil.tintDrawable(rootView.findViewById(R.id.cdo_livenews_drag).getBackground(), colors.getTextColor());

        closeButton.setOnClickListener(this::showChips);

        // The screen height in pixels becomes both the sheet height and its peek height.
        final int screenHeight = getActivity().getResources().getDisplayMetrics().heightPixels;

        // BottomSheetDialog places the content inside a parent whose CoordinatorLayout params
        // carry the sheet behavior. The casts in setupSheet and onItemClick rely on that behavior
        // being a BottomSheetBehavior.
        behavior = ((CoordinatorLayout.LayoutParams) ((View) rootView.getParent()).getLayoutParams()).getBehavior();
        // Posted so the sheet is attached and laid out before its height and peek height change.
        rootView.post(() -> setupSheet(screenHeight, screenHeight));
    }

    /**
     * With equal height and peek, for example 2000 px for both, the sheet opens at its full
     * height. Making it hideable lets a downward drag dismiss it.
     */
    @SuppressLint("RestrictedApi")
    private void setupSheet(final int screenHeight, final int finalNewHeight)
    {
        Logger.d("BottomSheetFragment", "setupDialog 2: ");
        ViewGroup.LayoutParams layoutParams = sheetLayout.getLayoutParams();
        layoutParams.height = screenHeight;
        sheetLayout.setLayoutParams(layoutParams);
        ((BottomSheetBehavior) behavior).setPeekHeight(finalNewHeight);
        ((BottomSheetBehavior) behavior).setHideable(true);

        // setupUi reads topics, so it runs here only if the topics callback has already run;
        // otherwise the callback runs it.
        sheetReady = true;
        if (topics != null)
        {
            setupUi(rootView);
        }

    }

    @SuppressLint("RestrictedApi")
    private void setupUi(View view)
    {
        Logger.d("BottomSheetFragment", "setupUi: ");
        
        //Live news setup
        int indexToSelect = 0;
        String topicToSelect = initialTopic;
        for (int i = 0; i < topics.size(); i++)
        {
            if (topics.get(i).getKey().equals(topicToSelect))
            {
                indexToSelect = i;
                break;
            }
        }

        selectedIndex = indexToSelect;
        Logger.d("BottomSheetFragment", "setupChips: " + topics.size());
        // Chips are inflated on a worker thread, which hands them back through handler.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //Add chips
        new TopicChipsThread(this, inflater).start();
    }

    /**
     * The chip's position in chipGroup doubles as its topic index.
     */
    private void onChipClicked(View view)
    {
        Logger.d("BottomSheetFragment", "On Chip clicked: ");

        int indexOfClickedChip = chipGroup.indexOfChild(view);

        // Clicking the checked chip toggles it off, so it is checked again and nothing is fetched.
        if (indexOfClickedChip == selectedIndex)
        {
            ((Chip) chipGroup.getChildAt(selectedIndex)).setChecked(true);
            return;
        }

        ((Chip) chipGroup.getChildAt(selectedIndex))
                .setTextColor(colors.getTextColor());

        ((Chip) chipGroup.getChildAt(indexOfClickedChip))
                .setTextColor(darkMode ?
                        Color.parseColor("#121212")
                        : colors.getSelectedTextColor());

        // Empties the list while the new topic loads.
        adapter.setData(null);
        ((Chip) chipGroup.getChildAt(selectedIndex)).setChecked(false);
        selectedIndex = indexOfClickedChip;
        chipGroup.post(new ScrollToChipRunnable(this, indexOfClickedChip));
        // Remembers the chosen topic by the hash of its key.
        NewsPreferences.getInstance(context).setSelectedTopicHash(topics.get(selectedIndex).getKey().hashCode());

        // The delayed task reads selectedIndex when it runs, so two clicks within 100 ms both
        // fetch the topic chosen last.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                LiveNewsManager.getInstance(context).fetchNews(topics.get(selectedIndex).getKey(), NewsBottomSheet.this);
            }
        }, 100);
        StatsReceiver.broadcastStats(context, "live_news_chip_clicked", topics.get(selectedIndex).getKey());
    }

    @Override
    public void onTopicsFetched(List<TopicItemKotlin> topics)
    {
        Logger.d("BottomSheetFragment", "onComplete: 1");
        // May arrive on a worker thread; the field is stored and the sheet set up on the main
        // thread.
        handler.post(() -> onTopicsReady(topics));
    }

    /**
     * Stores the list, then runs setupUi if setupSheet has already run; otherwise setupSheet calls
     * it later.
     */
    private void onTopicsReady(List<TopicItemKotlin> topics)
    {
        this.topics = topics;
        logCompletion();
        if (sheetReady)
        {
            setupUi(rootView);
        }
    }

    private static void logCompletion()
    {
        Logger.d("BottomSheetFragment", "onComplete: 2");
    }

    @Override
    public void onNewsFetched(final List<NewsItemKotlin> news)
    {
        Logger.d("BottomSheetFragment", "onTopicsListFetchComplete: ");
        // The adapter is updated on the main thread through handler.
        handler.post(() -> showNewsList(news));

    }

    /**
     * Resets the scroll to the first item each time a topic's items are set.
     */
    private void showNewsList(final List<NewsItemKotlin> news)
    {
        Logger.d("BottomSheetFragment", "run: " + news.size());
        adapter.setData(news);
        newsList.scrollToPosition(0);
    }

    @Override
    public void onItemClick(NewsItemKotlin newsItemKotlin, int i)
    {
        Logger.d("BottomSheetFragment", "onClick: Item clicked " + newsItemKotlin.getTitle() + ", " + i);
        // The item is always loaded into the article view. When in-app news is off, that view
        // stays hidden and the URL is passed to IntentUtil.openUrl instead.
        newsItemView.setNewsItem(newsItemKotlin, i);

        if (CalldoradoApplication.getInstance(context).getConfigs().getNewsConfig().isInAppNewsEnabled())
        {
            // Hides the chip row and the list behind the article view and expands the sheet.
            newsItemView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            chipScroll.setVisibility(View.GONE);
            newsList.setVisibility(View.GONE);
            ((BottomSheetBehavior) behavior).setState(BottomSheetBehavior.STATE_EXPANDED);
            newsShowing = true;
            StatsReceiver.broadcastStats(context, "live_news_list_clicked", topics.get(selectedIndex).getKey());
        }
        else
        {
            // Any failure to open the link is reported with a short toast rather than thrown.
            try
            {
                IntentUtil.openUrl(context, newsItemKotlin.getUrl());
            }
            catch (Exception e)
            {
                Toast.makeText(context, "Could not load page.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}

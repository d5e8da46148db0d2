package com.calldorado.android.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the live news article view (cdo_livenews_item_layout).
 */
public abstract class CdoLivenewsItemLayoutBinding extends ViewDataBinding {
  /**
   * One field per view with an id. The Impl fills them from bindings[1] to bindings[12], in this
   * order.
   */
  public final androidx.core.widget.NestedScrollView scrollView;
  public final android.widget.TextView headerText;
  public final android.widget.TextView accentText;
  public final android.widget.TextView titleText;
  public final android.widget.TextView dateText;
  public final android.widget.TextView sourceText;
  public final android.view.View divider;
  public final android.widget.TextView descriptionText;
  public final com.facebook.shimmer.ShimmerFrameLayout shimmerLayout;
  public final android.widget.LinearLayout contentContainer;
  public final android.widget.TextView urlText;
  public final android.widget.LinearLayout cardsContainer;

  /**
   * Twelve positional parameters, seven of them TextViews, so a swapped argument still compiles
   * and binds the wrong view. Keep this order in step with the Impl's casts.
   */
  protected CdoLivenewsItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      androidx.core.widget.NestedScrollView scrollView,
      android.widget.TextView headerText,
      android.widget.TextView accentText,
      android.widget.TextView titleText,
      android.widget.TextView dateText,
      android.widget.TextView sourceText,
      android.view.View divider,
      android.widget.TextView descriptionText,
      com.facebook.shimmer.ShimmerFrameLayout shimmerLayout,
      android.widget.LinearLayout contentContainer,
      android.widget.TextView urlText,
      android.widget.LinearLayout cardsContainer) {
    // The Impl passes 0 here, because no observable fields are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollView = scrollView;
    this.headerText = headerText;
    this.accentText = accentText;
    this.titleText = titleText;
    this.dateText = dateText;
    this.sourceText = sourceText;
    this.divider = divider;
    this.descriptionText = descriptionText;
    this.shimmerLayout = shimmerLayout;
    this.contentContainer = contentContainer;
    this.urlText = urlText;
    this.cardsContainer = cardsContainer;
  }
}

package com.calldorado.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/** As the binding compiler writes it for cdo_livenews_item_layout.xml: views by id, no variables. */
public class CdoLivenewsItemLayoutBindingImpl extends CdoLivenewsItemLayoutBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    // These numbers are the slots mapBindings fills and the casts below read. For example,
    // R.id.title_text goes to slot 4, so bindings[4] becomes titleText.
    viewsWithIds.put(R.id.scroll_view, 1);
    viewsWithIds.put(R.id.header_text, 2);
    viewsWithIds.put(R.id.accent_text, 3);
    viewsWithIds.put(R.id.title_text, 4);
    viewsWithIds.put(R.id.date_text, 5);
    viewsWithIds.put(R.id.source_text, 6);
    viewsWithIds.put(R.id.divider, 7);
    viewsWithIds.put(R.id.description_text, 8);
    viewsWithIds.put(R.id.shimmer_layout, 9);
    viewsWithIds.put(R.id.content_container, 10);
    viewsWithIds.put(R.id.url_text, 11);
    viewsWithIds.put(R.id.cards_container, 12);
  }

  /**
   * All bits are set, so the binding reports pending work until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public CdoLivenewsItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Thirteen slots: slot 0 is the root and slots 1 to 12 are the views listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
  }

  private CdoLivenewsItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (androidx.core.widget.NestedScrollView) bindings[1],
        (android.widget.TextView) bindings[2],
        (android.widget.TextView) bindings[3],
        (android.widget.TextView) bindings[4],
        (android.widget.TextView) bindings[5],
        (android.widget.TextView) bindings[6],
        (android.view.View) bindings[7],
        (android.widget.TextView) bindings[8],
        (com.facebook.shimmer.ShimmerFrameLayout) bindings[9],
        (android.widget.LinearLayout) bindings[10],
        (android.widget.TextView) bindings[11],
        (android.widget.LinearLayout) bindings[12]);
    ((android.widget.LinearLayout) bindings[0]).setTag(null);
    // Runs after mapBindings has read the layout tag and the root's plain tag was cleared. It lets
    // the root view lead back to this binding.
    setRootTag(root);
    // Marks everything dirty and schedules the first rebind.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      // There are no variables to bind, so executing only clears the dirty flag.
      mDirtyFlags = 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // This layout declares no variables, so every id is refused.
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 1L;
    }
    requestRebind();
  }
}

/*
 * Builds the generic page binding by mapping fourteen view ids plus the root into a fifteen-slot
 * array, then passes those views to the parent constructor, each cast to its declared type. No
 * variables or observed fields exist, so a rebind only clears a dirty flag.
 */
package com.calldorado.optin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.optin.R;

public class PageGenericBindingImpl extends PageGenericBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Maps each layout id to its slot in the binding array. Slot 0 is reserved for the root, so the
   * ids use slots 1 through 14.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(R.id.optin_generic_ccpa_section, 1);
    viewsWithIds.put(R.id.inc_header_tv, 2);
    viewsWithIds.put(R.id.optin_progress_bar, 3);
    viewsWithIds.put(R.id.optin_theme_image, 4);
    viewsWithIds.put(R.id.optin_theme_body_title, 5);
    viewsWithIds.put(R.id.optin_theme_cta_btn, 6);
    viewsWithIds.put(R.id.guideline, 7);
    viewsWithIds.put(R.id.guideline2, 8);
    viewsWithIds.put(R.id.guideline3, 9);
    viewsWithIds.put(R.id.guideline4, 10);
    viewsWithIds.put(R.id.guideline14, 11);
    viewsWithIds.put(R.id.guideline15, 12);
    viewsWithIds.put(R.id.sss, 13);
    viewsWithIds.put(R.id.optin_theme_body_content, 14);
  }

  /**
   * -1 marks the binding dirty until the first executeBindings; invalidateAll later sets it to 1
   * and requests a rebind.
   */
  private long mDirtyFlags = -1L;

  public PageGenericBindingImpl(DataBindingComponent bindingComponent, View root) {
    // The count 15 is the fourteen mapped ids plus the root. A new id needs a new slot, a larger
    // count and a matching cast below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 15, includes, viewsWithIds));
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }

  // The layout declares no variables
  @Override
  public boolean setVariable(int variableId, Object variable) {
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

  private PageGenericBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are picked by id, not by position. For example, optin_theme_body_title sits in slot 5
    // and so becomes textView2, while R.id.sss in slot 13 becomes themeScroll. A view of another
    // type at any of these ids fails its cast here with a ClassCastException.
    super(bindingComponent, root, 0,
        (androidx.constraintlayout.widget.Guideline) bindings[7],
        (androidx.constraintlayout.widget.Guideline) bindings[11],
        (androidx.constraintlayout.widget.Guideline) bindings[12],
        (androidx.constraintlayout.widget.Guideline) bindings[8],
        (androidx.constraintlayout.widget.Guideline) bindings[9],
        (androidx.constraintlayout.widget.Guideline) bindings[10],
        (android.widget.TextView) bindings[2],
        (android.view.View) bindings[1],
        (com.calldorado.optin.progressbar.StateProgressBar) bindings[3],
        (android.widget.TextView) bindings[14],
        (android.widget.TextView) bindings[5],
        (android.widget.Button) bindings[6],
        (androidx.appcompat.widget.AppCompatImageView) bindings[4],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
        (android.widget.ScrollView) bindings[13]
        );
    this.themeLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

}

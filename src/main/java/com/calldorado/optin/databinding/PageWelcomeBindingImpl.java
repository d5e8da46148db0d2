/*
 * Builds the welcome page binding by collecting twenty-two view ids plus the root into a
 * twenty-three-slot array in one pass over the view tree. The constructor then casts each slot to
 * its field type before calling the parent. The layout has no variables or observed fields, so
 * executeBindings only clears the dirty flag, and invalidateAll only sets it and asks for a
 * rebind.
 */
package com.calldorado.optin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.optin.R;

public class PageWelcomeBindingImpl extends PageWelcomeBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * Slot numbers run from 1 to 22 without gaps, in this insertion order, leaving 0 for the root
   * ConstraintLayout.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();
  static {
    viewsWithIds.put(R.id.content_accept_btn, 1);
    viewsWithIds.put(R.id.content_4_tv, 2);
    viewsWithIds.put(R.id.inc_header_tv, 3);
    viewsWithIds.put(R.id.optin_progress_bar, 4);
    viewsWithIds.put(R.id.optin_theme_image, 5);
    viewsWithIds.put(R.id.content_1_tv, 6);
    viewsWithIds.put(R.id.guideline, 7);
    viewsWithIds.put(R.id.guideline2, 8);
    viewsWithIds.put(R.id.guideline3, 9);
    viewsWithIds.put(R.id.guideline4, 10);
    viewsWithIds.put(R.id.guideline5, 11);
    viewsWithIds.put(R.id.scrollView3, 12);
    viewsWithIds.put(R.id.group1, 13);
    viewsWithIds.put(R.id.content_2_2_tv, 14);
    viewsWithIds.put(R.id.content_more_1_tv, 15);
    viewsWithIds.put(R.id.group2, 16);
    viewsWithIds.put(R.id.content_3_2_tv, 17);
    viewsWithIds.put(R.id.content_more_2_tv, 18);
    viewsWithIds.put(R.id.barrier, 19);
    viewsWithIds.put(R.id.barrier2, 20);
    viewsWithIds.put(R.id.guideline6, 21);
    viewsWithIds.put(R.id.guideline7, 22);
  }

  /**
   * Set to -1 so that hasPendingBindings is true until the first executeBindings sets it to 0.
   */
  private long mDirtyFlags = -1L;

  public PageWelcomeBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 23 is the slot count, one more than the highest id slot. Adding an id means raising this
    // count, or the array has no index for the new slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 23, includes, viewsWithIds));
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

  private PageWelcomeBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // As an example of the route from id to field, content_3_2_tv is slot 17 and becomes
    // content32Text, the fifth argument. Likewise, scrollView3 is slot 12 and is cast to
    // RelativeLayout for themeScroll.
    super(bindingComponent, root, 0,
        (androidx.constraintlayout.widget.Barrier) bindings[19],
        (androidx.constraintlayout.widget.Barrier) bindings[20],
        (android.widget.TextView) bindings[6],
        (android.widget.TextView) bindings[14],
        (android.widget.TextView) bindings[17],
        (android.widget.TextView) bindings[2],
        (android.widget.Button) bindings[1],
        (android.widget.TextView) bindings[15],
        (android.widget.TextView) bindings[18],
        (android.widget.LinearLayout) bindings[13],
        (android.widget.LinearLayout) bindings[16],
        (androidx.constraintlayout.widget.Guideline) bindings[7],
        (androidx.constraintlayout.widget.Guideline) bindings[8],
        (androidx.constraintlayout.widget.Guideline) bindings[9],
        (androidx.constraintlayout.widget.Guideline) bindings[10],
        (androidx.constraintlayout.widget.Guideline) bindings[11],
        (androidx.constraintlayout.widget.Guideline) bindings[21],
        (androidx.constraintlayout.widget.Guideline) bindings[22],
        (android.widget.TextView) bindings[3],
        (com.calldorado.optin.progressbar.StateProgressBar) bindings[4],
        (androidx.appcompat.widget.AppCompatImageView) bindings[5],
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
        (android.widget.RelativeLayout) bindings[12]
        );
    // Clears the tag on themeLayout, the root, and then setRootTag attaches this binding to root.
    // invalidateAll then marks the binding dirty and requests a rebind.
    this.themeLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

}

/*
 * Concrete binding that scans the root view into a one-slot array and hands that slot to the
 * parent as rootLayout. The layout has no variables or observed fields, so executeBindings only
 * clears the dirty flag, and invalidateAll only sets it and requests a rebind.
 */
package com.calldorado.optin.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityOverlayGuideBindingImpl extends ActivityOverlayGuideBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewsWithIds = null;

  /**
   * Starts at -1 so that hasPendingBindings reports true until the first executeBindings sets it
   * to 0.
   */
  private long mDirtyFlags = -1L;

  public ActivityOverlayGuideBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings walks the view tree with one slot, no includes and no id map, so only the root
    // lands in bindings[0].
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, includes, viewsWithIds));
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

  private ActivityOverlayGuideBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0,
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
        );
    // Clears the root layout's tag, then setRootTag attaches this binding to root so it can be
    // looked up from that view.
    this.rootLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

}

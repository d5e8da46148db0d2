/*
 * Abstract view binding for a layout that exposes only its ConstraintLayout root, which the
 * constructor stores once so callers can reach it directly.
 */
package com.calldorado.optin.databinding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityOverlayGuideBinding extends ViewDataBinding {
  public final ConstraintLayout rootLayout;

  protected ActivityOverlayGuideBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}

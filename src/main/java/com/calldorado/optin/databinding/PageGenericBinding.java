/*
 * Abstract binding that holds fifteen views of a generic opt-in page as public final fields. Each
 * field is filled once by the constructor from arguments that the subclass casts out of its
 * binding array.
 */
package com.calldorado.optin.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.calldorado.optin.progressbar.StateProgressBar;

public abstract class PageGenericBinding extends ViewDataBinding {
  public final Guideline guideline;

  public final Guideline guideline14;

  public final Guideline guideline15;

  public final Guideline guideline2;

  public final Guideline guideline3;

  public final Guideline guideline4;

  public final TextView headerText;

  /**
   * Held as a plain View, so callers get only View methods unless they cast.
   */
  public final View ccpaSection;

  public final StateProgressBar progressBar;

  public final TextView bodyContent;

  public final TextView textView2;

  public final Button themeCta;

  public final AppCompatImageView themeImage;

  /**
   * Receives the layout's root view, which sits in slot 0 of the implementation's binding array.
   */
  public final ConstraintLayout themeLayout;

  public final ScrollView themeScroll;

  /**
   * The parameter order follows neither the field names nor the slot numbers. The implementation's
   * super call must pass its arguments in exactly this order, and same-typed arguments such as the
   * six Guidelines can be swapped without any compile error.
   */
  protected PageGenericBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, Guideline guideline14, Guideline guideline15, Guideline guideline2,
      Guideline guideline3, Guideline guideline4, TextView headerText, View ccpaSection,
      StateProgressBar progressBar, TextView bodyContent, TextView textView2, Button themeCta,
      AppCompatImageView themeImage, ConstraintLayout themeLayout, ScrollView themeScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.guideline14 = guideline14;
    this.guideline15 = guideline15;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.headerText = headerText;
    this.ccpaSection = ccpaSection;
    this.progressBar = progressBar;
    this.bodyContent = bodyContent;
    this.textView2 = textView2;
    this.themeCta = themeCta;
    this.themeImage = themeImage;
    this.themeLayout = themeLayout;
    this.themeScroll = themeScroll;
  }
}

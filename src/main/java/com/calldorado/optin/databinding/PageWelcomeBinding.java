/*
 * Abstract binding for the welcome page that exposes twenty-three views as public final fields,
 * each assigned once in the constructor so callers reach them without findViewById. The concrete
 * subclass supplies every view from its binding array.
 */
package com.calldorado.optin.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.calldorado.optin.progressbar.StateProgressBar;

public abstract class PageWelcomeBinding extends ViewDataBinding {
  public final Barrier barrier;

  public final Barrier barrier2;

  public final TextView content1Text;

  public final TextView content22Text;

  public final TextView content32Text;

  public final TextView content4Text;

  /**
   * The only Button field; the implementation fills it from the view with id content_accept_btn.
   */
  public final Button content5Button;

  public final TextView contentMore1Text;

  public final TextView contentMore2Text;

  public final LinearLayout group1;

  public final LinearLayout group2;

  public final Guideline guideline;

  public final Guideline guideline2;

  public final Guideline guideline3;

  public final Guideline guideline4;

  public final Guideline guideline5;

  public final Guideline guideline6;

  public final Guideline guideline7;

  public final TextView headerText;

  /**
   * Declared as the custom StateProgressBar type, so the layout's view at this id must be that
   * class for the subclass cast to succeed.
   */
  public final StateProgressBar progressBar;

  public final AppCompatImageView themeImage;

  public final ConstraintLayout themeLayout;

  /**
   * Declared as a RelativeLayout, so the view the implementation binds here from scrollView3 must
   * be one.
   */
  public final RelativeLayout themeScroll;

  /**
   * Arguments follow this declaration order, which matches neither the field names nor the slot
   * numbers. The seven Guideline parameters and the many TextView parameters share types, so a
   * misordered call still compiles but binds the wrong views.
   */
  protected PageWelcomeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, Barrier barrier2, TextView content1Text, TextView content22Text,
      TextView content32Text, TextView content4Text, Button content5Button,
      TextView contentMore1Text, TextView contentMore2Text, LinearLayout group1,
      LinearLayout group2, Guideline guideline, Guideline guideline2, Guideline guideline3,
      Guideline guideline4, Guideline guideline5, Guideline guideline6, Guideline guideline7,
      TextView headerText, StateProgressBar progressBar, AppCompatImageView themeImage,
      ConstraintLayout themeLayout, RelativeLayout themeScroll) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.barrier2 = barrier2;
    this.content1Text = content1Text;
    this.content22Text = content22Text;
    this.content32Text = content32Text;
    this.content4Text = content4Text;
    this.content5Button = content5Button;
    this.contentMore1Text = contentMore1Text;
    this.contentMore2Text = contentMore2Text;
    this.group1 = group1;
    this.group2 = group2;
    this.guideline = guideline;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
    this.guideline5 = guideline5;
    this.guideline6 = guideline6;
    this.guideline7 = guideline7;
    this.headerText = headerText;
    this.progressBar = progressBar;
    this.themeImage = themeImage;
    this.themeLayout = themeLayout;
    this.themeScroll = themeScroll;
  }
}

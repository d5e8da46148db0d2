package com.calldorado.android.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the after-call quick SMS page (cdo_viewpage_sms_message).
 */
public abstract class CdoViewpageSmsMessageBinding extends ViewDataBinding {
  /**
   * The root container comes first. Then come three numbered suggestion rows and two numbered
   * saved rows, each with a radio button, a text and an action image.
   */
  public final ConstraintLayout container;
  public final RadioButton suggestionRadio1;
  public final RadioButton suggestionRadio2;
  public final RadioButton suggestionRadio3;
  public final RadioButton savedRadio1;
  public final RadioButton savedRadio2;
  public final TextView suggestionText1;
  public final TextView suggestionText2;
  public final TextView suggestionText3;
  public final TextView savedText1;
  public final TextView savedText2;
  public final TextView sentText;
  public final TextView savedHeader;
  public final ImageView suggestionSend1;
  public final ImageView suggestionSend2;
  public final ImageView suggestionSend3;
  public final ImageView customSend;
  public final ImageView savedAction1;
  public final ImageView savedAction2;
  public final EditText customMessageInput;
  public final View customMessageIcon;
  public final View savedDividerTop;
  public final View savedDividerBottom;
  public final ImageView sentTick;
  public final View sentBackground;

  /**
   * Twenty-five positional views with many shared types: seven TextViews, seven ImageViews and
   * five RadioButtons. Swapping two still compiles and binds the wrong view, so keep this order in
   * step with the field order and any subclass's casts.
   */
  protected CdoViewpageSmsMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container,
      RadioButton suggestionRadio1,
      RadioButton suggestionRadio2,
      RadioButton suggestionRadio3,
      RadioButton savedRadio1,
      RadioButton savedRadio2,
      TextView suggestionText1,
      TextView suggestionText2,
      TextView suggestionText3,
      TextView savedText1,
      TextView savedText2,
      TextView sentText,
      TextView savedHeader,
      ImageView suggestionSend1,
      ImageView suggestionSend2,
      ImageView suggestionSend3,
      ImageView customSend,
      ImageView savedAction1,
      ImageView savedAction2,
      EditText customMessageInput,
      View customMessageIcon,
      View savedDividerTop,
      View savedDividerBottom,
      ImageView sentTick,
      View sentBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.suggestionRadio1 = suggestionRadio1;
    this.suggestionRadio2 = suggestionRadio2;
    this.suggestionRadio3 = suggestionRadio3;
    this.savedRadio1 = savedRadio1;
    this.savedRadio2 = savedRadio2;
    this.suggestionText1 = suggestionText1;
    this.suggestionText2 = suggestionText2;
    this.suggestionText3 = suggestionText3;
    this.savedText1 = savedText1;
    this.savedText2 = savedText2;
    this.sentText = sentText;
    this.savedHeader = savedHeader;
    this.suggestionSend1 = suggestionSend1;
    this.suggestionSend2 = suggestionSend2;
    this.suggestionSend3 = suggestionSend3;
    this.customSend = customSend;
    this.savedAction1 = savedAction1;
    this.savedAction2 = savedAction2;
    this.customMessageInput = customMessageInput;
    this.customMessageIcon = customMessageIcon;
    this.savedDividerTop = savedDividerTop;
    this.savedDividerBottom = savedDividerBottom;
    this.sentTick = sentTick;
    this.sentBackground = sentBackground;
  }
}

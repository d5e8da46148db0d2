package com.calldorado.android.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import com.calldorado.ui.views.MaxHeightRecyclerView;
import com.calldorado.ui.views.ReminderDatePicker;
import com.calldorado.ui.views.StrokeButton;
import com.calldorado.ui.views.checkbox.RoundedCheckBox;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the after-call reminder page (cdo_viewpage_reminder).
 */
public abstract class CdoViewpageReminderBinding extends ViewDataBinding {
  /**
   * reminderPageRoot is bindings[0], the layout root. The other fields follow viewsWithIds indexes
   * 1 to 17, in this order.
   */
  public final ConstraintLayout reminderPageRoot;
  public final View remindersListLayout;
  public final MaxHeightRecyclerView remindersRecyclerView;
  public final Button createReminderButton;
  public final View createReminderLayout;
  public final View editIconView;
  public final EditText reminderTitleInput;
  public final ImageView clearTextIcon;
  /**
   * colorCheckBox1 to colorCheckBox7 take bindings[8] to bindings[14], matching color_check_box_1
   * to color_check_box_7.
   */
  public final RoundedCheckBox colorCheckBox1;
  public final RoundedCheckBox colorCheckBox2;
  public final RoundedCheckBox colorCheckBox3;
  public final RoundedCheckBox colorCheckBox4;
  public final RoundedCheckBox colorCheckBox5;
  public final RoundedCheckBox colorCheckBox6;
  public final RoundedCheckBox colorCheckBox7;
  public final ReminderDatePicker datePicker;
  public final StrokeButton cancelButton;
  public final Button saveButton;

  /**
   * Eighteen positional views with repeated types, including seven RoundedCheckBoxes, three Views
   * and two Buttons. A swap compiles, so this order, the field order and the Impl's casts must
   * change together.
   */
  protected CdoViewpageReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout reminderPageRoot,
      View remindersListLayout,
      MaxHeightRecyclerView remindersRecyclerView,
      Button createReminderButton,
      View createReminderLayout,
      View editIconView,
      EditText reminderTitleInput,
      ImageView clearTextIcon,
      RoundedCheckBox colorCheckBox1,
      RoundedCheckBox colorCheckBox2,
      RoundedCheckBox colorCheckBox3,
      RoundedCheckBox colorCheckBox4,
      RoundedCheckBox colorCheckBox5,
      RoundedCheckBox colorCheckBox6,
      RoundedCheckBox colorCheckBox7,
      ReminderDatePicker datePicker,
      StrokeButton cancelButton,
      Button saveButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.reminderPageRoot = reminderPageRoot;
    this.remindersListLayout = remindersListLayout;
    this.remindersRecyclerView = remindersRecyclerView;
    this.createReminderButton = createReminderButton;
    this.createReminderLayout = createReminderLayout;
    this.editIconView = editIconView;
    this.reminderTitleInput = reminderTitleInput;
    this.clearTextIcon = clearTextIcon;
    this.colorCheckBox1 = colorCheckBox1;
    this.colorCheckBox2 = colorCheckBox2;
    this.colorCheckBox3 = colorCheckBox3;
    this.colorCheckBox4 = colorCheckBox4;
    this.colorCheckBox5 = colorCheckBox5;
    this.colorCheckBox6 = colorCheckBox6;
    this.colorCheckBox7 = colorCheckBox7;
    this.datePicker = datePicker;
    this.cancelButton = cancelButton;
    this.saveButton = saveButton;
  }
}

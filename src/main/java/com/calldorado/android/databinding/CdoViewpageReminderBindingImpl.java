package com.calldorado.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/** As the binding compiler writes it for cdo_viewpage_reminder.xml: views by id, no variables. */
public class CdoViewpageReminderBindingImpl extends CdoViewpageReminderBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    // The root has no entry: it is slot 0 and is cast to ConstraintLayout. If the layout's root
    // changes type, construction throws ClassCastException.
    viewsWithIds.put(R.id.reminders_list_layout, 1);
    viewsWithIds.put(R.id.reminders_recycler_view, 2);
    viewsWithIds.put(R.id.create_reminder_button, 3);
    viewsWithIds.put(R.id.create_reminder_layout, 4);
    viewsWithIds.put(R.id.edit_icon_view, 5);
    viewsWithIds.put(R.id.reminder_title_input, 6);
    viewsWithIds.put(R.id.clear_text_icon, 7);
    viewsWithIds.put(R.id.color_check_box_1, 8);
    viewsWithIds.put(R.id.color_check_box_2, 9);
    viewsWithIds.put(R.id.color_check_box_3, 10);
    viewsWithIds.put(R.id.color_check_box_4, 11);
    viewsWithIds.put(R.id.color_check_box_5, 12);
    viewsWithIds.put(R.id.color_check_box_6, 13);
    viewsWithIds.put(R.id.color_check_box_7, 14);
    viewsWithIds.put(R.id.date_picker, 15);
    viewsWithIds.put(R.id.cancel_button, 16);
    viewsWithIds.put(R.id.save_button, 17);
  }

  /**
   * All bits are set, so the binding reports pending work until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public CdoViewpageReminderBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Eighteen slots: the root plus the 17 ids above. For example, R.id.save_button maps to 17,
    // and bindings[17] becomes saveButton.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 18, includes, viewsWithIds));
  }

  private CdoViewpageReminderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0,
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
        (android.view.View) bindings[1],
        (com.calldorado.ui.views.MaxHeightRecyclerView) bindings[2],
        (android.widget.Button) bindings[3],
        (android.view.View) bindings[4],
        (android.view.View) bindings[5],
        (android.widget.EditText) bindings[6],
        (android.widget.ImageView) bindings[7],
        (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[8],
        (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[9],
        (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[10],
        (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[11],
        (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[12],
        (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[13],
        (com.calldorado.ui.views.checkbox.RoundedCheckBox) bindings[14],
        (com.calldorado.ui.views.ReminderDatePicker) bindings[15],
        (com.calldorado.ui.views.StrokeButton) bindings[16],
        (android.widget.Button) bindings[17]);
    // The root's plain tag is cleared only after mapBindings has read it.
    this.reminderPageRoot.setTag(null);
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

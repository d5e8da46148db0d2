package com.calldorado.android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calldorado.android.R;

/** As the binding compiler writes it for cdo_viewpage_sms_message.xml: views by id, no variables. */
public class CdoViewpageSmsMessageBindingImpl extends CdoViewpageSmsMessageBinding {
  /**
   * No included layouts, so mapBindings resolves only the ids listed below.
   */
  private static final ViewDataBinding.IncludedLayouts includes = null;
  /**
   * Maps each view id to its slot in the bindings array; slot 0 is the root container, which needs
   * no entry.
   */
  private static final SparseIntArray viewsWithIds = new SparseIntArray();

  static {
    viewsWithIds.put(R.id.suggestion_radio_1, 1);
    viewsWithIds.put(R.id.suggestion_radio_2, 2);
    viewsWithIds.put(R.id.suggestion_radio_3, 3);
    viewsWithIds.put(R.id.saved_radio_1, 4);
    viewsWithIds.put(R.id.saved_radio_2, 5);
    viewsWithIds.put(R.id.suggestion_text_1, 6);
    viewsWithIds.put(R.id.suggestion_text_2, 7);
    viewsWithIds.put(R.id.suggestion_text_3, 8);
    viewsWithIds.put(R.id.saved_text_1, 9);
    viewsWithIds.put(R.id.saved_text_2, 10);
    viewsWithIds.put(R.id.sent_text, 11);
    viewsWithIds.put(R.id.saved_header, 12);
    viewsWithIds.put(R.id.cdo_sms_message_suggestion_1_iv, 13);
    viewsWithIds.put(R.id.suggestion_send_2, 14);
    viewsWithIds.put(R.id.suggestion_send_3, 15);
    viewsWithIds.put(R.id.custom_send, 16);
    viewsWithIds.put(R.id.saved_action_1, 17);
    viewsWithIds.put(R.id.saved_action_2, 18);
    viewsWithIds.put(R.id.custom_message_input, 19);
    viewsWithIds.put(R.id.custom_message_icon, 20);
    viewsWithIds.put(R.id.saved_divider_top, 21);
    viewsWithIds.put(R.id.saved_divider_bottom, 22);
    viewsWithIds.put(R.id.sent_tick, 23);
    viewsWithIds.put(R.id.sent_background, 24);
  }

  /**
   * Starts with every bit set, so a pass counts as pending even before invalidateAll narrows it to
   * bit 0.
   */
  private long mDirtyFlags = -1L;

  public CdoViewpageSmsMessageBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 25 slots: the root at 0 plus the 24 ids mapped above. A new view id needs its own slot here
    // and a matching cast in the super call.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 25, includes, viewsWithIds));
  }

  private CdoViewpageSmsMessageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 0 is the count of observed fields; this layout observes none, so onFieldChange has
    // nothing to handle.
    super(bindingComponent, root, 0,
        (androidx.constraintlayout.widget.ConstraintLayout) bindings[0],
        (android.widget.RadioButton) bindings[1],
        (android.widget.RadioButton) bindings[2],
        (android.widget.RadioButton) bindings[3],
        (android.widget.RadioButton) bindings[4],
        (android.widget.RadioButton) bindings[5],
        (android.widget.TextView) bindings[6],
        (android.widget.TextView) bindings[7],
        (android.widget.TextView) bindings[8],
        (android.widget.TextView) bindings[9],
        (android.widget.TextView) bindings[10],
        (android.widget.TextView) bindings[11],
        (android.widget.TextView) bindings[12],
        (android.widget.ImageView) bindings[13],
        (android.widget.ImageView) bindings[14],
        (android.widget.ImageView) bindings[15],
        (android.widget.ImageView) bindings[16],
        (android.widget.ImageView) bindings[17],
        (android.widget.ImageView) bindings[18],
        (android.widget.EditText) bindings[19],
        (android.view.View) bindings[20],
        (android.view.View) bindings[21],
        (android.view.View) bindings[22],
        (android.widget.ImageView) bindings[23],
        (android.view.View) bindings[24]);
    // The container's tag only serves to find it while mapping, so it is cleared afterwards.
    this.container.setTag(null);
    setRootTag(root);
    // Schedules a first pass; hasPendingBindings stays true until executeBindings runs.
    invalidateAll();
  }

  @Override
  protected void executeBindings() {
    // With no variables, a pass only clears the dirty flag.
    synchronized (this) {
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

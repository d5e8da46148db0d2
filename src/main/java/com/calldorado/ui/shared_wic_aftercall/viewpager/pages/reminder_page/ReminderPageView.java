/*
 * Builds and runs a reminder page inside a feature view pager. One inflated layout switches
 * between a reminder list and a create or edit form that has a title field, a date picker and
 * seven color check boxes. getRootView inflates that layout into the static binding and rootLayout
 * and wires every listener; aftercallDestroyed and onDarkModeChanged null rootLayout so the next
 * getRootView call rebuilds it. Saving either adds a new ReminderItem with a random id not already
 * used in the adapter, or updates the selected one in ReminderStore. It then sets an AlarmManager
 * broadcast to ReminderBroadcastReceiver keyed by the reminder id. The editing flag and
 * selectedReminder choose which save path runs, and selectedCheckBox holds the chosen color, whose
 * list index maps into colors.
 */
package com.calldorado.ui.shared_wic_aftercall.viewpager.pages.reminder_page;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoViewpageReminderBinding;
import com.calldorado.configs.ReportHelper;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.ReminderEventListener;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.ui.views.checkbox.RoundedCheckBox;
import com.calldorado.util.CustomizationUtil;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import sms.Logger;
import sms.StringResources;

public class ReminderPageView extends CalldoradoFeatureView {
    public static final String TAG = "adc";
    ReminderAdapter adapter;
    /**
     * Seven palette colors whose index i matches colorCheckBoxes entry i. Save turns the checked
     * box into a color with indexOf, and a row click turns a stored color back into a box by
     * searching this array.
     */
    public static int[] colors = {Color.parseColor("#3861ca"), Color.parseColor("#8ed9c7"), Color.parseColor("#c3d472"), Color.parseColor("#f4b97a"), Color.parseColor("#e37a7a"), Color.parseColor("#c19ad7"), Color.parseColor("#6881c4")};
    /**
     * Static, so one inflated binding is shared by every instance until rootLayout is nulled and
     * getRootView inflates again.
     */
    static CdoViewpageReminderBinding binding;
    /**
     * Filled in getRootView in the same order as colors, so both lists must keep the same length
     * for the colors[index] lookups to stay in range.
     */
    ArrayList<RoundedCheckBox> colorCheckBoxes = new ArrayList<>();
    /**
     * Currently checked color box. It is set by the create button or a row click, and
     * colorClickListener unchecks it before switching, so that listener expects a box to be
     * selected already.
     */
    RoundedCheckBox selectedCheckBox;
    ReminderStore reminderStore;
    Context context;
    ReminderEventListener eventListener;
    /**
     * Reminder being edited. onRowClicked sets it, and showRemindersList and
     * resetNewReminderLayout clear it; the save handler relies on it being non-null while editing
     * is true.
     */
    ReminderItem selectedReminder;
    /**
     * Kept in step with the date picker through its change listener, and replaced with a fresh
     * instance on every form reset.
     */
    Calendar calendar;
    Handler handler;
    /**
     * Holds only the most recently posted delayed delete task.
     */
    Runnable removeRunnable;
    /**
     * True from a row click until save or cancel; it makes save update the selected reminder
     * instead of creating one.
     */
    boolean editing = false;
    /**
     * Static cache of the inflated root; null means getRootView must inflate and rewire
     * everything.
     */
    static ConstraintLayout rootLayout;
    ColorCustomization colorCustomization;
    InputMethodManager inputMethodManager;
    GradientDrawable background;
    /**
     * Edit icon backgrounds: normalBackground at alpha 95 while the title is empty,
     * focusedBackground at alpha 255 once text is typed.
     */
    Drawable normalBackground, focusedBackground;
    private RecyclerView.LayoutManager layoutManager;

    /**
     * Only caches the context, the color settings and the input method manager; the layout is
     * inflated later, in getRootView.
     */
    public ReminderPageView(Context context) {
        super(context);
        this.context = context;
        colorCustomization = CalldoradoApplication.getInstance(context).getColorCustomization();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }



    /**
     * Wired to the date picker's change listener so calendar follows the picked time.
     */
    private void setCalendarTime(long timeInMillis) {
        calendar.setTimeInMillis(timeInMillis);
    }

    /**
     * Draws a random id in 0..99999 and retries until no current adapter item has it. For example,
     * drawing 42 while an item with id 42 exists starts the loop again.
     */
    int generateUniqueId() {
        while (true) {
            int candidate = new Random().nextInt(100000);
            boolean isUnique = true;

            // Check against existing reminder IDs
            for (int i = 0; i < adapter.getItemCount(); i++) {
                if (adapter.getItem(i) != null && adapter.getItem(i).getId() == candidate) {
                    isUnique = false;
                    break;
                }
            }

            if (isUnique) {
                return candidate;
            }
        }
    }

    /**
     * Puts the page in list mode: every form widget is hidden and the edit target is dropped.
     */
    void showRemindersList()
    {
        Logger.debug(TAG, "showRemindersUi");
        selectedReminder = null;
        binding.reminderTitleInput.setVisibility(View.GONE);
        binding.remindersListLayout.setVisibility(View.VISIBLE);
        binding.createReminderLayout.setVisibility(View.GONE);
        binding.saveButton.setVisibility(View.GONE);
        binding.cancelButton.setVisibility(View.GONE);
        binding.datePicker.setVisibility(View.GONE);
    }

    /**
     * The reminder id is also the request code. Scheduling again for the same id with
     * FLAG_UPDATE_CURRENT therefore updates the extras on the existing pending intent, and
     * AlarmManager replaces the earlier alarm for it.
     */
    void scheduleAlarm(ReminderItem reminder)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderBroadcastReceiver.class);
        intent.putExtra("reminder_content", reminder.getTitle());
        intent.putExtra("reminder_id", reminder.getId());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context,
                reminder.getId(), // Use reminder id as request code to differentiate alarms
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        // From API 23, setAndAllowWhileIdle lets the alarm fire during Doze; older versions use
        // plain set. RTC_WAKEUP reads getDate() as wall-clock epoch milliseconds and wakes the
        // device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, reminder.getDate(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, reminder.getDate(), pendingIntent);
        }
    }

    /**
     * Builds an intent that differs from the scheduled one only in its extras, which PendingIntent
     * matching ignores. With the same request code it resolves to the same pending intent, so
     * cancel removes that alarm.
     */
    void cancelAlarm(ReminderItem reminder)
    {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, ReminderBroadcastReceiver.class);
        alarmManager.cancel(PendingIntent.getBroadcast(context, reminder.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Clears the form for a new entry: empty title, a date 30 minutes ahead (30 * 60 * 1000 =
     * 1,800,000 ms), a fresh calendar and the last color box unchecked. selectedCheckBox itself
     * still points at that box afterwards.
     */
    void resetNewReminderLayout()
    {
        Logger.debug(TAG, "resetNewReminderLayout: ");
        binding.reminderTitleInput.setText("");
        selectedReminder = null;
        binding.datePicker.setDate((System.currentTimeMillis() + (30 * 60 * 1000)));
        calendar = Calendar.getInstance();
        if (selectedCheckBox != null) {
            selectedCheckBox.setChecked(false);
        }

    }

    /**
     * Nulling the static rootLayout makes the next getRootView inflate a fresh layout instead of
     * reusing views from the destroyed screen.
     */
    @Override
    public void aftercallDestroyed() {
        Logger.debug(TAG, "aftercallDestroyed: ");
        super.aftercallDestroyed();
        rootLayout = null;
    }

    @Override
    public View getRootView() {
        // The whole block runs once per inflation; cached calls skip to the aftercall height step
        // at the end.
        if (rootLayout == null) {
            Logger.debug(TAG, "getView: ");
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so the caller of getRootView attaches the returned root.
            binding = DataBindingUtil.inflate(inflater, R.layout.cdo_viewpage_reminder, null, false);
            // This store backs the adapter rows, and the delete, row click and save handlers
            // address it by position.
            reminderStore = new ReminderStore(context, "cdo_reminders_list");
            calendar = Calendar.getInstance();
            rootLayout = binding.reminderPageRoot;
            binding.createReminderButton.setText(StringResources.getInstance(context).createReminderLabel);
            binding.saveButton.setText(StringResources.getInstance(context).saveLabel);
            showRemindersList();
            binding.reminderTitleInput.setHorizontallyScrolling(true);
            // Hint uses the text color at alpha 95 of 255, about 37% opacity.
            binding.reminderTitleInput.setHintTextColor(ColorUtils.setAlphaComponent(colorCustomization.getTextColor(), 95));
            binding.reminderTitleInput.setTextColor(colorCustomization.getTextColor());
            int backgroundColor = colorCustomization.getBackgroundColor();
            int textColor = colorCustomization.getAccentTextColor();
            binding.cancelButton.setBackgroundResource(R.drawable.cdo_button_with_border);
            // The cast needs the button background resource to inflate as a GradientDrawable. The
            // same background field is reused for the save and create buttons below, so it ends up
            // holding the create button's drawable.
            background = (GradientDrawable) binding.cancelButton.getBackground();
            binding.cancelButton.setStrokeColor(colorCustomization.getAccentColor(context));
            background.setColor(colorCustomization.getBackgroundColor());

            binding.saveButton.setBackgroundResource(R.drawable.cdo_rounded_corners_btn);
            background = (GradientDrawable) binding.saveButton.getBackground();
            background.setColor(colorCustomization.getAccentColor(context));

            binding.cancelButton.setTextColor(colorCustomization.getAccentColor(context));

            binding.saveButton.setTextColor(textColor);
            binding.createReminderButton.setTextColor(textColor);

            binding.createReminderButton.setBackgroundResource(R.drawable.cdo_rounded_corners_btn);
            background = (GradientDrawable) binding.createReminderButton.getBackground();
            background.setColor(CalldoradoApplication.getInstance(context).getColorCustomization().getAccentColor(context));

            binding.createReminderButton.setBackgroundDrawable(background);

            // Every touch counts as an interaction. When keyboard focus is disabled or the field
            // has text, an ACTION_UP whose raw x falls within 40 dp of the field's right edge
            // clears the text, which works as the clear icon. With focus enabled and an empty
            // field, it asks for the keyboard instead. Both paths return false, so the EditText
            // still handles the touch itself.
            binding.reminderTitleInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    CalldoradoApplication.getInstance(context).getInteractionTracker().registerInteraction();
                    if (!ReportHelper.isKeyboardFocusEnabled(context) || !TextUtils.isEmpty(binding.reminderTitleInput.getText().toString())) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            // Check if the touch event was on the clear button
                            if (!TextUtils.isEmpty(binding.reminderTitleInput.getText().toString()) && motionEvent.getRawX() >= (binding.reminderTitleInput.getRight() - CustomizationUtil.dpToPx(context, 40))) {
                                binding.reminderTitleInput.setText("");
                            }
                        }
                    } else {
                        Logger.debug(TAG, "onTouch: Getting focus");
                        getKeyboard();
                        return false;
                    }

                    return false;
                }
            });
            binding.reminderTitleInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    Logger.debug(TAG, "onTextChanged: ");
                    // Typed text shows a tinted clear icon and the opaque edit icon. Empty text
                    // brings back the dim icon and hides the clear icon with INVISIBLE, which
                    // keeps its layout space.
                    if (s != null && s.length() > 0) {
                        binding.clearTextIcon.setVisibility(View.VISIBLE);
                        Drawable icon = DrawableCompat.wrap(AppCompatResources.getDrawable(context, R.drawable.ic_clear_text));
                        DrawableCompat.setTint(icon, colorCustomization.getTextColor());
                        binding.clearTextIcon.setImageDrawable(icon);
                        binding.editIconView.setBackgroundDrawable(focusedBackground);
                    } else if (s != null && s.length() == 0) {
                        binding.editIconView.setBackgroundDrawable(normalBackground);
                        binding.clearTextIcon.setVisibility(View.INVISIBLE);
                    }
                }
                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // The adapter gets the store directly, so rows reflect the store's contents and order.
            layoutManager = new LinearLayoutManager(context);
            binding.remindersRecyclerView.setLayoutManager(layoutManager);
            adapter = new ReminderAdapter(context, reminderStore, new ReminderAdapter.ReminderActionListener() {
                // The row and the store entry go at once, but the alarm is cancelled only 5100 ms
                // later through tryFireReminder. The item is read before removal so the delayed
                // task still has its id, and markFired sets the flag that task checks.
                @Override
                public void onDeleteClicked(int position) {
                    ReminderItem reminderItem = reminderStore.get(position);
                    reminderItem.markFired();
                    removeRunnable = () -> tryFireReminder(reminderItem);

                    if (handler == null) {
                        // Created lazily on the first delete. The no-argument constructor binds it
                        // to the looper of the thread handling the click.
                        handler = new Handler();
                    }
                    handler.postDelayed(removeRunnable, 5100);
                    // The store shrinks before notifyItemRemoved, so the adapter already reports
                    // the smaller count when RecyclerView asks.
                    reminderStore.removeAtAndSave(position);
                    adapter.notifyItemRemoved(position);
                }

                // Rebuilds the matching pending intent from the reminder id and cancels its alarm,
                // but only if the item is still marked fired.
                private void tryFireReminder(ReminderItem reminderItem) {
                    if (reminderItem.isFired()) {
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Intent intent = new Intent(context, ReminderBroadcastReceiver.class);
                        PendingIntent pi = PendingIntent.getBroadcast(context, reminderItem.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarmManager.cancel(pi);
                    }
                }

                // Loads the tapped reminder into the form and turns on editing, so the next save
                // updates it. The display setup that follows repeats the create button's.
                @Override
                public void onRowClicked(int position) {
                    editing = true;
                    selectedReminder = reminderStore.get(position);
                    calendar.setTimeInMillis(selectedReminder.getDate());
                    Logger.debug(TAG, "onEditClicked: "+selectedReminder.getDate());
                    binding.datePicker.setDate(selectedReminder.getDate());
                    binding.reminderTitleInput.setText(selectedReminder.getTitle());
                    try {
                        // Linear search for the reminder's color in colors. A match at index i
                        // selects colorCheckBoxes entry i; for example, a color equal to colors[2]
                        // selects colorCheckBox3.
                        int colorNum = -1;
                        for (int i = 0; i < colors.length; i++) {
                            if (colors[i] == selectedReminder.getColor()) {
                                colorNum = i;
                                break;
                            }
                        }
                        selectedCheckBox = colorCheckBoxes.get(colorNum);
                    } catch (Exception e) {
                        Logger.debug(TAG, "setupRecyclerView: " + e.getMessage());
                    }

                    Logger.debug(TAG, "showCreateNewUi");
                    binding.datePicker.setVisibility(View.VISIBLE);
                    binding.remindersListLayout.setVisibility(View.GONE);
                    binding.createReminderLayout.setVisibility(View.VISIBLE);
                    binding.reminderTitleInput.setVisibility(View.VISIBLE);
                    binding.saveButton.setVisibility(View.VISIBLE);
                    binding.cancelButton.setVisibility(View.VISIBLE);
                    binding.saveButton.setText(StringResources.getInstance(context).saveLabel);
                    // Styles each box as an inverted ring with a 2 dp stroke in the text color and
                    // its palette color inside, and attaches the shared color click listener.
                    for (RoundedCheckBox checkBox : colorCheckBoxes) {
                        checkBox.setInverted(true);
                        checkBox.setStrokeWidth(CustomizationUtil.dpToPx(context, 2));
                        checkBox.setInnerSizeFactor(0.9f);
                        checkBox.setInnerColor(colors[colorCheckBoxes.indexOf(checkBox)]);
                        checkBox.setStrokeColor(colorCustomization.getTextColor());
                        checkBox.setOnClickListener(colorClickListener);
                    }
                    if (selectedCheckBox != null) {
                        Logger.debug(TAG, "showCreateNewUi: selectedColor!=null");
                        selectedCheckBox.setChecked(true);
                    }
                    if (selectedReminder != null) {
                        binding.datePicker.setDate(selectedReminder.getDate());
                    } else {
                        binding.datePicker.setDate((System.currentTimeMillis() + (30 * 60 * 1000)));
                    }
                }
            });
            binding.remindersRecyclerView.setAdapter(adapter);
            // Max list height is 10000 on the aftercall screen and 100 elsewhere. The 10000 value
            // is applied again on every getRootView call below.
            if (isAftercall)
                binding.remindersRecyclerView.setMaxHeight(10000);
            else
                binding.remindersRecyclerView.setMaxHeight(100);
            // With no store there are no rows, not even the placeholder, so the list is hidden.
            if (adapter.getItemCount() == 0) {
                binding.remindersRecyclerView.setVisibility(View.GONE);
            }
            // Adds 8 dp of side and bottom spacing to every row, converted to pixels.
            binding.remindersRecyclerView.addItemDecoration(new SpacingItemDecoration(CustomizationUtil.convertDpToPixel(8, context)));

            // The custom edge effect factory is set only on API 21 and up.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                binding.remindersRecyclerView.setEdgeEffectFactory(new com.calldorado.ui.views.CdoEdgeEffectFactory());
            }


            binding.saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // Edit path: copies the picker date, the checked color and the title into the
                    // reminder, and saves it at its current store index. It then cancels and
                    // reschedules the alarm so the new time and title take effect.
                    if (editing) {
                        editing = false;
                        selectedReminder.setDate(binding.datePicker.getDate());
                        Logger.debug(TAG, "onClick: " + binding.datePicker.getDate());
                        selectedReminder.setColor(colors[colorCheckBoxes.indexOf(selectedCheckBox)]);
                        selectedReminder.setTitle(binding.reminderTitleInput.getText().toString());
                        reminderStore.replaceAndSave(reminderStore.indexOf(selectedReminder), selectedReminder);
                        adapter.notifyItemChanged(reminderStore.indexOf(selectedReminder));
                        // Cancel then schedule keeps the same request code, so the old alarm is
                        // swapped for one at the new time.
                        cancelAlarm(selectedReminder);
                        scheduleAlarm(selectedReminder);
                        resetNewReminderLayout();
                        showRemindersList();
                    } else {
                        Logger.debug(TAG, "Clicked on Reminder???");
                        if (TextUtils.isEmpty(binding.reminderTitleInput.getText().toString()))
                            binding.reminderTitleInput.setText(StringResources.getInstance(context).defaultReminderTitle);
                        if (selectedCheckBox == null)
                            selectedCheckBox = colorCheckBoxes.get(0);
                        Logger.debug(TAG, "saveNewReminder: " + binding.datePicker.getDate());
                        // The id avoids those already in the adapter and also serves as the alarm
                        // request code.
                        ReminderItem reminderItem = new ReminderItem(binding.reminderTitleInput.getText().toString(), binding.datePicker.getDate(), colors[colorCheckBoxes.indexOf(selectedCheckBox)], generateUniqueId());
                        adapter.addItem(reminderItem);
                        // The list may have been hidden because it was empty at inflation, so it
                        // is shown again and scrolled to the top row.
                        binding.remindersRecyclerView.setVisibility(View.VISIBLE);
                        binding.remindersRecyclerView.scrollToPosition(0);
                        scheduleAlarm(reminderItem);
                        resetNewReminderLayout();
                        showRemindersList();
                        // On the aftercall screen the keyboard is also hidden through the
                        // application context's input method manager.
                        if (isAftercall)
                            ((InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(binding.reminderPageRoot.getWindowToken(), 0);
                    }
                    // Hides the keyboard again through the cached manager. Any exception, such as
                    // one from a null rootLayout, is only logged.
                    try {
                        inputMethodManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
                    } catch (Exception e) {
                        Logger.debug(TAG, "onClick: " + e.getMessage());
                    }
                }
            });

            binding.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel sends a stats event only on the aftercall screen, then drops any
                    // edit, resets the form and returns to the list.
                    if (isAftercall)
                        StatsReceiver.broadcastStats(context, "aftercall_click_reminder_cancel");
                    try {
                        inputMethodManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
                    } catch (Exception e) {
                        Logger.debug(TAG, "onClick: " + e.getMessage());
                    }
                    editing = false;
                    resetNewReminderLayout();
                    showRemindersList();
                    if (isAftercall)
                        ((InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(binding.reminderPageRoot.getWindowToken(), 0);
                }
            });

            // Cleared first so re-inflation does not append a second set of boxes from the old
            // binding. The add order fixes the box-to-color index mapping.
            colorCheckBoxes.clear();
            colorCheckBoxes.add(binding.colorCheckBox1);
            colorCheckBoxes.add(binding.colorCheckBox2);
            colorCheckBoxes.add(binding.colorCheckBox3);
            colorCheckBoxes.add(binding.colorCheckBox4);
            colorCheckBoxes.add(binding.colorCheckBox5);
            colorCheckBoxes.add(binding.colorCheckBox6);
            colorCheckBoxes.add(binding.colorCheckBox7);
            // Opens the form in create mode. editing stays false, so save takes the new-reminder
            // path.
            binding.createReminderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // resetNewReminderLayout unchecks the previous box, and this selects the first
                    // palette color again for every new reminder.
                    selectedCheckBox = colorCheckBoxes.get(0);
                    Logger.debug(TAG, "showCreateNewUi");
                    binding.datePicker.setVisibility(View.VISIBLE);
                    binding.remindersListLayout.setVisibility(View.GONE);
                    binding.createReminderLayout.setVisibility(View.VISIBLE);
                    binding.reminderTitleInput.setVisibility(View.VISIBLE);
                    binding.saveButton.setVisibility(View.VISIBLE);
                    binding.cancelButton.setVisibility(View.VISIBLE);
                    binding.saveButton.setText(StringResources.getInstance(context).saveLabel);
                    for (RoundedCheckBox checkBox : colorCheckBoxes) {
                        checkBox.setInverted(true);
                        checkBox.setStrokeWidth(CustomizationUtil.dpToPx(context, 2));
                        checkBox.setInnerSizeFactor(0.9f);
                        checkBox.setInnerColor(colors[colorCheckBoxes.indexOf(checkBox)]);
                        checkBox.setStrokeColor(colorCustomization.getTextColor());
                        checkBox.setOnClickListener(colorClickListener);
                    }
                    if (selectedCheckBox != null) {
                        Logger.debug(TAG, "showCreateNewUi: selectedColor!=null");
                        selectedCheckBox.setChecked(true);
                    }
                    // showRemindersList clears selectedReminder, so coming from the list the
                    // picker gets the current time plus 30 minutes.
                    if (selectedReminder != null) {
                        binding.datePicker.setDate(selectedReminder.getDate());
                    } else {
                        binding.datePicker.setDate((System.currentTimeMillis() + (30 * 60 * 1000)));
                    }
                    if (isAftercall)
                        StatsReceiver.broadcastStats(context, "ac_reminder_create");
                }
            });
            // A null transformation method shows the label as set, without the button's default
            // all-caps transform.
            binding.createReminderButton.setTransformationMethod(null);
            binding.datePicker.setOnDateChangeListener(time -> setCalendarTime(time));

            // Both edit icon drawables are tinted with the text color. Only their alpha differs:
            // 95 for the empty title and 255 once text is typed.
            Drawable normalBg = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_edit);
            ViewUtil.tintDrawable(normalBg, colorCustomization.getTextColor());
            Drawable focusedBg = ViewUtil.getTintedCopy(normalBg, colorCustomization.getTextColor());
            normalBg.setAlpha(95);
            focusedBg.setAlpha(255);
            normalBackground = normalBg;
            focusedBackground = focusedBg;
            binding.editIconView.setBackgroundDrawable(normalBackground);
            // A last reset sets the initial picker date and calendar now that every view is wired.
            resetNewReminderLayout();
        }
        // Runs on every call, cached or not, so the aftercall height is applied even when the
        // layout was first built for another screen.
        if (isAftercall) {
            binding.remindersRecyclerView.setMaxHeight(10000);
            rootLayout.invalidate();
        }
        return rootLayout;
    }
    /**
     * Radio-style selection: unchecks the current box, then checks and stores the tapped one, so a
     * single color stays checked.
     */
    View.OnClickListener colorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            selectedCheckBox.setChecked(false);
            selectedCheckBox = (RoundedCheckBox) v;
            selectedCheckBox.setChecked(true);
        }
    };

    @Override
    public boolean isActionTab() {
        return false;
    }

    @Override
    public Drawable getIcon() {
        return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_reminder);
    }


    /**
     * Dropping the cached root makes the next getRootView inflate again, so all color and tint
     * setup runs again for the new mode.
     */
    @Override
    public void onDarkModeChanged(boolean b) {
        super.onDarkModeChanged(b);
        rootLayout = null;
    }
}

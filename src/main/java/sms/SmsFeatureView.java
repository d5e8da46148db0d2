/*
 * Builds and runs a quick-reply SMS page with three fixed suggestion rows, a free-text input and
 * up to two saved messages; each row pairs a radio button, a text view and a send or delete icon.
 * getRootView inflates the layout into static fields when no cached root exists and wires the
 * click listeners; on later calls it attaches new listeners to the cached views. A radio or text
 * tap marks one row through the shared selectedIndex. A send tap resolves its text through
 * getSmsText and then sends it with SmsManager when SEND_SMS is granted and a number is known,
 * asks for the permission in the aftercall, or opens the messaging app with the text prefilled.
 * The three parallel static lists must keep their position order, because the listeners,
 * unselectMessage and getSmsText move between them by index arithmetic.
 */
package sms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.databinding.DataBindingUtil;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.calldorado.CalldoradoApplication;
import com.calldorado.android.R;
import com.calldorado.android.databinding.CdoViewpageSmsMessageBinding;
import com.calldorado.permissions.PermissionChecker;
import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.SmsMessageListener;
import com.calldorado.ui.data_models.ColorCustomization;
import com.calldorado.ui.shared_wic_aftercall.viewpager.CalldoradoFeatureView;
import com.calldorado.util.SnackbarUtil;
import com.calldorado.util.TelephonyUtil;
import com.calldorado.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * SMS message view for use in the aftercall and in the WIC.
 */
public class SmsFeatureView extends CalldoradoFeatureView {
    /**
     * Tag passed to every Logger.debug call in this class.
     */
    static final String logTag = "sE";



    /**
     * Static so the static hideSuggestions can reach it; it points at the layout from the most
     * recent inflation, which all instances share.
     */
    static CdoViewpageSmsMessageBinding binding;
    /**
     * Reloaded from the list stored under recent_messages_list2 on every getRootView call;
     * getSmsText adds to it and the delete path removes from it.
     */
    SavedMessageList messageHistory;
    SmsMessageListener messageListener;

    /**
     * Position layout: 0 to 2 are the suggestion send icons, 3 is the custom-message send button,
     * 4 and 5 are the saved-message action icons. A saved row at selection index s therefore owns
     * position s + 1, e.g. saved selection 4 uses action 5.
     */
    static ArrayList<View> sendViews = new ArrayList<>();
    /**
     * Positions 0 to 2 are the suggestion radios and 3 and 4 the saved radios, matching
     * suggestionViews one to one, so an index found in either list names the same row.
     */
    static ArrayList<RadioButton> radioButtons = new ArrayList<>();
    /**
     * Same order as radioButtons: 0 to 2 suggestion texts, 3 and 4 saved texts.
     */
    static ArrayList<TextView> suggestionViews = new ArrayList<>();
    CalldoradoApplication app;
    /**
     * Selected row as a radioButtons position, or -1 when none is selected, as while typing a
     * custom message or after a send.
     */
    static int selectedIndex = 0;
    /**
     * The text watcher changes this icon's alpha and tint as the input fills or empties.
     */
    private Drawable editIcon;
    private Drawable sendIcon;
    private Drawable deleteIcon;
	/**
	 * Shared across instances so a later view reuses the inflated page; cleared by
	 * setAftercall(false), aftercallDestroyed and onDarkModeChanged so the next getRootView
	 * inflates and styles a new layout.
	 */
	private static ConstraintLayout cachedRootView;
    ColorCustomization colors;
    /**
     * Index and number saved before the SEND_SMS request so onRequestPermissionsResult can send
     * the same message once the user answers.
     */
    int pendingIndex;
    String pendingPhone;
    /**
     * Takes the application instance and its color customization once; every tint and text color
     * applied later comes from this colors object.
     */
    public SmsFeatureView(Context context) {
        super(context);
        this.context = context;
        app = CalldoradoApplication.getInstance(context);
        colors =  app.getColorCustomization();
    }

    /**
     * Leaving aftercall mode drops the shared cache, so the WIC gets a newly built page; entering
     * aftercall mode keeps any cached page.
     */
    @Override
    public void setAftercall(boolean aftercall) {
        super.setAftercall(aftercall);
        if (!aftercall) {
            cachedRootView = null;
        }
    }

    /**
     * The aftercall page is gone, so the cached root is released and rebuilt on the next request.
     */
    @Override
    public void aftercallDestroyed() {
        super.aftercallDestroyed();
        cachedRootView = null;
    }

    @Override
    public boolean isActionTab() {
        return false;
    }

    @Override
    public boolean shouldShow() {
        return true;
    }

    /**
     * Colors are applied only while building the page, so a theme switch forces a rebuild next
     * time.
     */
    @Override
    public void onDarkModeChanged(boolean isDarkMode) {
        super.onDarkModeChanged(isDarkMode);
        cachedRootView = null;
    }

    @Override
    public Drawable getIcon() {
        return AppCompatResources.getDrawable(context, R.drawable.cdo_ic_quick_reply);
    }

    /**
     * Returns the page root, building it when no cache exists and otherwise attaching new click
     * listeners to the cached views so they act on this instance's state.
     */
    @Override
    public View getRootView() {
        // Reloaded even when the cached page is reused, so the saved rows reflect what is stored
        // now.
        messageHistory = new SavedMessageList(context, "recent_messages_list2");
        if (cachedRootView == null) {
            Logger.debug(logTag, "getView: Creating view");
            binding =  DataBindingUtil.inflate(
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE),
                    R.layout.cdo_viewpage_sms_message, null, false);
            // The lists are static and may hold views from an earlier layout; they are emptied so
            // positions refer only to the new binding, and selection restarts at 0.
            suggestionViews.clear();
            radioButtons.clear();
            sendViews.clear();
            selectedIndex = 0;
            radioButtons = new ArrayList<>();
            radioButtons.add(binding.suggestionRadio1);
            radioButtons.add(binding.suggestionRadio2);
            radioButtons.add(binding.suggestionRadio3);
            radioButtons.add(binding.savedRadio1);
            radioButtons.add(binding.savedRadio2);
            // All radios share one click listener, which tells rows apart by their position in
            // radioButtons.
            for (RadioButton radioButton : radioButtons) {
                radioButton.setOnClickListener(radioClickListener);

                int accentColor = colors.getAccentColor(context);
                int textColor = colors.getTextColor();
                // Button tinting needs API 21; state specs are matched in order, so unchecked
                // radios take the text color and checked ones the accent color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    radioButton
                            .setButtonTintList(new ColorStateList(
                                    new int[][] {
                                            new int[]{-android.R.attr.state_checked},
                                            new int[]{android.R.attr.state_checked}
                                    },
                                    new int[]{
                                            textColor,
                                            accentColor
                                    }
                            ));
                }
                radioButton.setHighlightColor(colors.getAccentColor(context));
            }

            suggestionViews.add(binding.suggestionText1);
            suggestionViews.add(binding.suggestionText2);
            suggestionViews.add(binding.suggestionText3);
            suggestionViews.add(binding.savedText1);
            suggestionViews.add(binding.savedText2);
            // Text rows use the same listener as the radios, so tapping a message selects its row.
            for (View textView : suggestionViews) {
                textView.setOnClickListener(radioClickListener);
                ViewUtil.setRippleBackground(context, textView, false);
                // The touch handler only moves the ripple hotspot, so the click still fires.
                textView.setOnTouchListener((view, motionEvent) -> onSuggestionTouch(view, motionEvent));
            }
            // The fixed suggestions get localized strings; the send listeners later compare row
            // text against these same strings to pick a stats event.
            binding.suggestionText1.setText(StringResources.getInstance(context).cantTalkRightNow);
            binding.suggestionText2.setText(StringResources.getInstance(context).callYouLater);
            binding.suggestionText3.setText(StringResources.getInstance(context).onMyWay);

            binding.sentText.setText(StringResources.getInstance(context).messageSent);
            binding.savedHeader.setText(StringResources.getInstance(context).savedMessages);

            // The order of the adds below defines the position layout described on sendViews;
            // inserting a view elsewhere would shift every saved-row position computed as
            // selection + 1.
            sendViews = new ArrayList<>();
            // One tinted drawable instance is shared by all three suggestion send icons.
            Drawable suggestionSendIcon = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_send);
            ViewUtil
                    .tintDrawable(suggestionSendIcon, colors.getAccentColor(context));
            sendViews.add(binding.suggestionSend1);
            sendViews.add(binding.suggestionSend2);
            sendViews.add(binding.suggestionSend3);
            binding.suggestionSend1.setImageDrawable(suggestionSendIcon);
            binding.suggestionSend2.setImageDrawable(suggestionSendIcon);
            binding.suggestionSend3.setImageDrawable(suggestionSendIcon);
            sendViews.add(binding.customSend);
            sendViews.add(binding.savedAction1);
            sendViews.add(binding.savedAction2);
            for (View view : sendViews) {
                view.setOnClickListener(sendClickListener);
            }

            binding.customMessageInput.setHint(StringResources.getInstance(context).customMessageHint);
            binding.customMessageInput.setTextColor(colors.getTextColor());
            // Alpha 95 of 255 leaves the hint at about 37 percent opacity.
            binding.customMessageInput.setHintTextColor(
                    ColorUtils.setAlphaComponent(colors.getTextColor(), 95));
            // Touching the input clears any row selection and sets selectedIndex to -1, so no
            // suggestion stays highlighted while typing.
            binding.customMessageInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    unselectMessage(selectedIndex);
                    selectedIndex = -1;

                    getKeyboard();
                    // Radio clicks turn focus off for the input, so it is re-enabled here before
                    // the touch reaches it.
                    binding.customMessageInput.setFocusableInTouchMode(true);
                    if (binding.customMessageInput.getText().toString().length() > 0) {
                        binding.customSend.setVisibility(View.VISIBLE);
                    }
                    // Returning false lets the input handle the touch itself, placing the cursor
                    // and taking focus.
                    return false;
                }
            });
            // Keeps the custom send button and edit icon in step with whether the input holds
            // text.
            binding.customMessageInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Non-empty: send button shown, edit icon fully opaque and accent tinted.
                    // Empty: send hidden but keeping its space, icon dimmed to alpha 95 in the
                    // text color.
                    if (charSequence.length() > 0) {
                        binding.customSend.setVisibility(View.VISIBLE);
                        editIcon.setAlpha(255);
                        ViewUtil
                                .tintDrawable(editIcon, colors.getAccentColor(context));
                    } else {
                        binding.customSend.setVisibility(View.INVISIBLE);
                        editIcon.setAlpha(95);
                        ViewUtil
                                .tintDrawable(editIcon, colors.getTextColor());
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            binding.savedHeader.setTextColor(colors.getTextColor());
            binding.savedDividerTop.setBackgroundColor(
                    ColorUtils.setAlphaComponent(colors.getTextColor(), 95));
            binding.savedDividerBottom.setBackgroundColor(
                    ColorUtils.setAlphaComponent(colors.getTextColor(), 95));
            binding.suggestionText1.setTextColor(colors.getTextColor());
            binding.suggestionText2.setTextColor(colors.getTextColor());
            binding.suggestionText3.setTextColor(colors.getTextColor());
            binding.savedText1.setTextColor(colors.getTextColor());
            binding.savedText2.setTextColor(colors.getTextColor());
            binding.sentText.setTextColor(colors.getTextColor());

            // These icons are created after the watcher is registered; the watcher only touches
            // editIcon once text changes, which happens after this point.
            editIcon = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_edit);
            sendIcon = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_send);
            deleteIcon = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_delete_bin);

            ViewUtil
                    .tintDrawable(editIcon, colors.getTextColor());
            ViewUtil
                    .tintDrawable(sendIcon, colors.getAccentColor(context));
            ViewUtil
                    .tintDrawable(deleteIcon, colors.getTextColor());

            // Edit and delete icons start dimmed; the send icon stays fully opaque.
            editIcon.setAlpha(95);
            deleteIcon.setAlpha(95);

            // Saved rows show the delete icon until selected; the radio listener swaps in a send
            // icon and unselectMessage swaps it back.
            binding.savedAction1.setImageDrawable(deleteIcon);
            binding.savedAction2.setImageDrawable(deleteIcon);

            binding.customMessageIcon.setBackgroundDrawable(editIcon);
            binding.customSend.setBackgroundDrawable(sendIcon);
            // Fills or hides the saved section from messageHistory before the root is cached.
            updateSuggestions();
            cachedRootView = (ConstraintLayout) binding.getRoot();
        }
        else {

            // On reuse, new listener objects are created and attached to every cached view so
            // clicks act on this instance's messageHistory, isAftercall and pending fields instead
            // of those of the instance that built the page.
            radioClickListener =
                    new View.OnClickListener() {
                        public void onClick(View view) {
                            // Unlike the listener set at construction, this one logs a selection
                            // event in the aftercall.
                            if (isAftercall) {
                                StatsReceiver.broadcastStats(context, "aftercall_click_quick_sms");
                            }
                            if (binding.customMessageInput.hasFocus()) {
                                binding.customMessageInput.setFocusable(false);
                            }
                            if (binding.customMessageInput.getText().toString().length() > 0) {
                                binding.customSend.setVisibility(View.INVISIBLE);
                            }
                            unselectMessage(selectedIndex);
                            // Radios and text views sit at the same positions in their lists, so
                            // either lookup yields the same row index.
                            if (view instanceof RadioButton) {
                                selectedIndex = radioButtons.indexOf(view);
                            } else {
                                selectedIndex = suggestionViews.indexOf(view);
                            }
                            Logger.debug(logTag, "selectMessage: " + selectedIndex);
                            radioButtons.get(selectedIndex).setChecked(true);

                            // Suggestion rows reveal their own send icon; saved rows 3 and 4
                            // instead change the action icon at selectedIndex + 1 from delete to
                            // send.
                            if (selectedIndex < 3) {
                                sendViews.get(selectedIndex).setVisibility(View.VISIBLE);
                                suggestionViews.get(selectedIndex)
                                        .setTextColor(colors.getAccentColor(context));
                            } else {

                                Logger.debug(logTag, "selectMessage: change icon to send");
                                Drawable icon = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_send);
                                ViewUtil
                                        .tintDrawable(icon, colors.getAccentColor(context));
                                ImageView imageView = (ImageView) sendViews.get(selectedIndex + 1);
                                imageView.setImageDrawable(icon);
                            }
                        }
                    };
            sendClickListener =
                    new View.OnClickListener() {
                        public void onClick(View paramView) {
                            // Position in sendViews; positions 4 and 5 belong to saved rows 3 and
                            // 4.
                            int index = sendViews.indexOf(paramView);
                            // Maps the send position to a text position by subtracting one above
                            // 3; the text only picks which stats event to log.
                            String string = suggestionViews.get(index > 3 ? index - 1 : index).getText().toString();
                            String pushText = StringResources.getInstance(context).cantTalkRightNow;
                            String callLaterText = StringResources.getInstance(context).callYouLater;
                            String onMyWay = StringResources.getInstance(context).onMyWay;
                            String eventName = "";
                            if (string.equals(pushText)) {
                                if (isAftercall) {
                                    eventName = "aftercall_click_canttalkrightnow";
                                } else {
                                    eventName = "wic_click_canttalkrightnow";
                                }
                            } else if (string.equals(callLaterText)) {
                                if (isAftercall) {
                                    eventName = "aftercall_click_callyoulater";
                                } else {
                                    eventName = "wic_click_smscalllater";
                                }
                            } else if (string.equals(onMyWay)) {
                                if (isAftercall) {
                                    eventName = "aftercall_click_smsonmyway";
                                } else {
                                    eventName = "wic_click_smsonmyway";
                                }
                            } else {
                                if (isAftercall) {
                                    eventName = "aftercall_click_smscustomize";
                                } else {
                                    eventName = "wic_click_smscustomize";
                                }
                            }
                            if (!eventName.isEmpty()) {
                                StatsReceiver.broadcastStats(context, eventName, null);

                            }

                            // Suggestion sends, the custom send at 3 and the action of the
                            // selected saved row all send; a tap on an unselected saved row's
                            // action goes to the delete branch. Example: with selectedIndex 3,
                            // position 4 sends and position 5 deletes the second saved message.
                            if (index <= 3 || index == SmsFeatureView.selectedIndex + 1) {

                                boolean b =  app.getConfigs()
                                        .getPermissionConfig().isSmsPermissionDeniedForever();
                                // The number comes from getCallData here, while the listener set
                                // at construction normalizes the phone-state number instead.
                                String phone = getCallData(context).getPhoneNumber();

                                // 0 equals PackageManager.PERMISSION_GRANTED.
                                boolean permissionStatus = ContextCompat.checkSelfPermission(
                                        context, "android.permission.SEND_SMS") == 0;

                                Logger.debug(logTag,
                                        "smsPermissionDeniedForever : " + b +
                                                " phoneNumber : " + phone +
                                                " smsPermissionStatus : " + permissionStatus +
                                                " isAftercall : " + isAftercall);

                                // Direct send needs the permission and a non-empty number; sendSms
                                // then does its own SIM and empty-text checks.
                                if (permissionStatus && phone.length() > 0) {

                                    Logger.debug(logTag, "send message for position: " + index);
                                    sendSms(getSmsText(index), phone);
                                    return;
                                }

                                // Asks for SEND_SMS only in the aftercall, only with a number, and
                                // only if it is not marked as denied forever; the context is cast
                                // to Activity for the request, and the answer arrives in
                                // onRequestPermissionsResult with code 55.
                                if(!permissionStatus && phone.length() > 0 && isAftercall && !b) {
                                    pendingIndex = index;
                                    pendingPhone = phone;
                                    ActivityCompat.requestPermissions((Activity) context,
                                            new String[]{Manifest.permission.SEND_SMS}, 55);
                                    return;
                                }

                                    // Stats for the hand-off depend on mode and, in the WIC, on
                                    // whether the phone state equals 2.
                                    if (!isAftercall) {
                                        if (CalldoradoApplication.getInstance(context).getPhoneStateData()
                                                .getPhoneState() == 2) {
                                            StatsReceiver.broadcastStats(context, "wic_c_sms_send");
                                        } else {
                                            StatsReceiver.broadcastStats(context, "wic_d_sms_send");
                                        }
                                    }
                                    else {

                                        StatsReceiver.broadcastStats(context, "ac_sms_send");
                                    }

                                    hideRevealView();
                                    // In every other case the text is handed to the default
                                    // messaging app with the number and body filled in.
                                    // FLAG_ACTIVITY_NEW_TASK is needed because the
                                    // context may not be an activity.
                                    Intent messagingIntent = new Intent(Intent.ACTION_VIEW);
                                    // An empty number yields a bare sms: URI, leaving the
                                    // recipient for the user to fill in.
                                    if (phone.length() == 0) {
                                    messagingIntent.setData(Uri.parse("sms:"));
                                    } else {
                                    messagingIntent.setData(Uri.parse("sms:".concat(String.valueOf(phone))));
                                }
                                    Logger.debug(logTag, context + "");
                                    messagingIntent.putExtra("sms_body", getSmsText(index));
                                    messagingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(messagingIntent);
                                    minimizeWic();
                            }
                            else {
                                // Delete branch: the saved text at index - 1 is removed from the
                                // history and the saved section is redrawn, which can bring a
                                // further stored message into view.
                                String msgSaved = suggestionViews.get(index - 1).getText().toString();

                                Logger.debug(logTag, "onClick: msgSaved: " + msgSaved);

                                suggestionViews.get(index - 1).getText();

                                int msgIndex =  index - 1;

                                messageHistory.remove(suggestionViews.get(msgIndex).getText().toString());

                                updateSuggestions();

                                if (messageListener != null) {
                                    StringResources.getInstance(context);
                                }
                            }
                        }
                    };

            // The view with this id on the cached root also gets the send listener directly,
            // besides the sendViews loop below.
            cachedRootView.getViewById(R.id.cdo_sms_message_suggestion_1_iv)
                    .setOnClickListener(sendClickListener);

            // Rebinding covers the text views, radios and send views held in the static lists
            // since the original build.
            for (View view : suggestionViews) {
                view.setOnClickListener(radioClickListener);
            }

            for (RadioButton radioButton : radioButtons) {
                radioButton.setOnClickListener(radioClickListener);
            }

            for (View view : sendViews) {
                view.setOnClickListener(sendClickListener);
            }
        }
        return cachedRootView;
    }

    /**
     * Handles the answer to the SEND_SMS request made by a send tap; code 55 matches that request.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode == 55) {
            // Granted: sends the message remembered in pendingIndex and pendingPhone; getSmsText
            // reads the selection as it is at this moment.
            if(grantResults.length > 0 && grantResults[0] == 0) {
                sendSms(getSmsText(pendingIndex), pendingPhone);
            }
            else if (permissions.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale((Activity)context,
                    permissions[0])) {
                // Denied with no rationale to show means the user chose not to be asked again;
                // recording it makes later taps skip the request and open the messaging app.
                app.getConfigs()
                        .getPermissionConfig().markSmsPermissionDeniedForever();
            }
        }
    }

    /**
     * Hides every row and the input so only the sent confirmation shows; the delayed task in
     * sendSms restores them except the send views, whose visibility comes back through row
     * selection, typing and updateSuggestions.
     */
    private static void hideSuggestions() {
        for (View view : suggestionViews) {
            view.setVisibility(View.GONE);
        }

        for (View view : sendViews) {
            view.setVisibility(View.GONE);
        }

        for (RadioButton radioButton : radioButtons) {
            radioButton.setVisibility(View.GONE);
        }

        binding.customMessageInput.setVisibility(View.GONE);
        binding.savedHeader.setVisibility(View.GONE);
        binding.customMessageIcon.setVisibility(View.GONE);
        binding.savedDividerTop.setVisibility(View.GONE);
        binding.savedDividerBottom.setVisibility(View.GONE);
    }

    /**
     * Sends message to the number str through SmsManager after checking inputs and SIM state; a
     * failed check ends in a snackbar and nothing is sent.
     */
    final void sendSms(String message, String str) {
        String error = "";
        Logger.debug(logTag, "sendMessage: " + message + ", " + String.valueOf(str));
        // A null or empty number or message is rejected before the SIM is queried.
        if (str == null || str.length() <= 0 || message == null || message.length() <= 0) {
            error = "MISSING PHONE NUMBER OR MESSAGE";
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // Only the listed SIM states block sending; a ready SIM and any other state fall
            // through with no error.
            int n = telephonyManager.getSimState();
            switch (n) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    error = "SIM_STATE_ABSENT";
                    break;
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    error = "SIM_STATE_NETWORK_LOCKED";
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                    error = "SIM_STATE_PIN_REQUIRED";
                    break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    error = "SIM_STATE_PUK_REQUIRED";
                    break;
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    error = "SIM_STATE_UNKNOWN";
                    break;
                default:
                    break;
            }
        }
        // A non-empty error string is the failure signal.
        if (!error.equals("")) {
            Logger.debug(logTag, "We could not send a sms due to error: " + error);
            showSendError(error);
            return;
        }
        // Without the permission this method does nothing further and shows nothing.
        if (PermissionChecker.hasPermission(context,
                Manifest.permission.SEND_SMS)) {
            SmsManager smsManager = SmsManager.getDefault();
            Logger.debug(logTag, "SMS STEP 1");
            // divideMessage splits long text into SMS-sized parts and sendMultipartTextMessage
            // sends them together; the null intents mean no sent or delivery callbacks.
            ArrayList<String> arrayList = smsManager.divideMessage(message);
            smsManager.sendMultipartTextMessage(str, null, arrayList, null, null);
            // The UI switches to the sent confirmation right after handing off the message,
            // without waiting for any delivery result.
            hideSuggestions();
            binding.sentText.setVisibility(View.VISIBLE);
            binding.sentTick.setVisibility(View.VISIBLE);
            binding.sentBackground.setVisibility(View.VISIBLE);
            Logger.debug(logTag, "SMS STEP 2");
            // Selection is cleared so no row is still highlighted when the rows return.
            unselectMessage(selectedIndex);
            selectedIndex = -1;
            // After 3000 ms the rows, input and saved section come back, the confirmation hides,
            // the input is emptied and saved messages are reloaded, which shows a custom text just
            // stored by getSmsText.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (View view : suggestionViews) {
                        view.setVisibility(View.VISIBLE);
                    }

                    for (RadioButton radioButton : radioButtons) {
                        radioButton.setVisibility(View.VISIBLE);
                    }

                    binding.customMessageInput.setVisibility(View.VISIBLE);
                    binding.customMessageIcon.setVisibility(View.VISIBLE);
                    binding.savedHeader.setVisibility(View.VISIBLE);
                    binding.savedDividerTop.setVisibility(View.VISIBLE);
                    binding.savedDividerBottom.setVisibility(View.VISIBLE);

                    binding.sentText.setVisibility(View.GONE);
                    binding.sentTick.setVisibility(View.GONE);
                    binding.sentBackground.setVisibility(View.GONE);
                    binding.customMessageInput.setText("");
                    updateSuggestions();
                }
            }, 3000);
            // Below API 21 the tick is set as a plain drawable; from 21 on it is built as an
            // animated vector and started so the tick draws itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Drawable drawable = AppCompatResources.getDrawable(context, R.drawable.cdo_tick_avd);

                binding.sentTick.setImageDrawable(drawable);
            } else {
                AnimatedVectorDrawableCompat avectorDrawableCompat = AnimatedVectorDrawableCompat.create(context, R.drawable.cdo_tick_avd);


                binding.sentTick.setImageDrawable(avectorDrawableCompat);
                avectorDrawableCompat.start();
            }

            // Aftercall logs ac_sms_send; the WIC logs wic_c_sms_send when the phone state is 2
            // and wic_d_sms_send otherwise.
            if (!isAftercall) {
                if (CalldoradoApplication.getInstance(context).getPhoneStateData()
                        .getPhoneState() == 2)
                    StatsReceiver.broadcastStats(context, "wic_c_sms_send");
                else
                    StatsReceiver.broadcastStats(context, "wic_d_sms_send");
            }
            else {

                StatsReceiver.broadcastStats(context, "ac_sms_send");
            }



            Logger.debug(logTag, "SMS STEP 3");
        }
    }


    /**
     * Resolves the text for a sendViews position.
     */
    final String getSmsText(int i) {
        Logger.debug(logTag,"getSmsText: index " + i + " out of " + suggestionViews.size());
        // Positions 0 to 2 map straight to the suggestion texts.
        if (i < 3) {
            return suggestionViews.get(i).getText().toString();
        }
        else if (i == 3) {
            // Each call for position 3 records the current input in the saved history as well as
            // returning it.
            messageHistory.addMessage(binding.customMessageInput.getText().toString());
            return binding.customMessageInput.getText().toString();
        }
        else if (selectedIndex + 1 == i) {
            return suggestionViews.get(i - 1).getText().toString();
        }
        return "";
    }


    private void showSendError(String str) {
        // Shows the localized error prefix and the raw error code in a snackbar on the page
        // container; an empty code shows nothing.
        if (!str.isEmpty()) {
            Logger.debug(logTag, "Failed to send SMS. Error: " + str);
            SnackbarUtil.showSnackbar(context, binding.container, StringResources.getInstance(context).smsErrorPrefix + str);
        }
    }


    /**
     * Drawable.setHotspot exists from API 21, so older devices skip it; returning false keeps
     * normal click handling.
     */
    private static boolean onSuggestionTouch(View template, MotionEvent event) {
        if (Build.VERSION.SDK_INT >= 21) {
            Drawable drawable = template.getBackground();
            drawable.setHotspot(event.getX(), event.getY());
        }
        return false;
    }

    /**
     * Attached on first build; it selects rows like the copy created in getRootView but logs no
     * stats event.
     */
    private View.OnClickListener radioClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Turning focus off makes the input drop focus when a row is picked; its touch
            // listener re-enables it.
            if (binding.customMessageInput.hasFocus()) {
                binding.customMessageInput.setFocusable(false);
            }
            // Hides the custom send button while a row is selected; the typed text stays.
            if (binding.customMessageInput.getText().toString().length() > 0) {
                binding.customSend.setVisibility(View.INVISIBLE);
            }
            // The previous row is reset first so only one row is highlighted; unselectMessage
            // ignores -1.
            unselectMessage(selectedIndex);
            if (view instanceof RadioButton) {
                selectedIndex = radioButtons.indexOf(view);
            } else {
                selectedIndex = suggestionViews.indexOf(view);
            }
            Logger.debug(logTag, "selectMessage: " + selectedIndex);
            // Checks the radio even when the tap landed on the text view.
            radioButtons.get(selectedIndex).setChecked(true);

            if (selectedIndex < 3) {
                sendViews.get(selectedIndex).setVisibility(View.VISIBLE);
                suggestionViews.get(selectedIndex).setTextColor(colors.getAccentColor(context));
            } else {

                Logger.debug(logTag, "selectMessage: change icon to send");
                Drawable icon = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_send);
                ViewUtil.tintDrawable(icon, colors.getAccentColor(context));
                // Saved row s owns action position s + 1 because the custom send takes position 3;
                // e.g. selection 3 changes the icon at 4.
                ImageView imageView = (ImageView) sendViews.get(selectedIndex + 1);
                imageView.setImageDrawable(icon);
            }
        }
    };

    /**
     * Logs a click event, then deletes or sends depending on the tapped position and the current
     * selection.
     */
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int indexOf = sendViews.indexOf(view);
            {
                // The event is chosen by comparing the row text with the three localized
                // suggestions; any other text counts as a customized message.
                String msgSelected = suggestionViews.get(indexOf > 3 ? indexOf - 1 : indexOf).getText().toString();
                String cantTalkRightNow = StringResources.getInstance(context).cantTalkRightNow;
                String callYouLater = StringResources.getInstance(context).callYouLater;
                String onMyWay = StringResources.getInstance(context).onMyWay;
                String eventId = "";
                if (msgSelected.equals(cantTalkRightNow)) {
                    if (isAftercall) {
                        eventId = "aftercall_click_canttalkrightnow";
                    } else {
                        eventId = "wic_click_canttalkrightnow";
                    }
                } else if (msgSelected.equals(callYouLater)) {
                    if (isAftercall) {
                        eventId = "aftercall_click_callyoulater";
                    } else {
                        eventId = "wic_click_smscalllater";
                    }
                } else if (msgSelected.equals(onMyWay)) {
                    if (isAftercall) {
                        eventId = "aftercall_click_smsonmyway";
                    } else {
                        eventId = "wic_click_smsonmyway";
                    }
                } else {
                    if (isAftercall) {
                        eventId = "aftercall_click_smscustomize";
                    } else {
                        eventId = "wic_click_smscustomize";
                    }
                }
                if (!eventId.isEmpty()) {
                    StatsReceiver.broadcastStats(context, eventId, null);

                }

            }
            // Example: selectedIndex 3 and a tap at 5 gives 5 > 3 and 5 != 4, so the second saved
            // text is removed; a tap at 4 would send instead.
            if (indexOf > 3 && indexOf != selectedIndex + 1) {
                messageHistory.remove(suggestionViews.get(indexOf - 1).getText().toString());
                updateSuggestions();
            } else {

                boolean sbvException = app.getConfigs().getPermissionConfig().isSmsPermissionDeniedForever();
                // The number comes from the phone-state data, normalized through TelephonyUtil
                // before use.
                String phoneNumber = TelephonyUtil
                        .normalize(CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneNumber());




                boolean smsPermissionStatus = ContextCompat.checkSelfPermission(context,
                        "android.permission.SEND_SMS") == 0;
                Logger.debug(logTag, "Phonenumber " + phoneNumber + " smsPermissionStatus " + smsPermissionStatus + " smsPermissionDeniedForever " +
                        sbvException +
                        " isAftercall " + isAftercall);
                Logger.debug(logTag,
                        "smsPermissionDeniedForever : " + sbvException + " phoneNumber : " + phoneNumber + " smsPermissionStatus : " + smsPermissionStatus + " isAftercall : " + isAftercall);
                // Direct send needs both the permission and a non-empty number.
                if (smsPermissionStatus && phoneNumber.length() > 0) {

                    Logger.debug(logTag, "send message for position: " + indexOf);
                    sendSms(getSmsText(indexOf), phoneNumber);
                    return;
                }

                // The pending fields carry the chosen position and number to
                // onRequestPermissionsResult, which sends once permission is granted.
                if (!smsPermissionStatus && phoneNumber.length() > 0 && isAftercall && !sbvException) {

                    pendingIndex = indexOf;
                    pendingPhone = phoneNumber;
                    ActivityCompat.requestPermissions((Activity) context,
                            new String[]{Manifest.permission.SEND_SMS}, 55);
                    return;
                }

                // In the aftercall a hand-off to the messaging app logs both ac_sms_send_native
                // and ac_sms_send.
                if (isAftercall) {
                    StatsReceiver.broadcastStats(context, "ac_sms_send_native");
                }

                if (!isAftercall) {
                    if (CalldoradoApplication.getInstance(context).getPhoneStateData().getPhoneState() == 2) {
                        StatsReceiver.broadcastStats(context, "wic_c_sms_send");
                    } else {
                        StatsReceiver.broadcastStats(context, "wic_d_sms_send");
                    }
                } else {

                    StatsReceiver.broadcastStats(context, "ac_sms_send");
                }

                hideRevealView();
                Intent intent = new Intent(Intent.ACTION_VIEW);


                // With no number the URI is just sms:, so only the body is prefilled.
                if (phoneNumber.length() == 0) {
                    intent.setData(Uri.parse("sms:"));
                } else {
                    intent.setData(Uri.parse("sms:" + phoneNumber));
                }
                Logger.debug(logTag, context + "");
                // Resolving the text here also stores a custom message through getSmsText.
                intent.putExtra("sms_body", getSmsText(indexOf));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                minimizeWic();
            }
        }
    };


    /**
     * Resets row i to its unselected look; -1 means nothing is selected and is ignored.
     */
    final void unselectMessage(int i) {
        Logger.debug(logTag, "unselectMessage: " + i + " from " + sendViews.size());

        if (i != -1) {
            radioButtons.get(i).setChecked(false);
            // Suggestion rows hide their send icon, keeping its space, and return to the text
            // color.
            if (i < 3) {
                sendViews.get(i).setVisibility(View.INVISIBLE);
                suggestionViews.get(i).setTextColor(colors.getTextColor());
            } else {

                Logger.debug(logTag, "unselectMessage: change icon to cross");
                Drawable icon = AppCompatResources.getDrawable(context, R.drawable.cdo_ic_delete_bin);
                ViewUtil.tintDrawable(icon,  colors.getTextColor());
                icon.setAlpha(95);
                // Saved row i owns action position i + 1; its icon goes back to a dimmed delete
                // bin, built new on each call.
                ImageView imageView = (ImageView) sendViews.get(i + 1);
                imageView.setImageDrawable(icon);
            }
        }
    }

    // Shows at most the two most recent saved messages.
    public final void updateSuggestions() {

        SavedMessageList listT_ = messageHistory;

        // Capped at two because only two saved rows exist; e.g. five stored messages give min 2,
        // so the sublist holds entries 0 and 1.
        int min = Math.min(2, listT_.size());

        List<String> arrayList = listT_.subList(0, min);



        int count = arrayList.size();
        int messageBoxVisibility;
        int firstRowVisibility;
        // None hides the whole saved section; one shows the header, dividers and first row; two
        // also show the second row.
        if (count > 0) {
            messageBoxVisibility = View.VISIBLE;
        } else {
            messageBoxVisibility = View.GONE;
        }
        if (arrayList.size() > 1) {
            firstRowVisibility = View.VISIBLE;
        } else {
            firstRowVisibility = View.GONE;
        }

        binding.savedHeader.setVisibility(messageBoxVisibility);
        binding.savedDividerTop.setVisibility(messageBoxVisibility);
        binding.savedDividerBottom.setVisibility(messageBoxVisibility);

        binding.savedRadio1.setVisibility(messageBoxVisibility);
        binding.savedText1.setVisibility(messageBoxVisibility);
        binding.savedAction1.setVisibility(messageBoxVisibility);
        binding.savedRadio2.setVisibility(firstRowVisibility);
        binding.savedText2.setVisibility(firstRowVisibility);

        binding.savedAction2.setVisibility(firstRowVisibility);
        // Text is set only for visible rows, so get(0) and get(1) stay within the sublist's size.
        if (messageBoxVisibility == View.VISIBLE) {
            binding.savedText1.setText(arrayList.get(0));
        }
        if (firstRowVisibility == View.VISIBLE) {
            binding.savedText2.setText(arrayList.get(1));
        }
    }




}

/*
 * Shows a privacy-law opt-out screen on a generic page layout and keeps a stored "data sell
 * disabled" flag in step with its switch. onCreate decides whether this is the first showing,
 * sends usage stats, binds the layout and wires the switch. Turning the switch on opens a
 * confirmation dialog that cannot be dismissed: its Disable button stores true, while Cancel
 * unchecks the switch, which in turn stores false. Each change made through setDataSellDisabled is
 * saved in PreferencesManager and sent as an explicit broadcast to every resolved receiver.
 * Pressing back saves the switch state again and sends a second, implicit broadcast.
 */
package com.calldorado.optin;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.calldorado.Calldorado;
import com.calldorado.optin.databinding.PageGenericBinding;

import java.util.List;

public class CcpaActivity extends FragmentActivity {

    /**
     * Receives 0 when the dialog's Disable button is pressed and 1 for Cancel.
     */
    interface OnDialogSelectionListener {
        void onSelection(int selected);
    }

    PageGenericBinding binding;

    /**
     * True only when onCreate finds the conditions for a first showing. It gates the one-time
     * "first" stats, each of which also has its own stored once-only flag.
     */
    private boolean isFirstLaunch = false;

    /**
     * Saves the flag, sends stats only when disabling, and always broadcasts the new state, so
     * re-enabling data sell also notifies receivers.
     */
    private void setDataSellDisabled(boolean value) {
        Log.d("CcpaActivity", "disableDataSell: " + value);
        PreferencesManager.getInstance(this).setCcpaDataSellDisabled(value);

        if (value) {
            // This first-time stat goes out at most once: it needs the first-showing state and is
            // then marked, so later calls skip it.
            if (isFirstLaunch && !PreferencesManager.getInstance(this).isDataSellEnabledFirst()) {
                PreferencesManager.getInstance(this).markDataSellEnabledFirst();
                Calldorado.sendStat(this, "optin_ccpa_dontsale_enabled_first");
            }
            Calldorado.sendStat(this, "optin_ccpa_dontsale_enabled");
        }

        broadcastCcpaState(value);
    }

    private void broadcastCcpaState(boolean ccpaState) {
        try {
            Intent intent = new Intent("optin.action.ccpa.STATE_CHANGED");
            // Finds every manifest-declared receiver for the action, in any app, and sends each
            // one an explicit copy. If none is found nothing is sent, and any failure is printed
            // and ignored.
            List<ResolveInfo> resolveInfoList = getPackageManager().queryBroadcastReceivers(intent, 0);

            for (ResolveInfo resolveInfo : resolveInfoList) {
                String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
                String componentName = resolveInfo.activityInfo.name;
                ComponentName componentN = new ComponentName(packageName, componentName);

                // The same Intent object is reused, so each pass re-puts the same extra and
                // overwrites the component.
                intent.putExtra("ccpaState", ccpaState);
                intent.setComponent(componentN);
                sendBroadcast(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateText() {
        // All texts on this page are fixed English strings rather than resources, so they are not
        // localized.
        binding.headerText.setText(Utils.getAppName(this));
        binding.bodyContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        binding.textView2.setText("California Consumer Privacy Act (CCPA)");

        String consentText = "If you are a California resident, California " +
                "Civil Code Section 1798.120 may permit you to " +
                "\u201copt out\u201d of the \u201csale\u201d of your " +
                "\u201cpersonal information\u201d to \u201cthird parties\u201d (as those terms " +
                "are identified by CCPA). " +
                "Our Privacy Policy describes the limited circumstances in which we may share " +
                "your information with third parties.\n\n" +
                "You do not need to enable the \u201cdo not sell my info\u201d now \u2013 you can " +
                "always do so " +
                "from our Privacy Policy available from settings. Also in settings you " +
                "can at any time " +
                "delete any personal information in the app.";

        binding.bodyContent.setText(consentText);
    }

    private void configureViews() {
        // Reuses the generic page layout by hiding its image and progress bar and showing the
        // opt-out section that holds the switch.
        binding.themeImage.setVisibility(View.GONE);
        binding.progressBar.setVisibility(View.GONE);
        binding.ccpaSection.setVisibility(View.VISIBLE);
        binding.headerText.setBackground(null);
    }

    private void showConsentDialog(final OnDialogSelectionListener listener) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View view = LayoutInflater.from(this).inflate(R.layout.optin_dialog_consent_required, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);

        if (dialog.getWindow() != null) {
            // Width is the screen width less the value Utils.dpToPx gives for 48; height wraps the
            // content.
            dialog.getWindow().setLayout(Utils.getScreenWidth(this) - (Utils.dpToPx(this, 48)), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // A transparent window background lets the dialog layout's own shape show instead of
            // the theme's default background.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }

        // sets content main button
        Button chooseButton = dialog.findViewById(R.id.optin_consent_dialog_reuired_btn);
        // Clearing the transformation method keeps the button text in the case set below, instead
        // of any all-caps transformation from the theme.
        chooseButton.setTransformationMethod(null);

        // sets content cancel button
        Button cancelButton = dialog.findViewById(R.id.optin_consent_dialog_reuired_negative);
        cancelButton.setTransformationMethod(null);

        // get content textView
        TextView contentTxtView = dialog.findViewById(R.id.optin_consent_dialog_reuired_content);

        // get maincolor image view
        AppCompatImageView colorImage = dialog.findViewById(R.id.optin_consent_dialog_reuired_ic);
        Drawable mainColorDrawable = colorImage.getDrawable();
        Utils.applyLightingFilter(mainColorDrawable, getResources().getColor(R.color.optin_theme_accent_color));
        colorImage.setImageDrawable(mainColorDrawable);
        cancelButton.setVisibility(View.VISIBLE);
        contentTxtView.setText("By disabling to share your personal info you are restricting some of this app's free services and content.");
        chooseButton.setText("Disable");
        contentTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        chooseButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        cancelButton.setText("Cancel");

        chooseButton.setOnClickListener(v -> {

            // Disable reports 0, so the caller stores data sell as disabled.
            listener.onSelection(0);
            dialog.dismiss();
        });

        cancelButton.setOnClickListener(v -> {
            // Cancel reports 1, and the caller then unchecks the switch.
            listener.onSelection(1);
            dialog.dismiss();

        });

        // swallow all key events so the dialog cannot be dismissed with back
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                return true;
            }
        });

        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // The superclass handles back first; the views are still readable afterwards, so the
        // switch is read as the user left it.
        super.onBackPressed();

        SwitchCompat ccpaSwitch = binding.getRoot().findViewById(R.id.ccpa_checkbox_toggle);
        boolean dataSellDisabled = ccpaSwitch.isChecked();
        // Saves the switch state again without any stats, then sends a separate implicit
        // broadcast. FLAG_INCLUDE_STOPPED_PACKAGES lets receivers in stopped apps get it.
        PreferencesManager.getInstance(this).setCcpaDataSellDisabled(dataSellDisabled);
        Intent intent = new Intent("ccpaOptinCalldorado");
        intent.putExtra("ccpaState", dataSellDisabled);
        intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_generic);

        boolean ccpaMonetizationAlreadyActive = PreferencesManager.getInstance(this).isSellMyInfoEnabled();

        // Counts as a first showing only when selling was not already enabled, the opt-in count is
        // exactly 1 and this screen was never shown. Marking it shown makes every later launch
        // non-first.
        if (!ccpaMonetizationAlreadyActive && PreferencesManager.getInstance(this).getOptinCount() == 1 &&
                !PreferencesManager.getInstance(this).isCcpaActivityShown()) {
            PreferencesManager.getInstance(this).markCcpaActivityShown();
            isFirstLaunch = true;
        }

        if (isFirstLaunch) {
            Calldorado.sendStat(this, "optin_ccpa_dontsale_pressed_first");
        }
        Calldorado.sendStat(this, "optin_ccpa_dontsale_pressed");

        binding = DataBindingUtil.setContentView(this, R.layout.page_generic);
        binding.themeCta.setBackground(getResources().getDrawable(R.drawable.shape_soft_corner));
        configureViews();
        populateText();

        SwitchCompat ccpaSwitch = binding.getRoot().findViewById(R.id.ccpa_checkbox_toggle);
        // The switch starts from the stored flag. This setChecked runs before the listener is
        // attached, so it triggers neither the dialog nor a broadcast.
        ccpaSwitch.setChecked(PreferencesManager.getInstance(this).isCcpaDataSellDisabled());
        ccpaSwitch.setOnCheckedChangeListener(new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // disable data sell
                    if (isFirstLaunch && !PreferencesManager.getInstance(CcpaActivity.this).isCcpaDontSaleConsidered()) {
                        PreferencesManager.getInstance(CcpaActivity.this).markCcpaDontSaleConsidered();
                        Calldorado.sendStat(CcpaActivity.this, "optin_ccpa_dontsale_considered_first");
                    }

                    Calldorado.sendStat(CcpaActivity.this, "optin_ccpa_dontsale_considered");

                    showConsentDialog(new OnDialogSelectionListener() {

                        @Override
                        public void onSelection(int selected) {
                            // 0 means Disable. Any other value unchecks the switch, which calls
                            // this listener again with false, so setDataSellDisabled(false) stores
                            // and broadcasts that state.
                            if (selected == 0) {
                                setDataSellDisabled(true);

                            } else {
                                ((SwitchCompat) findViewById(R.id.ccpa_checkbox_toggle)).setChecked(false);
                            }

                        }
                    });
                } else {
                    // Turning the switch off needs no confirmation and is saved at once.
                    setDataSellDisabled(false);
                }
            }
        });

        Intent intent = getIntent();
        intent.getAction();
        intent.getData();

        // The call-to-action button only finishes the activity. finish() does not go through
        // onBackPressed, so leaving this way skips the second broadcast.
        binding.themeCta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}

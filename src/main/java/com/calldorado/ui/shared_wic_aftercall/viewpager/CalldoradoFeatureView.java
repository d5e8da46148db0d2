package com.calldorado.ui.shared_wic_aftercall.viewpager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.calldorado.CalldoradoApplication;
import com.calldorado.phone.PhoneStateData;
import com.calldorado.ui.wic.WICController;

/**
 * A page of the after-call screen (and of the WIC): its view, its tab icon, and the call it is
 * shown for.
 */
public abstract class CalldoradoFeatureView {

    /**
     * May be an Activity or another context; startActivity and hideRevealView depend on which.
     */
    protected Context context;
    /** True on the after-call screen, false in the WIC. */
    protected boolean isAftercall;

    public CalldoradoFeatureView(Context context) {
        this.context = context;
    }

    public abstract View getRootView();

    public abstract Drawable getIcon();

    /** An action tab acts when selected (onSelected) instead of showing a page. */
    public abstract boolean isActionTab();

    /**
     * Pages show unless a subclass says otherwise.
     */
    public boolean shouldShow() {
        return true;
    }

    public void setAftercall(boolean aftercall) {
        isAftercall = aftercall;
    }

    /** The hosting after-call screen is gone. */
    public void aftercallDestroyed() {
    }

    public void onDarkModeChanged(boolean isDarkMode) {
    }

    public void onSelected() {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /** The call this page is shown for. */
    public PhoneStateData getCallData(Context context) {
        // Uses the argument context, not the field.
        return CalldoradoApplication.getInstance(context).getPhoneStateData();
    }

    public void startActivity(Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the after-call screen before another app takes over. */
    public void hideRevealView() {
        // Only an after-call screen hosted by an Activity is finished; in the WIC nothing happens.
        if (isAftercall && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /** Gets the WIC out of the way when another app is opened from it. */
    public void minimizeWic() {
        // On the after-call screen nothing happens.
        if (!isAftercall) {
            WICController wic = CalldoradoApplication.getInstance(context).getWicController();
            wic.pause();
        }
    }

    /** Shows the soft keyboard for a text field of the page. */
    public void getKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_FORCED toggles, so a keyboard already shown is hidden instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }
}

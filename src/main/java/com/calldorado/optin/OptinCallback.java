package com.calldorado.optin;

/**
 * All methods are empty by default, so subclasses override only the events they need.
 */
public abstract class OptinCallback {

    /**
     * Called when optin has started
     */
    public void onStarted() {

    }

    /**
     * Called when an optin screen is shown to the user
     * @param aScreen which screen is being shown
     */
    public void onScreenShown(Screens aScreen){

    }

    /**
     * Called when optin has finished. No screen is being shown anymore
     */
    public void onFinished() {

    }


    /**
     * Called when a permission was granted or denied by the user
     * @param aPermission for which permission the callback is for
     * @param aStatus what the answer of the user was
     */
    public void onPermissionResult(String aPermission, Status aStatus) {

    }

    public enum Screens {
        WELCOME_SCREEN,
        PHONE_SCREEN,
        CONTACTS_SCREEN,
        LOCATION_SCREEN,
        OVERLAY_SCREEN,
        CHINESE_SCREEN
    }

    public enum Status {
        STATUS_GRANTED,
        STATUS_DENIED,
        STATUS_NEVER_ASK_AGAIN
    }
}

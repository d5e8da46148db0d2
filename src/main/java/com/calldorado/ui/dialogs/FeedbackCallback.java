package com.calldorado.ui.dialogs;

import android.app.Dialog;

/** The text the user sends from the feedback dialog. */
public interface FeedbackCallback {
    /**
     * The dialog stays open until this dismisses it; the text may be empty.
     */
    void onSubmit(Dialog dialog, String edittxt);
}

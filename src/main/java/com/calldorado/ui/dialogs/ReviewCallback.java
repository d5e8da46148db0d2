package com.calldorado.ui.dialogs;

/** The text the user writes in the review dialog. */
public interface ReviewCallback {
    /**
     * The text as typed; it may be empty.
     */
    void onReviewSubmitted(String edittxt);
}

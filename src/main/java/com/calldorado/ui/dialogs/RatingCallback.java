package com.calldorado.ui.dialogs;

/** The stars the user gives: sent as they are, or with a review to write next. */
public interface RatingCallback {
    /**
     * Both get the stars as shown when the button was tapped.
     */
    void onWriteReview(float rating);

    void onSubmitRating(float rating);
}

package com.calldorado.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RatingBar;

import java.util.Calendar;

/**
 * The dialogs the after-call cards open: feedback, reminder, rating, review and a web search.
 */
public class DialogHandler {

    /** The time picked for a reminder, in milliseconds since the epoch. */
    public interface ReminderCallback {
        void onReminderSet(long millis);
    }

    /** A text field; Send hands the text to the callback, which closes the dialog when it takes it. */
    public static void showFeedbackDialog(Context context, boolean isManualSearch, FeedbackCallback callback) {
        EditText text = new EditText(context);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Help us improve").setView(text)
                .setPositiveButton("Send", null).create();
        // The listener is attached after show because getButton returns null before then.
        // Replacing the button's own listener keeps Send from closing the dialog, so it stays open
        // until the callback dismisses it.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(v -> callback.onSubmit(dialog, text.getText().toString())));
        dialog.show();
    }

    /** A time of day; today's, or tomorrow's when it has passed. */
    public static void showReminderDialog(Context context, ReminderCallback callback) {
        // Captured when the dialog opens, not when the time is picked, so "passed" means before
        // the opening moment.
        Calendar now = Calendar.getInstance();
        // The last argument selects the 24-hour clock.
        new TimePickerDialog(context, (picker, hour, minute) -> {
            Calendar at = Calendar.getInstance();
            at.set(Calendar.HOUR_OF_DAY, hour);
            at.set(Calendar.MINUTE, minute);
            // Seconds are zeroed but not milliseconds. Example: opened at 14:30:25, picking 14:30
            // gives 14:30:00, which is before now, so the reminder lands tomorrow at 14:30.
            at.set(Calendar.SECOND, 0);
            if (at.before(now)) {
                at.add(Calendar.DAY_OF_MONTH, 1);
            }
            callback.onReminderSet(at.getTimeInMillis());
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
    }

    /** Stars; Send gives them as they are, Write a review asks for the text too. */
    public static void showRatingDialog(Context context, RatingCallback callback) {
        RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        // The rating is read when a button is tapped, from 0 to 5 stars.
        new AlertDialog.Builder(context).setTitle("Rate us").setView(stars)
                .setPositiveButton("Send", (d, w) -> callback.onSubmitRating(stars.getRating()))
                .setNeutralButton("Write a review", (d, w) -> callback.onWriteReview(stars.getRating()))
                .show();
    }

    /**
     * Send passes the text as typed, possibly empty, and the dialog then closes.
     */
    public static void showReviewDialog(Activity activity, ReviewCallback callback) {
        EditText text = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("Write a review").setView(text)
                .setPositiveButton("Send", (d, w) -> callback.onReviewSubmitted(text.getText().toString()))
                .show();
    }

    /** The search page in a web view. */
    public static void showSearchDialog(Context context, String url) {
        WebView page = new WebView(context);
        page.loadUrl(url);
        // There are no buttons; the dialog closes with Back or a tap outside it.
        new AlertDialog.Builder(context).setView(page).show();
    }
}

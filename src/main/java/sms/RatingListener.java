package sms;

import android.app.Activity;
import android.widget.Toast;

import com.calldorado.stats.StatsReceiver;
import com.calldorado.ui.dialogs.DialogHandler;
import com.calldorado.ui.dialogs.RatingCallback;
import com.calldorado.ui.views.Review;

final class RatingListener implements RatingCallback
{
    final CardClickListener clickListener;
    final Review review;
    
    RatingListener(CardClickListener cardClickListener, Review review)
    {
        this.clickListener = cardClickListener;
        this.review = review;
    }
    
    @Override
    public final void onWriteReview(float rating)
    {
        // The cast truncates, so 3.9 stars becomes 3.
        this.review.setNumberOfStars((int) rating);
        // The review dialog needs an Activity. With any other context nothing is shown and no
        // rating is submitted.
        if (this.clickListener.presenter.context instanceof Activity)
        {
            boolean isManualSearch = this.clickListener.presenter
                    .getCallData(this.clickListener.presenter.context)
                    .isManualSearch();
            DialogHandler.showReviewDialog((Activity) this.clickListener.presenter.context, new RateSubmitListener(this));
        }
    }
    
    /**
     * Submits the stars with empty review text. The stats event is sent only for non-manual
     * searches.
     */
    @Override
    public final void onSubmitRating(float rating)
    {
        this.review.setNumberOfStars((int) rating);
        this.clickListener.presenter.submitRating(this.review.getNumberOfStars(), "");
        Toast.makeText(this.clickListener.presenter.context, StringResources
                .getInstance(this.clickListener.presenter.context).submitConfirmation, Toast.LENGTH_SHORT).show();
        if (!this.clickListener.presenter
                .getCallData(this.clickListener.presenter.context)
                .isManualSearch())
        {
            StatsReceiver.broadcastStats(this.clickListener.presenter.context, "aftercall_click_rate_submit");
        }
    }
}

package sms;

import android.widget.Toast;

import com.calldorado.ui.dialogs.ReviewCallback;

final class RateSubmitListener implements ReviewCallback
{
    private final RatingListener ratingListener;
    
    RateSubmitListener(RatingListener ratingListener)
    {
        this.ratingListener = ratingListener;
    }
    
    /**
     * The text is stored before submitRating so the call reads what was just entered. The star
     * count was set earlier in RatingListener.onWriteReview.
     */
    @Override
    public final void onReviewSubmitted(String edittxt)
    {
        ratingListener.review.setReview(edittxt);
        ratingListener.clickListener.presenter
                .submitRating(ratingListener.review.getNumberOfStars(), ratingListener.review.getReview());
        Toast.makeText(ratingListener.clickListener.presenter.context, StringResources
                .getInstance(ratingListener.clickListener.presenter.context).submitConfirmation, Toast.LENGTH_SHORT).show();
    }
}

/*
 * A plain holder for one review's text and star count, with a toString that also prints the
 * company field.
 */
package com.calldorado.ui.views;

public final class Review {

    private String review;
    private int numberOfStars;
    private String company;

    public final String getReview() {
        return review;
    }

    public final void setReview(String review) {
        this.review = review;
    }

    /**
     * Stores any int as given; no range is checked here.
     */
    public final void setNumberOfStars(int numberOfStars) {
        this.numberOfStars = numberOfStars;
    }

    public final int getNumberOfStars() {
        return numberOfStars;
    }

    @Override
    public final String toString() {
        return "Review [review=" + review + ", numberOfStars=" + numberOfStars + ", company=" + company + "]";
    }

}

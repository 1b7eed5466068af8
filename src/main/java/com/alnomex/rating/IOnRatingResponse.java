/*
 * Receives the chosen rating, the send-stars press, and cancellation.
 */
package com.alnomex.rating;

public interface IOnRatingResponse {

    void onRating(float pRatingValue);

    void onSendStars();

    void onCancel();
}

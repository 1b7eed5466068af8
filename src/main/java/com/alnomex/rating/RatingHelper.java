/*
 * Opens the review dialog chosen by the remote review type; only DOUBLE_PROMPT builds a dialog,
 * and for any other type nothing is shown and null is returned. Two static fields carry state
 * between callbacks and between calls: the latest non-zero rating, or -1, and whether the star
 * page should be shown. Closing the star dialog without sending logs a close and reopens once as a
 * store-only dialog. For example, the first open shows stars, the user closes it, onCancel logs
 * the close and opens a second dialog with isStarView false, and closing that one logs again
 * without reopening.
 */
package com.alnomex.rating;

import android.app.Activity;
import android.app.FragmentTransaction;

import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.ReviewPromptLogs;
import com.alnomex.logs.ReviewPromptType;
import com.alnomex.util.FirebaseConfigHelper;

public class RatingHelper {
    /**
     * Static for the whole process: once it turns false, every later call opens the store-only
     * dialog.
     */
    private static boolean isStarView = true;

    /**
     * -1 means no rating has been chosen.
     */
    private static float mRatingValue = -1;

    public static IGeneralRating openRatingDialog(final Activity pContext){

        IOnRatingResponse lRatingCallback = new IOnRatingResponse() {
            @Override
            public void onRating(float pRatingValue) {
                // A bar cleared back to 0 counts as no rating, so closing afterwards logs a close
                // rather than a rating.
                if (pRatingValue == 0){
                    mRatingValue = -1;
                } else {
                    mRatingValue = pRatingValue;
                }
            }

            @Override
            public void onSendStars() {
                isStarView = false;
                executeRatingCall(pContext);
                // Reset after sending, so the onCancel fired by the later dismissal logs a close
                // instead of the same rating again.
                mRatingValue = -1;
            }

            @Override
            public void onCancel() {
                executeRatingCall(pContext);
                checkIfNeededReopen(pContext);
            }
        };

        // Cleared before each open so a rating from an earlier dialog is not logged for this one.
        mRatingValue = -1;

        ReviewPromptType lRateType = FirebaseConfigHelper.getReviewType();
        IGeneralRating lDialog = null;
        String TAG = "";

        if (lRateType == ReviewPromptType.DOUBLE_PROMPT){
            TAG = MainReviewDialog.TAG;
            lDialog = new MainReviewDialog(lRatingCallback, isStarView);

        }

        if (lDialog != null) {
            FragmentTransaction lTransaction = pContext.getFragmentManager()
                    .beginTransaction();

            FirebaseAnalyticsLogs.logEventRegister(pContext, ReviewPromptLogs.REVIEW_OPENED, 1);
            lDialog.showDialog(lTransaction, TAG);
        }

        return lDialog;
    }

    /**
     * Logs the rating together with an accept event when a rating is stored, and a close event
     * otherwise.
     */
    private static void executeRatingCall(Activity pContext){
        if (mRatingValue != -1) {
            FirebaseAnalyticsLogs.logEventRegisterRatingValue(pContext, ReviewPromptLogs.REVIEW_RATING, mRatingValue);
            FirebaseAnalyticsLogs.logEventRegister(pContext, ReviewPromptLogs.LEAVE_REVIEW_ACCEPT, 1);
        } else {
            FirebaseAnalyticsLogs.logEventRegister(pContext, ReviewPromptLogs.LEAVE_REVIEW_CLOSED, 1);
        }
    }

    private static void checkIfNeededReopen(Activity pContext){
        if (isStarView){
            isStarView = false;
            FirebaseAnalyticsLogs.logEventRegister(pContext, ReviewPromptLogs.REVIEW_SECOND_OPENED, 1);
            openRatingDialog(pContext);
        }
    }

}

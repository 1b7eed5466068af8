/*
 * Supplies the two fixed pages of the review dialog's pager. Page 0 is a tinted star rating bar
 * when showStarView is set; every other position, and page 0 when the flag is false, is the store
 * page. Rating changes go to the IOnRatingResponse as raw values and to the dialog's
 * IRatingSelected as an enable flag. A tap on the store icon logs an event, tries to open the
 * store listing for this package, then asks the dialog to close.
 */
package com.alnomex.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.ReviewPromptLogs;

public class RatingPageAdapter extends PagerAdapter {

    private Context mContext;
    private IOnRatingResponse mOnRatingCallback;
    MainReviewDialog.IRatingSelected mOnRatingSelected;
    private boolean showStarView;

    public RatingPageAdapter(Context pContext, IOnRatingResponse pRatingCallback, MainReviewDialog.IRatingSelected pOnRatingSelected, boolean pShowStarView) {
        mContext = pContext;
        mOnRatingCallback = pRatingCallback;
        mOnRatingSelected = pOnRatingSelected;
        showStarView = pShowStarView;
    }

    @Override
    public int getCount() {
        // Always two pages, even when both show the store layout.
        return 2;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated layout itself as the page key, so identity
        // comparison matches a page to its view.
        return view == (object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        ViewGroup layout;

        // With showStarView false, position 0 falls through to the store layout, so both pages
        // look the same.
        if (position == 0 && showStarView){

            layout = (ViewGroup) inflater.inflate(R.layout.slide1_nativerating, collection, false);

            RatingBar lRatingStars = layout.findViewById(R.id.ratingBar);

            if (lRatingStars != null){

                // Layers 0, 1 and 2 of the progress drawable are tinted, so the drawable has to be
                // a LayerDrawable with at least three layers; the filled and half-filled layers
                // take the button background color.
                LayerDrawable stars = (LayerDrawable)lRatingStars.getProgressDrawable();
                stars.getDrawable(2).setColorFilter(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()), PorterDuff.Mode.SRC_ATOP); // for filled stars
                stars.getDrawable(1).setColorFilter(Util.findColor(StyleHelper.getInstance().getButtonBackgroundColor()), android.graphics.PorterDuff.Mode.SRC_ATOP); // for half filled stars
                stars.getDrawable(0).setColorFilter(Color.rgb(245,245,240), PorterDuff.Mode.SRC_ATOP); // for empty stars

            }

            // fromUser is not checked, so changes made in code are reported the same way as taps.
            lRatingStars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating,
                                            boolean fromUser) {

                    mOnRatingCallback.onRating(rating);

                    // A value such as 3.5 enables sending, and 0 disables it; RatingHelper
                    // separately stores 0 as -1.
                    if (rating != 0){
                        mOnRatingSelected.enableButton(true);
                    } else {
                        mOnRatingSelected.enableButton(false);
                    }
                }
            });

        } else {

            layout = (ViewGroup) inflater.inflate(R.layout.slide2_gpsrating, collection, false);

            ImageView lGooglePlayIcon = layout.findViewById(R.id.imgGooglePlayStore);

            if (lGooglePlayIcon != null){
                lGooglePlayIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        FirebaseAnalyticsLogs.logEventRegister(mContext, ReviewPromptLogs.PRESS_GOOGLE_REVIEW, 1);

                        try {
                            // Builds a market: URI from the running app's package name;
                            // startActivity throws ActivityNotFoundException when no app handles
                            // that scheme.
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + mContext.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            // no app available to open the store page
                        }
                        // Runs whether or not the store opened, so the dialog always closes after
                        // a tap.
                        mOnRatingSelected.selectGooglePlayIcon();
                    }
                });
            }

        }

        // The page has to be attached to the pager's container here, because it was inflated with
        // attachToRoot false.
        collection.addView(layout);
        return layout;
    }

}

/*
 * Shows a two-page rating dialog whose pager comes from RatingPageAdapter: a star-rating page and
 * a store-link page. The callback and star-view flag arrive only through the two-argument
 * constructor, so a fragment rebuilt by the system through the empty constructor has a null
 * callback and closes itself in onCreate. The adapter talks back through an IRatingSelected that
 * enables the send button or dismisses the dialog. Sending moves the pager to page 1 and notifies
 * the callback, and each dismissal reports onCancel to the callback when one is set.
 */
package com.alnomex.rating;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;

/**
 * The lint check is suppressed because the dialog is built with a constructor that takes
 * arguments, and those arguments are not restored on recreation.
 */
@SuppressLint("ValidFragment")
public class MainReviewDialog extends DialogFragment implements IGeneralRating {
    /**
     * RatingHelper uses this as the fragment tag when it shows the dialog.
     */
    public static final String TAG = "RatingDoubleDialog";

    IOnRatingResponse mRatingCallback;
    RatingPageAdapter mPageAdapter;
    WrapHeightViewPager mViewPager;
    /**
     * When false, the adapter inflates the store page at both positions, and the send button is
     * hidden.
     */
    private boolean showStarView;

    public MainReviewDialog(){
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mRatingCallback == null) {
            // The callback cannot be rebuilt after recreation, so close the dialog.
            dismiss();
        }
    }

    public MainReviewDialog(IOnRatingResponse pRatingCallback, boolean isStarView){
        mRatingCallback = pRatingCallback;
        showStarView = isStarView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.main_review_prompt_dialog, container, false);

        final TextView lTitle = v.findViewById(R.id.dialogTitle);

        final Button lBtnSend = v.findViewById(R.id.btnSendRate);

        ImageView lCloseButton = v.findViewById(R.id.imgCloseButton);

        // Without the star page there is no rating to send, so the button is removed from the
        // layout rather than only disabled.
        if (!showStarView){
            lBtnSend.setVisibility(View.GONE);
        }

        StyleHelper.getInstance().setStyledButton(lBtnSend);

        // Starts disabled; enableButton flips it once the rating bar reports a non-zero value,
        // such as 3.0.
        lBtnSend.setEnabled(false);

        lCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        lBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is always the store page, so after sending, the user sees the store link
                // in place of the stars.
                mViewPager.setCurrentItem(1);
                lTitle.setText("Thank you for your rating!");
                lBtnSend.setVisibility(View.GONE);
                // In RatingHelper this logs the stored rating and clears isStarView, so closing
                // afterwards does not reopen the dialog.
                mRatingCallback.onSendStars();
            }
        });


        // Assigned after the send listener is built; the listener only reads it on a click, which
        // cannot come before this method returns.
        mViewPager = v.findViewById(R.id.viewpager);

        IRatingSelected lRatingSelected = new IRatingSelected() {
            @Override
            public void enableButton(boolean pStatus) {
                lBtnSend.setEnabled(pStatus);
            }

            @Override
            public void selectGooglePlayIcon() {
                // Dismissing runs onDismiss, so tapping the store icon also ends in the callback's
                // onCancel.
                dismiss();
            }
        };

        mPageAdapter = new RatingPageAdapter(getActivity(), mRatingCallback, lRatingSelected, showStarView);

        mViewPager.setAdapter(mPageAdapter);

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback is null only for an instance rebuilt through the empty constructor.
        if (mRatingCallback != null) {
            mRatingCallback.onCancel();
        }
    }

    /**
     * Window settings are applied here because getDialog has created the window by this point.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Dialog dialog = getDialog();
        if (dialog != null) {
            final Window window = dialog.getWindow();
            if (window != null) {
                window.getAttributes().windowAnimations = R.style.PartialScreenDialogAnimation;
                // A transparent window background lets the layout's own background define the
                // dialog shape, and WRAP_CONTENT sizes the window to the pager.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    public void showDialog(FragmentTransaction transaction, String TAG){
        show(transaction, TAG);
    }

    /**
     * Lets the adapter pages control the dialog without holding a reference to it.
     */
    public interface IRatingSelected{
        void enableButton(boolean pStatus);
        void selectGooglePlayIcon();
    }
}

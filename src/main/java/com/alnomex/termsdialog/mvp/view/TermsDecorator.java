/*
 * Wraps the promotion fragment's web view in an inflated layout with Accept and Decline buttons.
 * It ties Accept's enabled state to page-load events and both buttons to EventBus TermsEvent
 * posts. Accept first submits the agreement through TermsHelper, while Decline only posts the
 * event.
 */
package com.alnomex.termsdialog.mvp.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.fragments.venue.SpecialPromotionFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.alnomex.termsdialog.event.TermsEvent;
import com.alnomex.termsdialog.mvp.presenter.TermsHelper;

import org.greenrobot.eventbus.EventBus;

/**
 * Puts Accept and Decline buttons under the terms page; Accept is enabled once the page has loaded.
 */
public class TermsDecorator implements SpecialPromotionFragment.IDecorator {

    @Override
    public void decorate(final SpecialPromotionFragment pSpecialPromotionFragment, View pRootView) {
        View lWebView = pRootView.findViewById(R.id.specialPromoWebView);
        ViewGroup lParent = (ViewGroup) lWebView.getParent();
        int lIndex = lParent.indexOfChild(lWebView);
        ViewGroup.LayoutParams lParams = lWebView.getLayoutParams();
        // The web view is detached first because a view can have only one parent. Its index and
        // layout params are kept so the container takes its exact place.
        lParent.removeView(lWebView);

        LinearLayout lContainer = (LinearLayout) LayoutInflater.from(pRootView.getContext())
                .inflate(R.layout.view_terms_decorator, lParent, false);
        // Zero height with weight 1 lets the web view fill the space the buttons leave in the
        // LinearLayout.
        lContainer.addView(lWebView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        lParent.addView(lContainer, lIndex, lParams);

        final Button lAcceptButton = lContainer.findViewById(R.id.btn_terms_accept);
        Button lDeclineButton = lContainer.findViewById(R.id.btn_terms_decline);
        StyleHelper.getInstance().setStyledButton(lAcceptButton);
        StyleHelper.getInstance().setStyledButton(lDeclineButton);

        // Any new page load and any load error disable Accept, and only onPageFinished enables it.
        pSpecialPromotionFragment.getUrlListeners().add(new SpecialPromotionFragment.IUrlListener() {
            @Override
            public void onPageStarted() {
                lAcceptButton.setEnabled(false);
            }

            @Override
            public void onPageFinished() {
                lAcceptButton.setEnabled(true);
            }

            @Override
            public void onReceivedError() {
                lAcceptButton.setEnabled(false);
            }
        });

        lAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fragment's activity must be a CoreActivity. The TermsEvent(true) post and
                // the finish happen inside the Runnable, which runs when TermsHelper calls it.
                final CoreActivity lActivity = (CoreActivity) pSpecialPromotionFragment.getActivity();
                TermsHelper.onSubmitAgreementStatus(lActivity, true, new Runnable() {
                    @Override
                    public void run() {
                        EventBus.getDefault().post(new TermsEvent(true));
                        lActivity.finish();
                    }
                });
            }
        });
        lDeclineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decline neither submits a status nor closes the activity here; TermsEvent
                // subscribers handle the rest.
                EventBus.getDefault().post(new TermsEvent(false));
            }
        });
    }
}

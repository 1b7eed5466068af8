/*
 * Loads one offer from the local database by the OfferID extra and shows its image, title,
 * description, terms and an optional end date. When no offer matches, the screen closes before any
 * layout is set. The claim button opens a dialog fragment that is handed the same offer object.
 */
package com.obtavo.txdvenues;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.data.Offer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.fragments.venue.OfferClaimDialogFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.text.SimpleDateFormat;

/**
 * An offer of the venue: picture, description, validity and terms, and its claim code.
 */
public class OfferActivity extends BaseActivity {

    /**
     * Set once in onCreate; the claim button's listener reads it later, so it stays set for the
     * activity's life.
     */
    private Offer mOffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is used when the extra is missing; an id with no matching row loads as null, which
        // ends the screen just below.
        mOffer = Accessor.getCurrent().getDaoSession().getOfferDao().load(getIntent().getLongExtra("OfferID", -1L));
        if (mOffer == null) {
            // Returning straight after finish keeps the rest of onCreate from reading a null offer
            // or touching views that were never inflated.
            finish();
            return;
        }

        setContentView(R.layout.activity_offer);
        TXDAnalytics.getInstance().screenView(this, "Offer - " + mOffer.getTitle());

        setSupportActionBar((Toolbar) $(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setBarTitleWithVenueName(mOffer.getTitle());

        ImageLoader.getInstance().displayImage(mOffer.getImageURL(), (ImageView) $(R.id.imgOfferImage));

        final TextView txtOfferTitle = $(R.id.txtOfferTitle);
        final TextView txtOfferDescription = $(R.id.txtOfferDescription);
        final TextView txtOfferValidUntil = $(R.id.txtOfferValidUntil);
        final TextView txtOfferTerms = $(R.id.txtOfferTerms);
        txtOfferTitle.setText(mOffer.getTitle());
        txtOfferDescription.setText(mOffer.getDescription());
        txtOfferTerms.setText(mOffer.getTerms());
        // The pattern dd MMMM yyyy prints a two-digit day, the full month name in the default
        // locale and a four-digit year; with no end date the line is hidden rather than left
        // blank.
        if (mOffer.getEndDate() != null)
            txtOfferValidUntil.setText("Valid Until " + new SimpleDateFormat("dd MMMM yyyy").format(mOffer.getEndDate()));
        else
            txtOfferValidUntil.setVisibility(View.GONE);

        final Button btnClaimOffer = $(R.id.btnClaimOffer);
        btnClaimOffer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is made on each tap and given the offer before show, so it has the
                // offer when it appears.
                final OfferClaimDialogFragment lDialog = new OfferClaimDialogFragment();
                lDialog.setOffer(mOffer);
                lDialog.show(getFragmentManager(), "offerClaim");
            }
        });

        StyleHelper.getInstance().setStyledViewBackground(findViewById(R.id.sv_offer));
        StyleHelper.getInstance().setStyledTableViewPrimaryText(txtOfferTitle);
        StyleHelper.getInstance().setStyledTableViewRowDetailTitle(txtOfferDescription);
        StyleHelper.getInstance().setStyledTableViewRowDetailTitle(txtOfferValidUntil);
        StyleHelper.getInstance().setStyledTableViewRowDetailTitle(txtOfferTerms);
        StyleHelper.getInstance().setStyledButton(btnClaimOffer);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

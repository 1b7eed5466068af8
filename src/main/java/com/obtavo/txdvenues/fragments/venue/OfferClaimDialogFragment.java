/*
 * Builds a dialog for claiming an offer, showing the offer's image (or its title when there is no
 * image URL), a QR code of the offer's entity code, and a "Valid Until" date when one is set. The
 * caller must pass the offer through setOffer before the dialog is first shown. When the system
 * recreates the fragment, only the offer id survives in the saved state, and onCreateDialog
 * reloads the offer from the DAO session. Bind fills the views found in onCreateDialog, so it runs
 * only after those lookups.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvonor.data.Offer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.util.QRCodeEncoder;

import java.text.SimpleDateFormat;

public class OfferClaimDialogFragment extends DialogFragment {

    protected ImageView imgDialogQrCode;
    protected ImageView imgDialogOfferImage, imgQuestion;
    protected TextView txtDialogOfferClaimTitle;
    protected TextView txtDialogValidUntil;
    /**
     * Formats with the default locale, so an end date on the fifth of March prints as "05 March"
     * followed by the four-digit year.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");

    protected Offer mOffer;

    public void setOffer(Offer offer) {
        this.mOffer = offer;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is saved; the key must match the one read back in onCreateDialog, and mOffer
        // must be set by now.
        outState.putLong("OfferID", mOffer.getId());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // savedInstanceState is null on a first creation, so this reload works only on recreation
        // and setOffer is required before the first show.
        if (mOffer == null) {
            // Rebuilt by the system: the offer comes back from the database
            mOffer = Accessor.getCurrent().getDaoSession().getOfferDao().load(savedInstanceState.getLong("OfferID"));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.dialog_offerclaim, null);

        imgDialogOfferImage = (ImageView) view.findViewById(R.id.imgDialogOfferImage);
        txtDialogOfferClaimTitle = (TextView) view.findViewById(R.id.txtDialogOfferClaimTitle);
        imgDialogQrCode = (ImageView) view.findViewById(R.id.imgDialogQrCode);
        txtDialogValidUntil = (TextView) view.findViewById(R.id.txtDialogValidUntil);
        imgQuestion = (ImageView)  view.findViewById(R.id.imgQuestion);

        // Must follow the findViewById calls above, since Bind writes into those fields.
        Bind();

        builder.setView(view)

        .setPositiveButton("Close", new DialogInterface.OnClickListener() {
            // Empty on purpose: the dialog closes itself after a button click.
            public void onClick(DialogInterface dialog, int id) { }
        });

        return builder.create();

    }

    protected void Bind(){

        // Image loading errors are only logged so the title, QR code and date still get bound.
        try
        {
            ImageLoader imgLoader = ImageLoader.getInstance();
            imgLoader.displayImage(this.mOffer.getImageURL(), imgDialogOfferImage);
        }
        catch(Exception exc)
        {
            exc.printStackTrace();
        }

        // The title text shows only when there is no image, which otherwise stands in for it.
        if(this.mOffer.getImageURL() == null || this.mOffer.getImageURL().length() == 0){
            txtDialogOfferClaimTitle.setText(this.mOffer.getTitle());
        } else {
            txtDialogOfferClaimTitle.setVisibility(View.GONE);
        }

        String entityCode = this.mOffer.getEntityCode();

        // The entity code is the text put into the QR code; 190 is passed as the encoder's size.
        QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(entityCode, null, "TEXT_TYPE", BarcodeFormat.QR_CODE.toString(), 190);

        try {
            Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
            this.imgDialogQrCode.setImageBitmap(bitmap);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        // With no end date, both the text and its question icon are hidden.
        if(mOffer.getEndDate() != null) {
            this.txtDialogValidUntil.setText("Valid Until " + this.dateFormat.format(this.mOffer.getEndDate()));
        } else {
            txtDialogValidUntil.setVisibility(View.GONE);
            imgQuestion.setVisibility(View.GONE);
        }
    }

    /**
     * These lifecycle overrides only pass through to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

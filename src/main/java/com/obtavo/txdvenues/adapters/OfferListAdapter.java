/*
 * Lists offers with a title, a description and an optional image. The row layout is chosen by the
 * caller and must hold the three offer view ids.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.Offer;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.List;

/** The offers of the current venue. */
public class OfferListAdapter extends ArrayDataAdapter<Offer> {

    public OfferListAdapter(Activity pActivity, List<Offer> pOffers, int pRowResource) {
        super(pActivity, pOffers, pRowResource);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder lHolder;
        // Lookups and styling happen once per inflated row; a recycled row returns its cached
        // ViewHolder from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(mRowResource, parent, false);
            lHolder = new ViewHolder();
            lHolder.sdvImage = convertView.findViewById(R.id.sdv_offer_image);
            lHolder.txtTitle = convertView.findViewById(R.id.txt_offer_title);
            lHolder.txtDescription = convertView.findViewById(R.id.txt_offer_description);
            StyleHelper.getInstance().setStyledListViewRow(convertView, true);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(lHolder.txtTitle);
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lHolder.txtDescription);
            convertView.setTag(lHolder);
        } else {
            lHolder = (ViewHolder) convertView.getTag();
        }

        final Offer lOffer = getItem(position);
        lHolder.txtTitle.setText(lOffer.getTitle());
        // The description is shown for every offer, even an empty one. The image, by contrast, is
        // hidden when its URL fails isValidEntity.
        lHolder.txtDescription.setText(lOffer.getDescription());
        if (iOrderClient.isValidEntity(lOffer.getImageURL())) {
            // Both branches set visibility, so a recycled row never keeps the previous offer's
            // image state.
            lHolder.sdvImage.setImageURI(lOffer.getImageURL());
            lHolder.sdvImage.setVisibility(View.VISIBLE);
        } else {
            lHolder.sdvImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Holds the row's views so that each bind skips findViewById.
     */
    static class ViewHolder {
        SimpleDraweeView sdvImage;
        TextView txtTitle;
        TextView txtDescription;
    }

}

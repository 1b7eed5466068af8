/*
 * Lists a product's portions, with prices formatted in the current venue's currency. A selection
 * provider supplied by the caller decides which portion gets a tinted tick and whether unselected
 * rows are dimmed. The provider is asked on every bind, so rows change only after
 * notifyDataSetChanged.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvonor.data.AztecPortion;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

import java.text.NumberFormat;
import java.util.List;

/** The portions of a product with their prices; the selected one is ticked. */
public class PortionListAdapter extends ArrayDataAdapter<AztecPortion> {

    /**
     * Lets the owner keep the selection. isPortionSelected decides a row's tick, and
     * hasSelectedPortion decides whether any dimming applies.
     */
    public interface PortionListAdapterSelectionProvider {
        boolean isPortionSelected(AztecPortion pPortion);

        boolean hasSelectedPortion();
    }

    private final PortionListAdapterSelectionProvider mSelectionProvider;
    private final NumberFormat mCurrencyFormat;

    public PortionListAdapter(Activity pActivity, List<AztecPortion> pPortions, int pRowResource, PortionListAdapterSelectionProvider pSelectionProvider) {
        super(pActivity, pPortions, pRowResource);
        mSelectionProvider = pSelectionProvider;
        // The currency format is fixed from the venue that is current at construction, so a later
        // venue change does not reach this adapter.
        mCurrencyFormat = NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder lHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(mRowResource, parent, false);
            lHolder = new ViewHolder();
            lHolder.txtName = convertView.findViewById(R.id.txt_portion_name);
            lHolder.txtPrice = convertView.findViewById(R.id.txt_portion_price);
            StyleHelper.getInstance().setStyledListViewRow(convertView, true);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(lHolder.txtName);
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lHolder.txtPrice);
            convertView.setTag(lHolder);
        } else {
            lHolder = (ViewHolder) convertView.getTag();
        }

        final AztecPortion lPortion = getItem(position);
        final boolean lIsSelected = mSelectionProvider.isPortionSelected(lPortion);
        lHolder.txtName.setText(lPortion.getDisplayName());
        // A portion with no price shows an empty price rather than a formatted zero.
        lHolder.txtPrice.setText(lPortion.getPrice() != null ? mCurrencyFormat.format(lPortion.getPrice()) : "");

        Drawable lCheckDrawable = null;
        if (lIsSelected) {
            lCheckDrawable = StyleHelper.getInstance().getCheckDrawable();
            // The tick is tinted with the list header text colour.
            lCheckDrawable.setColorFilter(Util.findColor(StyleHelper.getInstance().getListViewHeaderTextColor()), PorterDuff.Mode.SRC_ATOP);
        }
        // Passing null on unselected rows clears any tick a recycled row may still carry.
        lHolder.txtName.setCompoundDrawables(null, null, lCheckDrawable, null);
        // Once a portion is chosen, the others are dimmed
        convertView.setAlpha((lIsSelected || !mSelectionProvider.hasSelectedPortion()) ? 1f : 0.5f);
        return convertView;
    }

    static class ViewHolder {
        TextView txtName;
        TextView txtPrice;
    }

}

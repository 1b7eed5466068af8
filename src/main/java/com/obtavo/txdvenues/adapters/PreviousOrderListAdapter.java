/*
 * Renders each past Basket as a list row. Each row shows a title built from the table number, a
 * click-and-collect label or the venue name, a summary of the first item plus a count of the rest,
 * a relative timestamp and, when enabled, the venue thumbnail loaded through Universal Image
 * Loader. getView recycles rows through the ViewHolder tag and resolves the venue by id through
 * Accessor. orderItemsDescription calls quantityAndDisplayName, which uses the stored product's
 * EPOS name when itemName is not a valid entity. Any exception while filling a row is printed, and
 * the fields not yet set keep their recycled content.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.AztecProductDao;
import com.ixvonor.data.Basket;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.Venue;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.RelativeDateHelper;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mobile Orders History ListView Adapter
 */

public class PreviousOrderListAdapter extends ArrayDataAdapter<Basket> {

    /**
     * Fixed at construction; when false, rows never request a thumbnail and clear any image they
     * carried.
     */
    private boolean mShowVenueThumbnail = false;

    public PreviousOrderListAdapter(Activity activity, List<Basket> items, int rowResource, boolean showVenueThumbnail) {

        super(activity, items, rowResource);
        this.mShowVenueThumbnail = showVenueThumbnail;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        ViewHolder holder;

        //  Get Basket Details for this position in the list view
        final Basket _basketDetail = getItem(position);

        //  Check if the view is null and keep reference to view items if so, enabling for optimised rendering
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root layout params from the XML are not resolved
            // against the ListView. Row styling is applied only here, because recycled rows keep
            // it.
            rowView = mInflater.inflate(R.layout.listitem_previousorderthumbnail, null);

            //  Style list item
            StyleHelper.getInstance().setStyledListViewRow(rowView, true);

            //  Obtain references to view items within this list item view
            holder.tv_orderTitle = (TextView) rowView.findViewById(R.id.tv_orderTitle);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(holder.tv_orderTitle);

            holder.tv_orderDescription = (TextView) rowView.findViewById(R.id.tv_orderDescription);
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(holder.tv_orderDescription);

            holder.tv_orderTimestamp = (TextView) rowView.findViewById(R.id.tv_orderTimestamp);
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(holder.tv_orderTimestamp);

            holder.tv_imgThumbnail = (ImageView) rowView.findViewById(R.id.img_venue_thumbnail);

            //  Keep widget references
            rowView.setTag(holder);
        }
        else
        {
            //  Retrieve ViewHolder from the tag
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        try {

            //  Get Venue Details
            Venue _venue = Accessor.getCurrent().getVenueById(_basketDetail.venueID);

            //  Define Order Description Body Text
            if (_basketDetail.getTableNumber() != null)
                holder.tv_orderTitle.setText(String.format("%s %s at %s", StyleHelper.getInstance().getTablePhrase(), _basketDetail.getTableNumber(), _venue.getName()));
            else {
                // The table number takes precedence; without it the title shows the
                // click-and-collect label or just the venue name. Table 12 at venue V gives
                // "<table phrase> 12 at V".
                if (_basketDetail.getOrderType() == Basket.EOrderingMode.CLICK_AND_COLLECT.getId())
                    holder.tv_orderTitle.setText(String.format("%s at %s", StyleHelper.getInstance().getClickAndCollectOrderName(), _venue.getName()));
                else
                    holder.tv_orderTitle.setText(_venue.getName());
            }
            StyleHelper.getInstance().setStyledTableViewPrimaryText(holder.tv_orderTitle);

            //  Define Order Description String
            holder.tv_orderDescription.setText(orderItemsDescription(_basketDetail));

            SimpleDateFormat _dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK);

            //  Add timestamp
            holder.tv_orderTimestamp.setText(RelativeDateHelper.relativeDateStringForDate(_basketDetail.orderTimeStamp));

            // A thumbnail is requested only when the flag is on and the venue has a non-empty
            // image URL.
            if(mShowVenueThumbnail && _venue.getDisplayImageURL() != null && !_venue.getDisplayImageURL().isEmpty()) {

                    ImageLoader.getInstance().displayImage(_venue.getDisplayImageURL(), holder.tv_imgThumbnail, new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

                        // Only a completed load makes the ImageView visible. Start, failure and
                        // cancellation leave its visibility as it was.
                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            //  Enable image
                            if (view != null) view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });
            }
            else {
                // Cancels any load still pending for this recycled ImageView and clears its image,
                // so a previous venue's picture cannot appear on this row.
                ImageLoader.getInstance().cancelDisplayTask(holder.tv_imgThumbnail);
                holder.tv_imgThumbnail.setImageDrawable(null);
            }

        }
        catch (Exception e) { e.printStackTrace(); }

        return rowView;
    }

    /**
     * Sums the "quantity" of every entry in the "basket" array. Entries without that key add
     * nothing, and a parse error keeps the partial sum reached so far.
     */
    private int numberOfOrderItems(JSONObject orderItem) {

        int totalOrderItems = 0;

        if (orderItem.has("basket")) {

            try {
                JSONArray _basket = orderItem.getJSONArray("basket");
                for (int b = 0; b < _basket.length(); b++) {
                    JSONObject _bitem = _basket.getJSONObject(b);
                    if (_bitem.has("quantity")) totalOrderItems += _bitem.getInt("quantity");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return totalOrderItems;
    }

    static class ViewHolder {

        // Views for the ListView Items
        TextView tv_orderTitle;
        TextView tv_orderDescription;
        TextView tv_orderTimestamp;
        ImageView tv_imgThumbnail;

    }

    private String orderItemsDescription(Basket orderItem) {

        // A basket with no items shows this text unchanged.
        String desc = "No items found.";
        if (orderItem.getItems().size() > 0) {

            //  Add textual item name
            BasketItem item = orderItem.getItems().get(0);
            desc = quantityAndDisplayName(item);

            //  Calculate the number of total ordered items
            int total_items = 0;
            // The total adds up quantities, not entries, so it counts every unit ordered.
            for(BasketItem bskItem : orderItem.getItems()) total_items += bskItem.getQuantity();

            // The remainder counts units beyond the first item's quantity. A first item of
            // quantity 2 in a total of 5 gives "2 Burgers, and 3 more items."; a remainder of 1
            // uses "item"; no remainder just adds ".".
            if (total_items - item.getQuantity() > 0) {
                int extra_items = total_items - item.getQuantity();
                desc += String.format(", and %s more %s.", extra_items, extra_items > 1 ? "items" : "item");

            }
            else desc += ".";
        }

        return desc;
    }

    private String quantityAndDisplayName(BasketItem item) {

        // Stays null when the item has no itemName, and the caller concatenates whatever is
        // returned.
        String quantityString = null;

        if (item.itemName != null) {

            String name = item.itemName;

            //  If this is a product code, fetch the EPOS name from the database
            if (!iOrderClient.isValidEntity(item.itemName)) {

                // Looks up stored products by ingredientId and uses the first match's EPOS name.
                // If there is no match it logs an error and keeps itemName.
                List<AztecProduct> products = Accessor.getCurrent().getDaoSession().getAztecProductDao().queryBuilder()
                        .where(AztecProductDao.Properties.ProductId.eq(item.ingredientId))
                        .list();

                if (!products.isEmpty()) name = products.get(0).getEposName();
                else Log.e("TXD/API", "Could not render item name in PreviousOrderAdapter! (" + item.ingredientId + ")");
            }

            //  Pluralise Product Name wherever the quantity is > 1
            int quantity = item.getQuantity();
            // Only quantities above 1 change the name: an "s" is added unless the name already
            // ends in s or S, then the quantity goes in front, so "Burger" times 3 becomes "3
            // Burgers". Quantity 1 gives the plain name with no count.
            if (quantity > 0 && quantity > 1)
            {
                if (!name.substring(name.length() - 1).equalsIgnoreCase("s"))
                    name += "s";

                name = String.format("%s %s", quantity, name);
            }

            quantityString = name;
        }

        return quantityString;
    }
}

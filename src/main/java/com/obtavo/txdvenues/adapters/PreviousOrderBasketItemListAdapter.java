/*
 * Renders each JSON line of a past order's basket as a list row. Each row shows a product name
 * with a quantity prefix, a sentence listing the chosen options, a price in the venue's currency
 * and, where the course changes from the row above, a course header with an item count. getView
 * recycles rows through the ViewHolder kept in the view tag and looks up display records and
 * courses through the shared Accessor. A header appears at each new run of a course, so keeping
 * the items grouped by course gives one header per course.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.Course;
import com.obtavo.model.DisplayRecord;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Mobile Orders History ListView Adapter
 */

public class PreviousOrderBasketItemListAdapter extends ArrayDataAdapter<JSONObject> {

    private List<JSONObject> basketItems;
    /**
     * Built once at construction from the current venue's locale, so the price in every row uses
     * that venue's currency symbol and separators.
     */
    private NumberFormat _currencyFormat;

    public PreviousOrderBasketItemListAdapter(Activity activity, List<JSONObject> items, int rowResource) {

        super(activity, items, rowResource);
        this.basketItems = items;
        this._currencyFormat = NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView;
        ViewHolder holder;

        //  Get Basket Details for this position in the list view
        final JSONObject _basketDetail = getItem(position);

        //  Check if the view is null and keep reference to view items if so, enabling for optimised rendering
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating against the parent without attaching gives the row the ListView's layout
            // params; the ListView attaches the row itself.
            rowView = (View) mInflater.inflate(R.layout.listitem_previousorderbasketitem,parent, false);

            holder.txtPreviousOrderBasketItem_ProductName = (TextView) rowView.findViewById(R.id.txtPreviousOrderBasketItem_ProductName);
            holder.txtPreviousOrderBasketItem_ProductDesc = (TextView) rowView.findViewById(R.id.txtPreviousOrderBasketItem_ProductDesc);
            holder.txtPreviousOrderBasketItem_ProductPrice = (TextView) rowView.findViewById(R.id.txtPreviousOrderBasketItem_ProductPrice);
            holder.txtSectionHeader = (TextView) rowView.findViewById(R.id.txtSectionHeader);
            rowView.setTag(holder);
            holder.vw_bottomSeparator = rowView.findViewById(R.id.vw_bottomSeparator);
        }
        else
        {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        // A missing quantity counts as 1. Zero or a negative value drops the prefix, so quantity 2
        // gives "2 x " before the name and 0 gives the bare name.
        int _quantity = _basketDetail.optInt("quantity", 1);

        //  Extract order item details
        DisplayRecord _displayRecord = Accessor.getCurrent().getDisplayRecords().getById(_basketDetail.optInt("displayRecordId", -1));

        //  Create Product Name
        holder.txtPreviousOrderBasketItem_ProductName.setText((_quantity > 0 ? _quantity + " x " : "") + _displayRecord.getName());

        //  Style item
        StyleHelper.getInstance().setStyledTableViewPrimaryText(holder.txtPreviousOrderBasketItem_ProductName);
        StyleHelper.getInstance().setStyledTableViewRowDetailTitle(holder.txtPreviousOrderBasketItem_ProductDesc);

        // Hidden first because a recycled row may still show an earlier item's options; it is
        // shown again only when choice lines are rendered below.
        holder.txtPreviousOrderBasketItem_ProductDesc.setVisibility(View.GONE);

        //  Check for Choice Lines (Sub Item)
        if (_basketDetail.has("choiceLines")) {

            try {
                JSONArray _choiceLines = _basketDetail.getJSONArray("choiceLines");
                if (_choiceLines.length() > 0) {
                    List<String> _choiceList = new ArrayList<String>();
                    for (int clCount = 0; clCount < _choiceLines.length(); clCount++) {
                        JSONObject _choiceLine = _choiceLines.getJSONObject(clCount);
                        DisplayRecord _clDisplayRecord = Accessor.getCurrent().getDisplayRecords().getById(_choiceLine.optInt("displayRecordId", -1));

                        // With two or more choices the last one is written as "and X.", so choices
                        // A, B and C join to "A, B, and C.". A single choice shows only its name,
                        // with no period.
                        if (_choiceLines.length() > 1 && clCount == (_choiceLines.length() - 1))
                            _choiceList.add(String.format("and %s.", _clDisplayRecord.getName()));
                        else
                            _choiceList.add(_clDisplayRecord.getName());

                        // The text is rebuilt and set on every pass, so after the final pass the
                        // row shows the complete list.
                        String _joined = TextUtils.join(", ", _choiceList);

                        holder.txtPreviousOrderBasketItem_ProductDesc.setVisibility(View.VISIBLE);
                        holder.txtPreviousOrderBasketItem_ProductDesc.setText(_joined);
                    }
                }
                else { holder.txtPreviousOrderBasketItem_ProductDesc.setVisibility(View.GONE); }
            } catch (Exception e)
            {
                // If any choice line fails to read or render, the options line is hidden rather
                // than left half built.
                e.printStackTrace();
                holder.txtPreviousOrderBasketItem_ProductDesc.setVisibility(View.GONE);
            }
        }

        //  Add Price
        try {
            // A missing or non-numeric tariffPrice is only printed, and the price view keeps
            // whatever text the recycled row already had.
            holder.txtPreviousOrderBasketItem_ProductPrice.setText(_currencyFormat.format(_basketDetail.getDouble("tariffPrice")));
        }
        catch (Exception e) { e.printStackTrace(); }

        //  Check for change in course
        try {

            int _courseId = _basketDetail.optInt("courseId", -1);
            Course _courseHeaderSection = Accessor.getCurrent().getCourses().getById(_courseId);
            // The first row has no predecessor, so previousCourse stays null and the row always
            // takes the header branch below.
            JSONObject _previousItem = (position == 0) ? null : getItem(position - 1);

            Course previousCourse = null;

            if (null != _previousItem) {
                try {
                    previousCourse = Accessor.getCurrent().getCourses().getById(_previousItem.optInt("courseId", -1));
                } catch (Exception e) {
                    e.printStackTrace();
                    previousCourse = null;
                }
            }

            //  Display Course Title for first course item in this position in list view
            if (null != previousCourse && previousCourse.getId().equals(_courseHeaderSection.getId())) {
                //  This is the same as previous iteration, don't show the section header
                holder.txtSectionHeader.setVisibility(View.GONE);
            }
            else {
                //  Show section header and count of items in this section
                int _courseCount = 0;

                // The count covers the whole list, not just this run, and adds up quantities. Two
                // items in course 5 with quantities 2 and 1 show "<course name> (3)". Items
                // without a courseId (-1) are never counted.
                for (JSONObject _obj : getData()) {
                    int _bckItemCourseId = _obj.optInt("courseId", -1);
                    if (_bckItemCourseId != -1 && _bckItemCourseId == _courseId)
                        _courseCount += _obj.optInt("quantity", 1);
                }

                holder.txtSectionHeader.setText(
                        String.format("%s (%s)",
                                _courseHeaderSection.getDisplayName(),
                                _courseCount));

                holder.txtSectionHeader.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
            // On any failure here the header keeps the visibility and text of the recycled row.
            e.printStackTrace();
        }

        return rowView;
    }

    /**
     * Holds the row's child views so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {

        // Views for the ListView Items
        TextView txtPreviousOrderBasketItem_ProductName;
        TextView txtPreviousOrderBasketItem_ProductDesc;
        TextView txtPreviousOrderBasketItem_ProductPrice;
        TextView txtSectionHeader;
        View vw_bottomSeparator;
    }
}

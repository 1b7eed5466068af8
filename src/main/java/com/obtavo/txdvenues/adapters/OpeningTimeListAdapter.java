/*
 * Lists a venue's opening times, one row per entry with its day label and hours. The row whose
 * short day label matches the day given to setCurrentDay is shown in bold. The list starts empty
 * and is replaced by setOpeningTimes.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.OpeningTime;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.ArrayList;
import java.util.List;

/** The opening times of the current venue, today's row in bold. */
public class OpeningTimeListAdapter extends ArrayDataAdapter<OpeningTime> {

    /**
     * Compared case-insensitively with each row's short label, so "mon" matches "Mon". Changing it
     * redraws every row.
     */
    private String mCurrentDay = "";

    public OpeningTimeListAdapter(Activity pActivity) {
        super(pActivity, new ArrayList<OpeningTime>(), R.layout.listitem_openingtime);
    }

    public void setOpeningTimes(List<OpeningTime> pOpeningTimes) {
        refreshData(pOpeningTimes);
    }

    /** @param pCurrentDay today, as "Mon" to "Sun". */
    public void setCurrentDay(String pCurrentDay) {
        mCurrentDay = pCurrentDay;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder lHolder;
        // Styling is applied only when a row is inflated, not on each bind.
        if (convertView == null) {
            convertView = mInflater.inflate(mRowResource, parent, false);
            lHolder = new ViewHolder();
            lHolder.txtDay = convertView.findViewById(R.id.txt_openingtime_day);
            lHolder.txtHours = convertView.findViewById(R.id.txt_openingtime_hours);
            StyleHelper.getInstance().setStyledListViewRow(convertView, true);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(lHolder.txtDay);
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lHolder.txtHours);
            convertView.setTag(lHolder);
        } else {
            lHolder = (ViewHolder) convertView.getTag();
        }

        final OpeningTime lOpeningTime = getItem(position);
        // A closed day shows "Closed". Otherwise the opening and closing times are joined, so
        // "09:00" and "17:00" give "09:00 - 17:00".
        String lHours = lOpeningTime.getIsClosed() ? "Closed" : (lOpeningTime.getOpeningTime() + " - " + lOpeningTime.getClosingTime());
        // A special day adds its label only if the label passes isValidEntity, giving for example
        // "09:00 - 17:00 (Holiday)". The label is added to "Closed" as well.
        if (lOpeningTime.getIsSpecial() && iOrderClient.isValidEntity(lOpeningTime.getSpecialLabel())) {
            lHours += " (" + lOpeningTime.getSpecialLabel() + ")";
        }
        lHolder.txtDay.setText(lOpeningTime.getLabel());
        lHolder.txtHours.setText(lHours);

        // The typeface is set for today and for every other day, since a recycled row may still be
        // bold from an earlier position.
        final boolean lIsToday = mCurrentDay.equalsIgnoreCase(lOpeningTime.getShortLabel());
        lHolder.txtDay.setTypeface(null, lIsToday ? Typeface.BOLD : Typeface.NORMAL);
        lHolder.txtHours.setTypeface(null, lIsToday ? Typeface.BOLD : Typeface.NORMAL);
        return convertView;
    }

    static class ViewHolder {
        TextView txtDay;
        TextView txtHours;
    }

}

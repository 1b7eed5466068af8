/*
 * Binds a list of menu display groups to list rows that show only each group's name. A row layout
 * is inflated the first time and its title view is cached in a holder stored as the view's tag, so
 * recycled rows reuse the holder instead of looking the view up again.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtavo.model.Accessor;
import com.obtavo.model.MenuDisplayGroup;
import com.obtavo.txdvenues.R;

import java.util.List;

public class MenuPageListAdapter extends ArrayDataAdapter<MenuDisplayGroup> {
    public MenuPageListAdapter(Activity context, List<MenuDisplayGroup> values, int layoutId) {
        super(context, values, layoutId);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuDisplayGroup oMenuDisplayGroup = getItem(position);
        // A null item at this position is replaced by a new group built from the current accessor,
        // so the row still binds.
        if (oMenuDisplayGroup == null)
            oMenuDisplayGroup = new MenuDisplayGroup(Accessor.getCurrent());

        ViewHolder holder;

        // reuse views
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listitem_menupage, null);
            holder.txtMenuPageTitle = (TextView) convertView.findViewById(R.id.txtMenuPageTitle);
            convertView.setTag(holder);
        } else {
            // get holder back
            holder = (ViewHolder) convertView.getTag();
        }

        holder.txtMenuPageTitle.setText(oMenuDisplayGroup.getGroupName());

        return convertView;
    }

    static class ViewHolder {
        TextView txtMenuPageTitle;
    }
}

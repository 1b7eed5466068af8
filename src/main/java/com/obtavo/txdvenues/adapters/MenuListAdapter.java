/*
 * Lists menus, each row showing a name, an optional description and an optional image. The list
 * starts empty and is filled through setMenus.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.data.Menu;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.ArrayList;
import java.util.List;

/** The menus of the current sales area. */
public class MenuListAdapter extends ArrayDataAdapter<Menu> {

    public MenuListAdapter(Activity pActivity) {
        super(pActivity, new ArrayList<Menu>(), R.layout.listitem_menu);
    }

    /**
     * Replaces the whole list and redraws; the list passed in is held as it is.
     */
    public void setMenus(List<Menu> pMenus) {
        refreshData(pMenus);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder lHolder;
        // Rows are inflated and styled only once. Recycled rows carry their ViewHolder in the tag,
        // so the view lookups and styling are not repeated.
        if (convertView == null) {
            convertView = mInflater.inflate(mRowResource, parent, false);
            lHolder = new ViewHolder();
            lHolder.sdvImage = convertView.findViewById(R.id.sdv_menu_image);
            lHolder.txtTitle = convertView.findViewById(R.id.txt_menu_title);
            lHolder.txtDescription = convertView.findViewById(R.id.txt_menu_description);
            StyleHelper.getInstance().setStyledListViewRow(convertView, true);
            StyleHelper.getInstance().setStyledTableViewPrimaryText(lHolder.txtTitle);
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lHolder.txtDescription);
            convertView.setTag(lHolder);
        } else {
            lHolder = (ViewHolder) convertView.getTag();
        }

        final Menu lMenu = getItem(position);
        lHolder.txtTitle.setText(lMenu.getName());
        lHolder.txtDescription.setText(lMenu.getDescription());
        // Visibility is set on both branches because a recycled row may keep the state of the menu
        // it showed before. A description that fails isValidEntity is hidden, and the image below
        // is handled the same way.
        lHolder.txtDescription.setVisibility(iOrderClient.isValidEntity(lMenu.getDescription()) ? View.VISIBLE : View.GONE);
        if (iOrderClient.isValidEntity(lMenu.getImage())) {
            lHolder.sdvImage.setImageURI(lMenu.getImage());
            lHolder.sdvImage.setVisibility(View.VISIBLE);
        } else {
            lHolder.sdvImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Caches a row's views and is stored as that row's tag.
     */
    static class ViewHolder {
        SimpleDraweeView sdvImage;
        TextView txtTitle;
        TextView txtDescription;
    }

}

/*
 * Feeds the navigation drawer from its own copy of drawer items, rendering each as a section
 * header or a tappable row according to the item's section-header flag. Rows show a title and an
 * icon taken from a drawable resource, a remote image URL or both; when a selected-icon URL is
 * given, the icon becomes a state list that shows that image while the row is pressed. Taps report
 * the holder's current adapter position and the bound item to the listener. update replaces the
 * whole list and rebinds every row.
 */
package com.obtavo.txdvenues.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.obtavo.txdvenues.NavDrawerItem;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.ArrayList;

public class NavDrawerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's items are copied into this list, so later changes to the caller's list show
     * only after update is called.
     */
    private ArrayList<NavDrawerItem> _navDrawerItems = new ArrayList<>();
    private NavDrawerListAdapterListener _listener;

    /**
     * Values returned by getItemViewType and compared when holders are created and bound.
     */
    public final static int TYPE_HEADER = 0, TYPE_ITEM = 1;

    /**
     * Its view field is filled in onCreateViewHolder after construction, not by the constructor;
     * the same holds for ItemViewHolder.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView txtSectionTitle;
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_container;
        ImageView imgIcon;
        TextView txtMenuTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    private LayoutInflater _layoutInflater;

    public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems, NavDrawerListAdapterListener listener) {
        _layoutInflater = LayoutInflater.from(context);
        _navDrawerItems.clear();
        _navDrawerItems.addAll(navDrawerItems);
        _listener = listener;
    }

    public NavDrawerItem getItem(int position) {
        return _navDrawerItems.get(position);
    }

    public void update(ArrayList<NavDrawerItem> navDrawerItems){
        _navDrawerItems.clear();
        _navDrawerItems.addAll(navDrawerItems);
        notifyDataSetChanged();
    }

    /**
     * This type decides which layout and holder onCreateViewHolder builds, so headers and item
     * rows are never recycled into each other.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).getIsSectionHeader() ? TYPE_HEADER : TYPE_ITEM;
    }

    public interface NavDrawerListAdapterListener {
        void onItemClick(int position, NavDrawerItem navDrawerItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View v = null;
        if (viewType == TYPE_HEADER) {
            v = _layoutInflater.inflate(R.layout.listitem_drawer_header, parent, false);
            holder = new HeaderViewHolder(v);
            ((HeaderViewHolder) holder).txtSectionTitle = (TextView) v.findViewById(R.id.sectionTitle);
        } else {
            v = _layoutInflater.inflate(R.layout.listitem_drawer_item, parent, false);
            holder = new ItemViewHolder(v);
            ((ItemViewHolder) holder).rl_container = (RelativeLayout) v.findViewById(R.id.rl_container);
            ((ItemViewHolder) holder).imgIcon = (ImageView) v.findViewById(R.id.icon);
            ((ItemViewHolder) holder).txtMenuTitle = (TextView) v.findViewById(R.id.menuTitle);

            // The row background style is applied once, when the item view is inflated; headers do
            // not get it.
            StyleHelper.getInstance().setStyledRearMenuRowBackground(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NavDrawerItem navDrawerItem = _navDrawerItems.get(position);
        if (this.getItemViewType(position) == TYPE_HEADER) {
            // The instanceof check skips binding if the holder does not match the type of the item
            // at this position.
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.txtSectionTitle.setText(navDrawerItem.getTitle());
                StyleHelper.getInstance().setStyledRearMenuHeaderText(headerViewHolder.txtSectionTitle);
            }
        } else if (this.getItemViewType(position) == TYPE_ITEM) {
            if (holder instanceof ItemViewHolder) {
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                // getAdapterPosition is read at tap time, so it reflects moves since this bind and
                // can be RecyclerView.NO_POSITION (-1) while the row is being removed.
                itemViewHolder.rl_container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_listener != null)
                            _listener.onItemClick(itemViewHolder.getAdapterPosition(), navDrawerItem);
                    }
                });
                itemViewHolder.txtMenuTitle.setText(navDrawerItem.getTitle());
                StyleHelper.getInstance().setStyledRearMenuRowText(itemViewHolder.txtMenuTitle);

                // -1 marks an item with no icon resource.
                if (navDrawerItem.getIcon() != -1) {
                    Drawable icon = ContextCompat.getDrawable(holder.itemView.getContext(), navDrawerItem.getIcon());
                    itemViewHolder.imgIcon.setImageDrawable(icon);
                    StyleHelper.getInstance().setStyledRearMenuRowIcon(itemViewHolder.imgIcon);
                }

                // A non-empty icon URL is shown in the same view by the image loader, and the icon
                // style is applied again once the downloaded bitmap is in place.
                if (navDrawerItem.getIconURL() != null && !navDrawerItem.getIconURL().equalsIgnoreCase("")) {
                    ImageLoader.getInstance().displayImage(navDrawerItem.getIconURL(), itemViewHolder.imgIcon, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            StyleHelper.getInstance().setStyledRearMenuRowIcon(itemViewHolder.imgIcon);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                } else if (navDrawerItem.getIcon() == -1) {
                    ImageLoader.getInstance().cancelDisplayTask(itemViewHolder.imgIcon);
                    itemViewHolder.imgIcon.setImageDrawable(null);
                }

                ImageViewAware awareIconImage = new ImageViewAware(itemViewHolder.imgIcon);
                ImageSizeUtils.defineTargetSizeForView(awareIconImage, new ImageSize(150, 150));

                // The selected icon is loaded without being given the view, so the view keeps its
                // normal icon until the pressed image is ready.
                if (navDrawerItem.getSelectedIconURL() != null && !navDrawerItem.getSelectedIconURL().equalsIgnoreCase("")) {
                    ImageLoader.getInstance().loadImage(navDrawerItem.getSelectedIconURL(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                            // Whatever drawable is on the view at the moment this load completes
                            // becomes the unpressed state.
                            Drawable current = itemViewHolder.imgIcon.getDrawable();
                            // Create the state list drawable
                            StateListDrawable stateListDrawable = new StateListDrawable();

                            // Get the drawable for pressed state
                            BitmapDrawable pressed = new BitmapDrawable(holder.itemView.getContext().getResources(), loadedImage);

                            // Add the specified drawables to state list drawable
                            // An empty state set is the default state
                            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
                            // The pressed entry is added first because a state list uses the first
                            // entry that matches, and an empty state set matches every state.
                            stateListDrawable.addState(new int[]{}, current);

                            // Set the icon
                            itemViewHolder.imgIcon.setImageDrawable(stateListDrawable);

                            // Styling is applied again because the view now holds a new drawable.
                            StyleHelper.getInstance().setStyledRearMenuRowIcon(itemViewHolder.imgIcon);

                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }

            }
        }
    }

    @Override
    public int getItemCount() {
        return _navDrawerItems.size();
    }

    /**
     * Returns the position itself as the item id.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }
}

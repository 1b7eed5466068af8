/*
 * Backs a list view with a list of items and leaves only getView to subclasses. Counts, items and
 * ids all come from the held list.
 */
package com.obtavo.txdvenues.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A {@link BaseAdapter} over a list of items, each shown in a row of {@code rowResource}.
 */
public abstract class ArrayDataAdapter<T> extends BaseAdapter {

    protected final Activity mActivity;
    protected final LayoutInflater mInflater;
    protected final int mRowResource;
    /**
     * Held by reference, not copied, so changes to the caller's list show after the next
     * notifyDataSetChanged.
     */
    private List<T> mData;

    public ArrayDataAdapter(Activity pActivity, List<T> pItems, int pRowResource) {
        mActivity = pActivity;
        mInflater = LayoutInflater.from(pActivity);
        mRowResource = pRowResource;
        mData = pItems;
    }

    public List<T> getData() {
        return mData;
    }

    public void refreshData(List<T> pItems) {
        mData = pItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int pPosition) {
        return mData.get(pPosition);
    }

    @Override
    public long getItemId(int pPosition) {
        // The id is just the position, so an item's id changes when items move.
        return pPosition;
    }

}

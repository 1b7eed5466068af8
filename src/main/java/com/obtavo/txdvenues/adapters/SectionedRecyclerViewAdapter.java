package com.obtavo.txdvenues.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A {@link RecyclerView.Adapter} of sections, each a header row (view type {@link #VIEW_TYPE_HEADER}) followed by
 * its item rows (view type {@link #VIEW_TYPE_ITEM}).
 */
public abstract class SectionedRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected static final int VIEW_TYPE_HEADER = -2;
    protected static final int VIEW_TYPE_ITEM = -1;

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract void onBindHeaderViewHolder(VH holder, int section);

    public abstract void onBindViewHolder(VH holder, int section, int relativePosition, int absolutePosition);

    @Override
    public int getItemCount() {
        int lCount = 0;
        // Each section adds one header row, even when it is empty. Sections of 2 and 0 items give
        // 4 rows.
        for (int s = 0; s < getSectionCount(); s++) lCount += getItemCount(s) + 1;
        return lCount;
    }

    /** The section of an absolute position and the position within it (-1 for the header). */
    private int[] getSectionPosition(int pPosition) {
        int lStart = 0;
        for (int s = 0; s < getSectionCount(); s++) {
            final int lCount = getItemCount(s);
            if (pPosition <= lStart + lCount) return new int[]{s, pPosition - lStart - 1};
            lStart += lCount + 1;
        }
        throw new IndexOutOfBoundsException("No section holds position " + pPosition);
    }

    @Override
    public int getItemViewType(int position) {
        // Relative position -1 marks the header row of a section.
        return (getSectionPosition(position)[1] < 0) ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        final int[] lSectionPosition = getSectionPosition(position);
        if (lSectionPosition[1] < 0) onBindHeaderViewHolder(holder, lSectionPosition[0]);
        else onBindViewHolder(holder, lSectionPosition[0], lSectionPosition[1], position);
    }

}

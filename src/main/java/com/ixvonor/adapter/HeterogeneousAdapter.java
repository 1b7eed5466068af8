package com.ixvonor.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A {@link RecyclerView.Adapter} whose rows are {@link Element}s of any kind: each row inflates the layout of its element,
 * and the element binds it.
 */
public class HeterogeneousAdapter<T extends HeterogeneousAdapter.Element> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> mItems;

    public HeterogeneousAdapter(List<T> pItems) {
        // The list is kept, not copied. Changes to it need a matching notify call.
        mItems = pItems;
    }

    public List<T> getItems() {
        return mItems;
    }

    @Override
    public int getItemViewType(int pPosition) {
        // The layout id is also the view type, so elements with the same layout share recycled
        // holders.
        return getItems().get(pPosition).getResourceId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup pParent, int pViewType) {
        // pViewType is a layout id here. The holder is an anonymous subclass because ViewHolder is
        // abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(pParent.getContext()).inflate(pViewType, pParent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder, int pPosition) {
        getItems().get(pPosition).onBindViewHolder(pViewHolder);
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /** A row: the layout it is made of and how it is bound. */
    public static abstract class Element {

        public abstract int getResourceId();

        public abstract void onBindViewHolder(RecyclerView.ViewHolder pViewHolder);

    }

    public interface IBindFormat {
        void onBindViewHolder(RecyclerView.ViewHolder pViewHolder);
    }

}

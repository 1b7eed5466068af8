/*
 * A generic RecyclerView adapter that inflates one item layout per row and hands each mapped child
 * view to a handler, first when the row is created and again on every bind. Each row's inner
 * layout gets touch handling. A tap either clicks the row's check box in checkable mode or reports
 * an item click. A left swipe slides the row open to show a delete button when the adapter is
 * modifiable. Filtering always starts from a backup of the last refreshed data and writes its
 * matches into the displayed list, using a match rule the subclass supplies.
 */
package com.ixvonor.adapter;

import android.animation.ObjectAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import com.obtavo.txdvenues.R;
import com.obtavo.util.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * V is the concrete subclass itself; handlers receive this adapter cast to V, so a subclass must
 * pass its own type as V.
 */
public abstract class GenericListAdapter<U, V extends GenericListAdapter<U,V>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable
{
	private final int								  mItemResourceId;
	private final Listener<U>                  		  mGenericAdapterListener;
	/**
	 * Rows are drawn from mData; mDataBackup keeps the full set from the last onRefresh and is
	 * read only by the filter.
	 */
	private final List<U>							  mData;
	private final List<U>                             mDataBackup;
	/**
	 * Keyed by a view id inside the item layout; each handler receives the view found under its
	 * key.
	 */
	private final Map<Integer, IViewHandler<U, V>>	  mViewHandlerMap;
	private       boolean                             mCheckable;
	private 	  boolean							  mModifiable;

	public GenericListAdapter(final int pItemResourceId, final Listener<U> pGenericListAdapterListener, final Map<Integer, IViewHandler<U, V>> pViewHandlerMap)
	{
		mItemResourceId =     pItemResourceId;
		mGenericAdapterListener = pGenericListAdapterListener;
		mData =               new ArrayList<U>();
		mDataBackup =		  new ArrayList<U>();
		mViewHandlerMap =     pViewHandlerMap;
		mCheckable = 		  false;
		mModifiable = 		  false;
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup pParent, final int pViewType)
	{
		final View v = LayoutInflater.from(pParent.getContext()).inflate(getItemResourceId(), pParent, false);

		for(Map.Entry<Integer, IViewHandler<U, V>> e : getViewHandlerMap().entrySet())
		{
			// Runs once per created row, so setup that does not depend on position belongs in
			// onInflatedView.
			e.getValue().onInflatedView((V)GenericListAdapter.this,  v.findViewById(e.getKey()));
		}

		return new RecyclerView.ViewHolder(v) {};
	}

	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder pHolder, final int pPosition)
	{
		// Captured so the tap callback reports the item that was bound at this position.
		U temp = getData().get(pPosition);
		View         itemView = pHolder.itemView;

		for(Map.Entry<Integer, IViewHandler<U, V>> e : getViewHandlerMap().entrySet())
		{
			e.getValue().onProcessView((V)GenericListAdapter.this, pHolder.itemView.findViewById(e.getKey()), pPosition, getData().get(pPosition));
		}

		// Every item layout must contain ll_oldVisualDisplay, since it is used below without a
		// null check.
		final View layout =  itemView.findViewById(R.id.ll_oldVisualDisplay);
		final View hiddenCheckBox = itemView.findViewById(R.id.btn_checkBox);
		final View hiddenRemoveButton = itemView.findViewById(R.id.btn_delete);
		// Visibility is read after the handlers ran, so a handler that sets the check box or
		// delete button to GONE turns off that behaviour for this row.
		final boolean isCheckXml = hiddenCheckBox != null && hiddenCheckBox.getVisibility() != View.GONE;
		final boolean isDeleteXml = hiddenRemoveButton != null && hiddenRemoveButton.getVisibility() != View.GONE;

		// Recycled rows may still be slid open from an earlier item, so the offset is reset on
		// each bind.
		layout.setTranslationX(0);
		// A new listener is attached per bind, so the swipe-open state starts closed for each
		// bound item.
		layout.setOnTouchListener(new OnSwipeTouchListener()
		{
			boolean mUserDeleting = false;

			@Override
			public void onTouchUp(MotionEvent pMotionEvent)
			{
				// In checkable mode a tap goes through the check box's own click handling instead
				// of an item click.
				if(isCheckXml && isCheckable())
				{
					hiddenCheckBox.callOnClick();
				}

				else if(!isUserDeleting())
				{
					// Reached only while the row is closed, so tapping a row that is slid open
					// reports no click.
					layout.setPressed(true);
					getListener().onItemClick(getData(), pPosition, temp);
				}
			}

            @Override
            public void onSwipeLeft()
            {
            	if(isAllowDelete())
            	{
					setUserDeleting(true);
					// Slide the row left to reveal the delete button behind it.
					ObjectAnimator translate = ObjectAnimator.ofFloat(layout, "translationX", -1*itemView.getContext().getResources().getDimension(R.dimen.deleteBtn_width));
					translate.setDuration(200L);
					translate.start();
				}
            }

            @Override
            public void onSwipeRight()
            {
                // Slides back only if this listener opened the row; a right swipe on a closed row
                // does nothing.
                if(isUserDeleting())
                {
					setUserDeleting(false);
					ObjectAnimator translate = ObjectAnimator.ofFloat(layout, "translationX", 0);
					translate.setDuration(200L);
					translate.start();
                }
            }

            private boolean isAllowDelete()
			{
				// Checkable mode wins over delete, so a row cannot be swiped open while check
				// boxes are active.
				return isModifiable()
						&& !isCheckable()
						&& isDeleteXml;
			}

			private void setUserDeleting(boolean pUserDeleting)
			{
				mUserDeleting = pUserDeleting;
			}

			private boolean isUserDeleting()
			{
				return mUserDeleting;
			}
        });
	}

	@Override
	public final int getItemCount()
	{
		return getData().size();
	}

	public final void onRefresh(final List<U> pNewData)
	{
		// Both lists are reset, so a filter that was active is dropped and later filtering starts
		// from this data.
		getData().clear();
		getData().addAll(pNewData);
		getDataBackup().clear();
		getDataBackup().addAll(pNewData);
		notifyDataSetChanged();
	}

	@Override
	public Filter getFilter()
	{
		return new Filter()
		{
			@Override
			protected final FilterResults performFiltering(CharSequence pConstraint)
			{
				FilterResults results = new FilterResults();

				// A null or empty constraint yields the backup list itself rather than a copy.
				if(isFilterEmpty(pConstraint))
				{
					results.values = getDataBackup();
					results.count = getDataBackup().size();
				}

				else
				{
					final List<U> filteredList = new ArrayList<U>();

					for(U temp : getDataBackup())
					{
						// The constraint is lowercased first, so isMatchFilter sees "cafe" when
						// the user typed "CaFe".
						if(isMatchFilter(temp, pConstraint.toString().toLowerCase()))
						{
							filteredList.add(temp);
						}
					}

					results.values = filteredList;
					results.count = filteredList.size();
				}

				return results;
			}

			@Override
			protected final void publishResults(CharSequence pConstraint, FilterResults pFilterResults)
			{
				// When the constraint was empty this is the backup list, which the listener then
				// receives directly.
				final List<U> filteredList = (List<U>) pFilterResults.values;
				getData().clear();
				getData().addAll(filteredList);
				getListener().onItemsFiltered(filteredList);
				notifyDataSetChanged();
			}

			private boolean isFilterEmpty(CharSequence pConstraint)
			{
				return pConstraint == null || pConstraint.length() == 0;
			}
		};
	}

	public final boolean isResourceHandled(final int pResId)
	{
		// True when a handler is registered for that view id.
		return getViewHandlerMap().containsKey(pResId);
	}

	public final int getItemResourceId()
	{
		return mItemResourceId;
	}

	public final Listener<U> getListener()
	{
		return mGenericAdapterListener;
	}

	public final List<U> getData()
	{
		return mData;
	}

	private List<U> getDataBackup()
	{
		return mDataBackup;
	}

	public final Map<Integer, IViewHandler<U, V>> getViewHandlerMap()
	{
		return mViewHandlerMap;
	}

	public abstract boolean isMatchFilter(final U pObject, final CharSequence pFilter);

	public final void setCheckable(boolean checkable)
	{
		mCheckable = checkable;
		// Only logs when no handler covers the check box; the flag is still set and all rows
		// rebind.
		if(!isResourceHandled(R.id.btn_checkBox))
		{
			Log.e("TXD/API", "Warning! You have called setCheckable(b) without providing a supporting handler!");
		}
		this.notifyDataSetChanged();
	}

	public final boolean isCheckable()
	{
		return mCheckable;
	}

	public final void setModifiable(boolean pModifiable)
	{
		mModifiable = pModifiable;

		// Only logs when no handler covers the delete button; the mode still changes and all rows
		// rebind.
		if(!isResourceHandled(R.id.btn_delete))
		{
			Log.e("TXD/API", "Warning! You have called setModifiable(b) without providing a supporting handler!");
		}

		notifyDataSetChanged();
	}

	public final boolean isModifiable()
	{
		return mModifiable;
	}

	/**
	 * Within this class the adapter itself calls onItemClick and onItemsFiltered.
	 */
	public static interface Listener<T>
	{
		public void onItemClick(List<T> pItems, int pPosition, T pItem);
		public void onItemChecked(T pItem, boolean pIsChecked);
		public void onDeleteClicked(int pPosition, T pItem);
		public void onItemsFiltered(List<T> pFilteredItems);

		/**
		 * No-op implementation, so a caller can override only the callbacks it needs.
		 */
		public static class Adapter<T> implements Listener<T>
		{
			@Override public void onItemClick(List<T> pItems, int pPosition, T pItem) {}
			@Override public void onItemChecked(T pItem, boolean pIsChecked) {}
			@Override public void onDeleteClicked(int pPosition, T pItem) {}
			@Override public void onItemsFiltered(List<T> pFilteredItems) {}
		}
	}

	/**
	 * onInflatedView runs once per created row; onProcessView runs on every bind with that row's
	 * position and item.
	 */
	public static interface IViewHandler<U, V extends GenericListAdapter<U, V>>
	{
		public void onProcessView(final V pAdapter, final View pView, final int pPosition, final U pItem);
		public void onInflatedView(final V pAdapter, final View pView);
	}
}

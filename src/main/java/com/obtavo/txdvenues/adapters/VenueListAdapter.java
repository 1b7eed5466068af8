/*
 * Turns a list of venues into RecyclerView rows in one of two layouts, chosen once by a
 * constructor flag: a visual row with a background image, or a classic row that can carry county
 * section headers, a selection checkbox in editing mode and a swipe-to-reveal delete button in
 * editable mode. setVenues fills both a master list and the shown list, and the Filter rebuilds
 * the shown list from the master one by case-insensitive substring match before notifying the
 * listener. Row taps, selection state and delete requests all go to the listener, which holds the
 * selection. Each mode setter redraws every row.
 */
package com.obtavo.txdvenues.adapters;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvonor.data.Venue;
import com.ixvonor.data.VenueImage;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.ComingSoonView;
import com.obtavo.util.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class VenueListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable
{

	/**
	 * View type codes returned by getItemViewType and checked in onCreateViewHolder to pick the
	 * layout and holder class.
	 */
	private static final int TYPE_CLASSIC = 0;
	private static final int TYPE_VISUAL = 1;
	private Activity _context;
	private LayoutInflater _layoutInflater;
	/**
	 * Fixed at construction, so every row uses the same layout.
	 */
	private boolean _boolUseNewVisualDisplayStyle = false;
	/**
	 * Only classic rows read this to decide on county headers.
	 */
	private boolean _boolUseGrouping = true;
	/**
	 * Receives row taps, selection queries, filter completion and delete requests.
	 */
	private VenueListAdapterListener _listener;

	/**
	 * Callbacks from the adapter; isItemSelected is asked both when a row binds and after a
	 * checkbox tap, so the listener owns the selection state.
	 */
	public interface VenueListAdapterListener
	{
		void onItemClick(int position, Venue venue);

		boolean isItemSelected(int position, Venue venue);

		void onItemsFiltered();

		void onDeleteClicked(int position, Venue venue);
	}

	/**
	 * Rows currently shown; getItemCount and onBindViewHolder read this list, and filtering
	 * rewrites it.
	 */
	private ArrayList<Venue> _venues = new ArrayList<>();
	/**
	 * Unfiltered master copy set by setVenues; filtering only reads it, so clearing the filter can
	 * restore every venue.
	 */
	private ArrayList<Venue> _venuesAll = new ArrayList<>();

	/**
	 * Editing mode shows checkboxes and takes precedence over mIsEditable when binding.
	 */
	private boolean isEditing = false;
	/**
	 * Enables swipe-to-delete, but only when not editing.
	 */
	private boolean mIsEditable = false;
	private boolean showFavouriteIndicator = true;

	public VenueListAdapter(Activity context, boolean boolUseNewVisualDisplayStyle, boolean boolUseGrouping, VenueListAdapterListener listener)
	{
		this._context = context;
		this._layoutInflater = LayoutInflater.from(_context);
		this._boolUseNewVisualDisplayStyle = boolUseNewVisualDisplayStyle;
		this._boolUseGrouping = boolUseGrouping;
		this._listener = listener;
	}

	@Override
	public Filter getFilter()
	{
		// Outer adapter reference that publishResults uses to refresh the rows.
		final VenueListAdapter vla = this;
		return new Filter()
		{
			// An empty or null constraint returns the master list itself; otherwise it is
			// lower-cased and each venue is tested with isMatch, so "ham" keeps a venue named
			// "Durham Hall".
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				final FilterResults oReturn = new FilterResults();
				if (constraint != null && constraint.length() != 0)
				{
					final List<Venue> tempResults = new ArrayList<>();
					for (Venue oVenue : _venuesAll)
					{
						//TODO: factor this in to Venue as a getIsMatch method..
						if (isMatch(oVenue, constraint.toString().toLowerCase()))
						{
							tempResults.add(oVenue);
						}
					}
					oReturn.values = tempResults;
					oReturn.count = tempResults.size();
				}
				else
				{
					oReturn.values = _venuesAll;
					oReturn.count = _venuesAll.size();
				}
				return oReturn;
			}

			// Both branches copy into the shown list rather than replacing it, then refresh rows
			// and tell the listener; with no constraint the master list is copied again and the
			// results are ignored.
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				if (constraint != null && constraint.length() != 0)
				{
					_venues.clear();
					// The values here are the List built in performFiltering.
					_venues.addAll((List<Venue>) results.values);
					vla.notifyDataSetChanged();
					_listener.onItemsFiltered();
				}
				else
				{
					_venues.clear();
					_venues.addAll(_venuesAll);
					vla.notifyDataSetChanged();
					_listener.onItemsFiltered();
				}
			}
		};
	}

	/**
	 * Each mode setter redraws all rows so bound listeners and visibility follow the new mode.
	 */
	public void setIsEditable(boolean isEditable)
	{
		mIsEditable = isEditable;
		notifyDataSetChanged();
	}


	public void setIsEditing(boolean isEditing)
	{
		this.isEditing = isEditing;
		notifyDataSetChanged();
	}


	public void setShowFavouriteIndicator(boolean showFavouriteIndicator)
	{
		this.showFavouriteIndicator = showFavouriteIndicator;
		notifyDataSetChanged();
	}

	/**
	 * Copies the same venues into both lists, so any earlier filter is dropped until filtering
	 * runs again.
	 */
	public void setVenues(List<Venue> venues)
	{
		_venues.clear();
		_venues.addAll(venues);

		_venuesAll.clear();
		_venuesAll.addAll(venues);
		notifyDataSetChanged();
	}


	/**
	 * Views are looked up and styled once per holder here; binding only sets content and
	 * listeners.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{

		if (viewType == TYPE_VISUAL)
		{
			View rowView = _layoutInflater.inflate(R.layout.listitem_venuevisual, parent, false);
			VisualVenueViewHolder visualVenueViewHolder = new VisualVenueViewHolder(rowView);
			visualVenueViewHolder.ll_newVisualDisplay = (LinearLayout) rowView.findViewById(R.id.ll_newVisualDisplay);
			visualVenueViewHolder.img_venueBackground = (ImageView) rowView.findViewById(R.id.img_venueBackground);
			visualVenueViewHolder.tv_venueName = (TextView) rowView.findViewById(R.id.tv_venueName);
			visualVenueViewHolder.tv_venueAddress = (TextView) rowView.findViewById(R.id.tv_venueAddress);

			StyleHelper.getInstance().setStyledTableViewPrimaryText(visualVenueViewHolder.tv_venueName);
			StyleHelper.getInstance().setStyledTableViewRowDetailTitle(visualVenueViewHolder.tv_venueAddress);

			// Black placeholder shown until an image loads.
			visualVenueViewHolder.img_venueBackground.setImageResource(R.color.black);
			return visualVenueViewHolder;
		}
		else
		{
			View rowView = _layoutInflater.inflate(R.layout.listitem_venueclassic, parent, false);

			ClassicVenueViewHolder classicVenueViewHolder = new ClassicVenueViewHolder(rowView);
			classicVenueViewHolder.ll_oldVisualDisplay = (LinearLayout) rowView.findViewById(R.id.ll_oldVisualDisplay);
			classicVenueViewHolder.imgVenueThumbnail = (ImageView) rowView.findViewById(R.id.imgVenueThumbnail);
			classicVenueViewHolder.btn_checkBox = (ImageButton) rowView.findViewById(R.id.btn_checkBox);
			classicVenueViewHolder.btnDelete = (ImageButton) rowView.findViewById(R.id.btn_delete);
			classicVenueViewHolder.txtVenueTitle = (TextView) rowView.findViewById(R.id.txtVenueTitle);
			classicVenueViewHolder.txtVenueAddress = (TextView) rowView.findViewById(R.id.txtVenueAddress);
			classicVenueViewHolder.txtSectionHeader = (TextView) rowView.findViewById(R.id.txtSectionHeader);
			classicVenueViewHolder.imgVenueComingSoon = (ComingSoonView) rowView.findViewById(R.id.imgVenueComingSoon);

			StyleHelper.getInstance().setStyledImageButton(classicVenueViewHolder.btn_checkBox);
			StyleHelper.getInstance().setStyledListViewRow(classicVenueViewHolder.ll_oldVisualDisplay, true);
			StyleHelper.getInstance().setStyledPlainListViewHeader(classicVenueViewHolder.txtSectionHeader);
			StyleHelper.getInstance().setStyledTableViewPrimaryText(classicVenueViewHolder.txtVenueTitle);
			StyleHelper.getInstance().setStyledTableViewRowDetailTitle(classicVenueViewHolder.txtVenueAddress);
			return classicVenueViewHolder;
		}
	}

	/**
	 * Listeners are replaced on every bind so they capture this row's venue, since holders are
	 * recycled between positions.
	 */
	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
	{
		final Venue oVenue = _venues.get(position);
		if (holder instanceof VisualVenueViewHolder)
		{
			VisualVenueViewHolder visualVenueViewHolder = (VisualVenueViewHolder) holder;
			oVenue.resetImages();
			// Only the first image of the venue is used as the background.
			List<VenueImage> venueImages = oVenue.getImages();
			VenueImage oVenueImage = null;
			if (venueImages.size() > 0)
			{
				oVenueImage = venueImages.get(0);
			}
			if (oVenueImage != null)
			{
				try
				{
					ImageLoader.getInstance().displayImage(oVenueImage.getUrl(), visualVenueViewHolder.img_venueBackground);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// Cancels any pending load into this view so a recycled row does not later receive
				// an earlier venue's image, then falls back to black.
				ImageLoader.getInstance().cancelDisplayTask(visualVenueViewHolder.img_venueBackground);
				visualVenueViewHolder.img_venueBackground.setImageResource(R.color.black);
			}

			visualVenueViewHolder.tv_venueName.setText(oVenue.getName());
			visualVenueViewHolder.tv_venueAddress.setText(oVenue.getVenueShortAddressString());
		}
		else
		{
			if (holder instanceof ClassicVenueViewHolder)
			{
				final ClassicVenueViewHolder classicVenueViewHolder = (ClassicVenueViewHolder) holder;
				classicVenueViewHolder.ll_oldVisualDisplay.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (_listener != null)
						{
							// getAdapterPosition gives the row's current position at tap time
							// rather than the position at bind time.
							_listener.onItemClick(classicVenueViewHolder.getAdapterPosition(), oVenue);
						}
					}
				});

				if (isEditing)
				{
					// Resets any swipe offset so a row left open on a recycled holder is not shown
					// shifted.
					classicVenueViewHolder.ll_oldVisualDisplay.setTranslationX(0);
					classicVenueViewHolder.btn_checkBox.setVisibility(View.VISIBLE);
					// The checkbox reflects the listener's selection for this venue.
					if (_listener.isItemSelected(classicVenueViewHolder.getAdapterPosition(), oVenue))
					{
						classicVenueViewHolder.btn_checkBox.setSelected(true);
					}
					else
					{
						classicVenueViewHolder.btn_checkBox.setSelected(false);
					}

					classicVenueViewHolder.btn_checkBox.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							// After reporting the tap, the checkbox re-reads the selection from
							// the listener instead of toggling itself.
							_listener.onItemClick(classicVenueViewHolder.getAdapterPosition(), oVenue);
							classicVenueViewHolder.btn_checkBox.setSelected(_listener.isItemSelected(classicVenueViewHolder.getAdapterPosition(), oVenue));
						}
					});
				} else
				{
					classicVenueViewHolder.btn_checkBox.setVisibility(View.GONE);

					if (mIsEditable)
					{
						classicVenueViewHolder.ll_oldVisualDisplay.setTranslationX(0);
						// In editable mode the row starts closed and a swipe slides it sideways
						// over the delete button.
						classicVenueViewHolder.ll_oldVisualDisplay.setOnTouchListener(
								new OnSwipeTouchListener()
								{
									public void onSwipeRight()
									{
										// slide the row back to its original position
										ObjectAnimator so = ObjectAnimator.ofFloat(classicVenueViewHolder.ll_oldVisualDisplay,"translationX",0);
										so.setDuration(200);
										so.start();
									}

									public void onSwipeLeft()
									{
										int i = classicVenueViewHolder.getAdapterPosition();
										// slide the row left to reveal the delete button
										ObjectAnimator so = ObjectAnimator.ofFloat(classicVenueViewHolder.ll_oldVisualDisplay,"translationX",-1*StyleHelper.getInstance().dp2px(60));
										so.setDuration(200);
										so.start();
									}

									// A touch release counts as a tap: the row is shown pressed
									// and the listener is told.
									public void onTouchUp(MotionEvent motionEvent)
									{
										if(_listener != null)
										{
											classicVenueViewHolder.ll_oldVisualDisplay.setPressed(true);
											_listener.onItemClick(classicVenueViewHolder.getAdapterPosition(), oVenue);
										}
									}

								});
						classicVenueViewHolder.btnDelete.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								// Passes the position captured when this row was bound, unlike the
								// other callbacks that use getAdapterPosition.
								_listener.onDeleteClicked(position, oVenue);
							}
						});
					} else
					{
						classicVenueViewHolder.btn_checkBox.setVisibility(View.GONE);
						classicVenueViewHolder.ll_oldVisualDisplay.setTranslationX(0);
						// Removes the swipe listener so a recycled row from editable mode cannot
						// still be swiped.
						classicVenueViewHolder.ll_oldVisualDisplay.setOnTouchListener(null);
					}
				}

				// remove thumbnail from UI or reduce to old size
				classicVenueViewHolder.imgVenueThumbnail.setVisibility(View.GONE);

				// For a favourite, a space is appended and an ImageSpan drawn over it; "Arena" (5
				// chars) becomes "Arena " with the span over index 5 to 6.
				SpannableStringBuilder textToAppend = new SpannableStringBuilder(oVenue.getName());
				if (oVenue.getIsFavourite() && showFavouriteIndicator)
				{
					textToAppend.append(" ");
					textToAppend.setSpan(new ImageSpan(StyleHelper.getInstance().getFavouriteIndicator(), ImageSpan.ALIGN_BASELINE), textToAppend.length() - 1, textToAppend.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}

				classicVenueViewHolder.txtVenueTitle.setText(textToAppend);
				classicVenueViewHolder.txtVenueAddress.setText(oVenue.getVenueShortAddressString());
				// Header starts hidden on every bind; the grouping block below may show it again.
				classicVenueViewHolder.txtSectionHeader.setVisibility(View.GONE);
				classicVenueViewHolder.imgVenueComingSoon.setVisibility(oVenue.getIsComingSoon() ? View.VISIBLE : View.GONE);

				// A header with the county shows on the first row or when the county differs from
				// the previous row's, ignoring case: "Kent" then "kent" shows no header, null then
				// null shows none, and "Kent" then null shows one.
				if (_boolUseGrouping)
				{
					Venue previousVenue = null;
					if (position != 0)
					{
						previousVenue = _venues.get(position - 1);
					}
					if (previousVenue == null)
					{
						classicVenueViewHolder.txtSectionHeader.setText(oVenue.getCounty());
						classicVenueViewHolder.txtSectionHeader.setVisibility(View.VISIBLE);
					} else if (previousVenue.getCounty() == null ? oVenue.getCounty() != null : !previousVenue.getCounty().equalsIgnoreCase(oVenue.getCounty()))
					{
						classicVenueViewHolder.txtSectionHeader.setText(oVenue.getCounty());
						classicVenueViewHolder.txtSectionHeader.setVisibility(View.VISIBLE);
					}
				}

				// Only a non-null, non-empty thumbnail URL makes the thumbnail visible and starts
				// a load.
				if (oVenue.getThumbnailURL() != null && !oVenue.getThumbnailURL().equalsIgnoreCase(""))
				{
					classicVenueViewHolder.imgVenueThumbnail.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(oVenue.getThumbnailURL(), classicVenueViewHolder.imgVenueThumbnail);
				} else
				{
					classicVenueViewHolder.imgVenueThumbnail.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Counts the filtered list, not the master list.
	 */
	@Override
	public int getItemCount()
	{
		return _venues.size();
	}


	/**
	 * The same type is returned for every position, so a list never mixes layouts.
	 */
	@Override
	public int getItemViewType(int position)
	{
		if (_boolUseNewVisualDisplayStyle)
		{
			return TYPE_VISUAL;
		}
		else
		{
			return TYPE_CLASSIC;
		}
	}

	/**
	 * Fields are filled in onCreateViewHolder, not in the constructor.
	 */
	public static class VisualVenueViewHolder extends RecyclerView.ViewHolder
	{
		LinearLayout ll_newVisualDisplay;
		ImageView img_venueBackground;
		TextView tv_venueName;
		TextView tv_venueAddress;

		public VisualVenueViewHolder(View rowView)
		{
			super(rowView);
		}
	}

	/**
	 * Fields are filled in onCreateViewHolder; btnDelete is only wired up in editable mode.
	 */
	public static class ClassicVenueViewHolder extends RecyclerView.ViewHolder
	{

		LinearLayout ll_oldVisualDisplay;
		ImageView imgVenueThumbnail;
		ImageButton btn_checkBox;
		TextView txtVenueTitle;
		TextView txtVenueAddress;
		TextView txtSectionHeader;
		ComingSoonView imgVenueComingSoon;
		ImageButton btnDelete;

		public ClassicVenueViewHolder(View rowView)
		{
			super(rowView);

		}
	}

	/**
	 * Expects an already lower-cased constraint and skips null fields; a venue matches if its
	 * name, postcode, city or county contains it, so "sw1" matches postcode "SW1A 1AA".
	 */
	protected boolean isMatch(Venue oVenue, String constraint)
	{
		return (oVenue.getName() != null && oVenue.getName().toLowerCase().contains(constraint)) ||
				(oVenue.getPostcode() != null && oVenue.getPostcode().toLowerCase().contains(constraint)) ||
				(oVenue.getCity() != null && oVenue.getCity().toLowerCase().contains(constraint)) ||
				(oVenue.getCounty() != null && oVenue.getCounty().toLowerCase().contains(constraint));
	}

}

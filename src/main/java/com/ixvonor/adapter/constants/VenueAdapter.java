/*
 * Binds Venue objects to list rows through a set of static per-view handlers, each keyed in a
 * configuration map by the view id it drives. An adapter takes one of three prebuilt maps (nearby,
 * small, visual) and passes it to GenericListAdapter. Each handler has two methods: onInflatedView
 * sets up styling for a view, and onProcessView fills that view from one venue. Handlers read
 * shared adapter state through its getters: favourites display, current position and location
 * flag, grouping, and the modifiable, checkable and listener values from the base class. The
 * service-icon handler reads the activity that the most recently constructed adapter stored in a
 * static field.
 */
package com.ixvonor.adapter.constants;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixvonor.adapter.GenericListAdapter;
import com.ixvonor.data.Venue;
import com.ixvonor.data.VenueImage;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.StringComparator;
import com.obtavo.util.Util;
import com.alnomex.filtering.FilterHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenueAdapter extends GenericListAdapter<Venue, VenueAdapter>
{
    /**
     * Passed, together with the table layout, activity and venue, to FilterHelper.addServicesIcon
     * on every service-table bind.
     */
    private static final int MAX_SERVICE_ICON_IN_ROW = 7;

    /**
     * Two spaces are appended to a favourite's name. The indicator image replaces only the last
     * one, so the first stays as a gap between the text and the icon.
     */
    private static final String SPACING_FAVOURITE = "  ";
    
    /**
     * Styles the title at inflation and again on each bind, so a recycled row cannot keep styling
     * from elsewhere.
     */
    public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_TITLE = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public final void onInflatedView(final VenueAdapter pVenueAdapter, final View pView)
        {
            final TextView lTitleTextView = (TextView) pView;

            StyleHelper.getInstance().setStyledTableViewPrimaryText(lTitleTextView);
        }

        @Override
        @SuppressWarnings("deprecation")
        public final void onProcessView(final VenueAdapter pVenueAdapter, final View pView, final int pPosition, final Venue pVenue)
        {
            final TextView lTitleTextView = (TextView) pView;
            
            // The name goes through the style transformation before the favourite suffix is added,
            // so the two spacing characters are never transformed.
            String name = StyleHelper.getInstance().applyStyledTableViewPrimaryTextTransformation(pVenue.getName());
            StyleHelper.getInstance().setStyledTableViewPrimaryText(lTitleTextView);
            
            // The indicator appears only when the venue is a favourite and the adapter's
            // show-favourites flag is on. Otherwise the plain transformed name is set, which also
            // clears an icon left by a recycled row.
            if ( (pVenue.getIsFavourite()) && (pVenueAdapter.isShowFavourites()) )
            {
                final SpannableString lSpannableString = new SpannableString(name + SPACING_FAVOURITE);

                // Example: a transformed name "Hall" becomes "Hall  " with length 6. The image
                // span covers [5, 6), the final space only.
                lSpannableString.setSpan(new ImageSpan(StyleHelper.getInstance().getFavouriteIndicator(), ImageSpan.ALIGN_BASELINE), lSpannableString.length() - 1, lSpannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                lTitleTextView.setText(lSpannableString);
            }
            else
            {
                lTitleTextView.setText(name);
            }
        }
    };

    /**
     * Hides the chevron for coming-soon venues, the exact inverse of the coming-soon badge
     * handler.
     */
    public static final IViewHandler<Venue, VenueAdapter> VIEW_VENUE_CHEVRON = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public void onInflatedView(VenueAdapter pAdapter, View pView) { }

        @Override
        public void onProcessView( VenueAdapter pAdapter, View pView, int pPosition, Venue pVenue)
        {
            pView.setVisibility(pVenue.getIsComingSoon() ? View.GONE : View.VISIBLE);
        }
    };

    public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_LOCATION = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public final void onInflatedView(final VenueAdapter pVenueAdapter, final View pView)
        {
            final TextView lDistanceTextView = (TextView) pView;

            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lDistanceTextView);
        }

        @Override
        public final void onProcessView(final VenueAdapter pVenueAdapter, final View pView, final int pPosition, final Venue pVenue)
        {
            final TextView lDistanceTextView = (TextView) pView;
            
	        // The distance is always computed, even before a position is set, when latitude and
	        // longitude are both 0. String.format uses the default locale and rounds to one
	        // decimal, e.g. 2.36 gives "2.4 mi".
	        lDistanceTextView.setText( String.format
            (
            	"%.1f mi", pVenue.getDistance(pVenueAdapter.getCurrentLatitude(), pVenueAdapter.getCurrentLongitude())
            ));

            // The label stays hidden until setPosition has set the location flag. The shown code
            // never clears that flag once it is set.
            lDistanceTextView.setVisibility((pVenueAdapter.isLocation() == true) ? View.VISIBLE : View.GONE);
        }
    };
    
    /**
     * Shows the short address and restyles it on every bind. VIEW_HANDLER_VENUE_ADDRESS does the
     * same for the visual layout's address view.
     */
    public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_ADDRESS = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public final void onInflatedView(final VenueAdapter pVenueAdapter, final View pView)
        {
            final TextView lAddressTextView = (TextView) pView;
        }

        @Override
        public final void onProcessView(final VenueAdapter pVenueAdapter, final View pView, final int pPosition, final Venue pVenue)
        {
            final TextView lAddressTextView = (TextView) pView;
            
            lAddressTextView.setText(pVenue.getVenueShortAddressString());
            
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lAddressTextView);
        }
    };

    public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_COMING_SOON = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public void onInflatedView(final VenueAdapter pVenueAdapter, final View pView) { }

        @Override
        public void onProcessView(final VenueAdapter pVenueAdapter, final View pView, final int pPosition, final Venue pVenue)
        {
            // Every bind sets visibility explicitly, so a recycled row never keeps the badge state
            // of an earlier venue.
            pView.setVisibility( (pVenue.getIsComingSoon() ? View.VISIBLE : View.GONE) );
        }
    };

    /** activity used to build the service icons */
    private static Activity context;
    
	/**
	 * Fills the services table for each bound venue using the static activity. That activity
	 * belongs to whichever VenueAdapter was constructed last, not necessarily the one binding this
	 * row.
	 */
	public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_SERVICE_TABLELAYOUT = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public void onInflatedView(VenueAdapter pAdapter, View pView) { }

        @Override
        public void onProcessView(VenueAdapter pAdapter, View pView, int pPosition, Venue pVenue)
        {
            TableLayout lServicesTableLayout = (TableLayout)pView;
            
            FilterHelper.addServicesIcon(lServicesTableLayout, MAX_SERVICE_ICON_IN_ROW, context, pVenue);
        }
    };
    
    /**
     * Loads the venue's display image into the thumbnail. On failure it hides the view and on
     * success it shows it again.
     */
    public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_THUMBNAIL = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public final void onInflatedView(final VenueAdapter pVenueAdapter, final View pView) { }

        @Override
        public final void onProcessView(final VenueAdapter pVenueAdapter, final View pView, final int pPosition, final Venue pVenue)
        {
        	/** tint the thumbnail background */
        	if (pView.getBackground() != null)
        	{
                // SRC_ATOP tints only the drawn pixels of the background with the configured
                // thumbnail colour. The tint is reapplied on every bind.
                pView.getBackground().setColorFilter(Util.findColor(StyleHelper.getInstance().getVenuesThumbnailBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
            }

            // An image is requested only for a non-null venue with a non-empty URL. Every other
            // case hides the view and, for a null venue, also logs the position.
            if ( (pVenue != null) && (pVenue.getDisplayImageURL() != null) && (!pVenue.getDisplayImageURL().isEmpty()) )
            {
                /** load the display image asynchronously */
                ImageLoader.getInstance().displayImage
                (
                    pVenue.getDisplayImageURL(),
                    (ImageView) pView,
                    new ImageLoadingListener()
                    {
                        public void onLoadingStarted(String pImageUri, View pView) { }

                        @Override
                        public void onLoadingFailed(String pImageUri, View pView, FailReason pFailReason)
                        {
                            // Visibility is not reset before the request. A recycled view hidden
                            // by an earlier failure or a missing URL stays hidden until this load
                            // completes.
                            if (pView != null)
                            {
                                pView.setVisibility(View.GONE);
                            }
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public void onLoadingComplete(String pImageUri, View pView, Bitmap pBitmap)
                        {
                            if (pView != null)
                            {
                                /** show the image once loaded */
                                pView.setVisibility(View.VISIBLE);
                            }

                        }

                        @Override
                        public void onLoadingCancelled(String pImageUri, View pView) { }
                    }
                );
            }
            else
            {
                if ( (pVenue == null) )
                {
                    Log.wtf("TXD/API", "Attempted to render a null venue (" + pPosition + ")");
                }
                /** no image to show */
                pView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Shows the delete button only while the adapter is modifiable. Otherwise it hides the button
     * and removes its click listener, so a recycled row cannot fire a stale delete.
     */
    public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_DELETE = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public void onInflatedView(VenueAdapter pAdapter, View pView) { }

        @Override
        public final void onProcessView(final VenueAdapter pVenueAdapter, final View pView, final int pPosition, final Venue pVenue)
        {
            if ( pVenueAdapter.isModifiable() )
            {
                pView.setVisibility(View.VISIBLE);
                // The listener captures the position and venue from this bind. If items move
                // without a rebind, the click reports the position the row had when it was bound.
                pView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(final View pView)
                    {
                    	pVenueAdapter.getListener().onDeleteClicked(pPosition, pVenue);
                    }
                });
            }
            else
            {
            	pView.setVisibility(View.GONE);
            	pView.setOnClickListener(null);
            }
        }
    };
    
    /**
     * The checked state lives only in the button's selected flag and is reported through
     * onItemChecked. The adapter does not store it, so rebinding shows the row unchecked.
     */
    public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_CHECKBOX = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public final void onInflatedView(final VenueAdapter pVenueAdapter, final View pView)
        {
            StyleHelper.getInstance().setStyledImageButton((ImageButton) pView);
        }

        @Override
        public final void onProcessView(final VenueAdapter pVenueAdapter, final View pView, final int pPosition, final Venue pVenue)
        {
            final ImageButton lImageButton = (ImageButton)pView;
            // each bind starts unchecked: a recycled row still shows the last venue's check
            lImageButton.setSelected(false);
            
            if ( pVenueAdapter.isCheckable() )
            {
                lImageButton.setVisibility(View.VISIBLE);

                lImageButton.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public final void onClick(final View pView)
                    {
                        // The click toggles the current selection, so each tap alternates checked
                        // and unchecked, and each change is reported with the new value.
                        final boolean lChecked = !lImageButton.isSelected();
                        lImageButton.setSelected(lChecked);
                        
                        pVenueAdapter.getListener().onItemChecked(pVenue, lChecked);
                    }
                });
            }
            else
            {
                lImageButton.setVisibility(View.GONE);
                lImageButton.setOnClickListener(null);
            }
        }
    };

    /**
     * Shows the short address in the visual layout. It has the same bind-time behaviour as
     * VIEW_HANDLER_ADDRESS, but applies no styling at inflation.
     */
    public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_VENUE_ADDRESS = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public void onInflatedView(VenueAdapter pAdapter, View pView) { }

        @Override
        public final void onProcessView(final VenueAdapter pVenueAdapter, final View pView, final int pPosition, final Venue pVenue)
        {
            final TextView lAddressTextView = (TextView)pView;

            lAddressTextView.setText(pVenue.getVenueShortAddressString());

            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(lAddressTextView);
        }
    };
    
    /**
     * Starts each inflated image view black, then on bind shows the venue's first image. The
     * images list must not be null, because size() is called on it directly.
     */
    public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_VENUE_BACKGROUND_IMAGE = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public final void onInflatedView(final VenueAdapter pAdapter, final View pView)
        {
            final ImageView lImageView = (ImageView) pView;

            lImageView.setImageResource(R.color.black);
        }

        @Override
        public final void onProcessView(final VenueAdapter pAdapter, final View pView, final int pPosition, final Venue pVenue)
        {
            final List<VenueImage> lImages = pVenue.getImages();

            if ( lImages.size() > 0 )
            {
                final VenueImage lImage = lImages.get(0);
                
                try
                {
                    final ImageLoader lLoader = ImageLoader.getInstance();
                    
                    // Only the first image is used, even when a venue has several. An exception
                    // thrown while requesting it is printed, and the view keeps whatever it showed
                    // before.
                    lLoader.displayImage(lImage.getUrl(), (ImageView) pView);
                }
                catch (final Exception pException)
                {
                    pException.printStackTrace();
                }
            }
            else
            {
                // Cancelling first stops a pending load for a previous venue from landing on this
                // recycled view after it has been set to black.
                ImageLoader.getInstance().cancelDisplayTask((ImageView) pView);
                ((ImageView) pView).setImageResource(R.color.black);
            }
        }
    };

    /**
     * Only styles the row container at inflation. onProcessView is empty, so nothing changes per
     * venue.
     */
    public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_ROW = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public final void onInflatedView(final VenueAdapter pVenueAdapter, final View pView)
        {
            StyleHelper.getInstance().setStyledListViewRow(pView, true);
        }

        @Override
        public final void onProcessView(final VenueAdapter pVenueAdapter, final View pView, final int pPosition, final Venue pVenue) {}
    };

    /**
     * Shows a county header above a venue whose county differs from the
     * previous venue's, when grouping is enabled.
     */
    public static final IViewHandler<Venue, VenueAdapter> VIEW_HANDLER_HEADING_GROUPING_COUNTY = new IViewHandler<Venue, VenueAdapter>()
    {
        @Override
        public final void onInflatedView(final VenueAdapter pVenueAdapter, final View pView)
        {
            StyleHelper.getInstance().setStyledPlainListViewHeader((TextView) pView);
        }

        @Override
        public final void onProcessView(final VenueAdapter pVenueAdapter, final View pView, final int pPosition, final Venue pVenue)
        {
            // The header is hidden whenever grouping is off, even if the layout contains the
            // header view.
            if ( pVenueAdapter.isUseGrouping() == true )
            {
            	// indexOf searches the whole data list by equality. With equal venues in the list,
            	// the first match decides, and a venue missing from the list gives -1.
            	final int lCurrentVenuePosition = pVenueAdapter.getData().indexOf(pVenue);

            	// A header is shown when the county differs from the previous venue's, ignoring
            	// case. Null counts as its own county: null after non-null, or non-null after
            	// null, both show a header, but two nulls do not. Example with counties "Kent",
            	// "kent", "Essex": headers appear at 0 and 2 only.
            	if ( (lCurrentVenuePosition > 0) && (pVenue.getCounty() == null ? pVenueAdapter.getData().get(lCurrentVenuePosition - 1).getCounty() != null : pVenue.getCounty().equalsIgnoreCase(pVenueAdapter.getData().get(lCurrentVenuePosition - 1).getCounty()) == false) )
            	{
            		pView.setVisibility(View.VISIBLE);

            		((TextView) pView).setText(pVenue.getCounty());
            	}
            	else if ( lCurrentVenuePosition <= 0 )
            	{
					// The first venue, and any venue not found in the data, always gets a header.
					pView.setVisibility(View.VISIBLE);

					((TextView) pView).setText(pVenue.getCounty());
				}
            	else
            	{
            		pView.setVisibility(View.GONE);
            	}
            }
            else
            {
            	pView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Nearby rows add the distance label and drop the thumbnail, delete and checkbox handlers.
     * Each map is unmodifiable, so handlers cannot be swapped at runtime.
     */
    public static final Map<Integer, IViewHandler<Venue, VenueAdapter>> MAP_CONFIGURATION_SMALL_NEARBY = Collections.unmodifiableMap
    (
        new HashMap<Integer, VenueAdapter.IViewHandler<Venue, VenueAdapter>>()
        {
            {
                put(R.id.txtVenueTitle, VenueAdapter.VIEW_HANDLER_TITLE);
                put(R.id.txtNearbyVenueDistance, VenueAdapter.VIEW_HANDLER_LOCATION);
                put(R.id.txtVenueAddress, VenueAdapter.VIEW_HANDLER_ADDRESS);
                put(R.id.imgVenueComingSoon, VenueAdapter.VIEW_HANDLER_COMING_SOON);
                put(R.id.ll_oldVisualDisplay, VenueAdapter.VIEW_HANDLER_ROW);
                put(R.id.txtSectionHeader, VenueAdapter.VIEW_HANDLER_HEADING_GROUPING_COUNTY);
                put(R.id.servicesTableLayout, VenueAdapter.VIEW_HANDLER_SERVICE_TABLELAYOUT);
                put(R.id.venueChevronIcon, VenueAdapter.VIEW_VENUE_CHEVRON);
            }
        }
    );

    /**
     * The small configuration adds the thumbnail, delete and checkbox handlers but has no distance
     * label.
     */
    public static final Map<Integer, IViewHandler<Venue, VenueAdapter>> MAP_CONFIGURATION_SMALL = Collections.unmodifiableMap
    (
        new HashMap<Integer, VenueAdapter.IViewHandler<Venue, VenueAdapter>>()
        {
            {
                put(R.id.txtVenueTitle, VenueAdapter.VIEW_HANDLER_TITLE);
                put(R.id.txtVenueAddress, VenueAdapter.VIEW_HANDLER_ADDRESS);
                put(R.id.imgVenueComingSoon, VenueAdapter.VIEW_HANDLER_COMING_SOON);
                put(R.id.ll_oldVisualDisplay, VenueAdapter.VIEW_HANDLER_ROW);
                put(R.id.imgVenueThumbnail, VenueAdapter.VIEW_HANDLER_THUMBNAIL);
                put(R.id.btn_delete, VenueAdapter.VIEW_HANDLER_DELETE);
                put(R.id.btn_checkBox, VenueAdapter.VIEW_HANDLER_CHECKBOX);
                put(R.id.txtSectionHeader, VenueAdapter.VIEW_HANDLER_HEADING_GROUPING_COUNTY);
                put(R.id.servicesTableLayout, VenueAdapter.VIEW_HANDLER_SERVICE_TABLELAYOUT);
                put(R.id.venueChevronIcon, VenueAdapter.VIEW_VENUE_CHEVRON);
            }
        }
    );

    /**
     * The visual configuration drives other view ids (name, address, background image). It has no
     * coming-soon, row-style, services or chevron handler.
     */
    public static final Map<Integer, IViewHandler<Venue, VenueAdapter>> MAP_CONFIGURATION_VISUAL = Collections.unmodifiableMap
    (
        new HashMap<Integer, VenueAdapter.IViewHandler<Venue, VenueAdapter>>()
        {
            {
                put(R.id.txtSectionHeader, VenueAdapter.VIEW_HANDLER_HEADING_GROUPING_COUNTY);
                put(R.id.btn_delete, VenueAdapter.VIEW_HANDLER_DELETE);
                put(R.id.btn_checkBox, VenueAdapter.VIEW_HANDLER_CHECKBOX);
                put(R.id.tv_venueName, VenueAdapter.VIEW_HANDLER_TITLE);
                put(R.id.tv_venueAddress, VenueAdapter.VIEW_HANDLER_VENUE_ADDRESS);
                put(R.id.img_venueBackground, VenueAdapter.VIEW_HANDLER_VENUE_BACKGROUND_IMAGE);
            }
        }
    );

    /**
     * Builds a per-venue tag from the venue id, e.g. id 42 gives "$tg_v_42". The venue must not be
     * null.
     */
    public static final String getTag(final Venue pVenue)
    {
        return "$tg_v_" + pVenue.getId();
    }

    private boolean mShowFavourites;
    private double mCurrentLatitude;
    private double mCurrentLongitude;
    private boolean mLocation;

    private boolean mUseGrouping;
    
    /**
     * The handler map and listener go to the base class. The activity is stored statically, so it
     * is shared by every adapter instance and replaced by each new construction.
     */
    public VenueAdapter(
            final Activity pActivity, final int pLayoutId, final Listener<Venue> pListener, final boolean pShowFavourites, boolean pUseGrouping, final Map<Integer, IViewHandler<Venue, VenueAdapter>> pViewHandlerMap)
    {
        super(pLayoutId, pListener, pViewHandlerMap);

        /** set up globally */
        context = pActivity;
        
        mShowFavourites = pShowFavourites;

        // Location starts off with zero coordinates, so distance labels stay hidden until
        // setPosition is called.
        mCurrentLatitude = 0;
        mCurrentLongitude = 0;
        mLocation = false;
        mUseGrouping = pUseGrouping;
        
        // Grouping without a handler for the section-header view logs a warning and still
        // constructs; the grouping flag is then never read by any handler in the map.
        if ( (pUseGrouping == true) && (isResourceHandled(R.id.txtSectionHeader) == false) )
        {
            Log.w("TXD/API", "Warning! You have attempted to use grouping without providing a supporting handler!");
        }
    }

    @Override
    public final boolean isMatchFilter(final Venue pObject, final CharSequence pText)
    {
    	// A venue matches if any non-null field among name, postcode, city and county satisfies
    	// StringComparator.contains with the filter text. Null fields are skipped. The filter text
    	// itself must be non-null, since toString is called on it.
    	return
        (
            ( (pObject.getName() != null) && (StringComparator.contains(pText.toString(), pObject.getName())) )
            ||
            ((pObject.getPostcode() != null) && (StringComparator.contains(pText.toString(), pObject.getPostcode())) )
            ||
            ( (pObject.getCity() != null) && (StringComparator.contains(pText.toString(), pObject.getCity())) )
            ||
            ( (pObject.getCounty() != null) && (StringComparator.contains(pText.toString(), pObject.getCounty())) )
        );
    }
    
    public final void setPosition(final LatLng pPosition)
    {
        setPosition(pPosition.latitude, pPosition.longitude);
    }

    /**
     * Setting a position also turns on the location flag. It then rebinds every row, so all
     * distance labels are recomputed against the new point.
     */
    public final void setPosition(final double pLatitude, final double pLongitude)
    {
        setCurrentLatitude(pLatitude);
        setCurrentLongitude(pLongitude);
        setLocation(true);

        notifyDataSetChanged();
    }
    
    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder pViewHolder, final int pPosition, final List<Object> pPayloads)
    {
        // Delegates to the base class with the payloads unchanged, so every handler runs in full
        // even for partial updates.
        super.onBindViewHolder(pViewHolder, pPosition, pPayloads);
    }
    
    /**
     * Changing the flag rebinds all rows, so favourite indicators appear or disappear straight
     * away.
     */
    public final void setShowFavourites(final boolean pValue)
    {
        mShowFavourites = pValue;
        
        notifyDataSetChanged();
    }

    public final boolean isShowFavourites()
    {
        return mShowFavourites;
    }

    private final void setCurrentLatitude(final double pValue)
    {
        mCurrentLatitude = pValue;
    }

    public final double getCurrentLatitude()
    {
        return mCurrentLatitude;
    }

    private final void setCurrentLongitude(final double pValue)
    {
        mCurrentLongitude = pValue;
    }

    public final double getCurrentLongitude()
    {
        return mCurrentLongitude;
    }

    private final void setLocation(final boolean pValue)
    {
        mLocation = pValue;
    }

    /**
     * Read by the distance handler to decide whether its label is visible. It is true only after a
     * setPosition call.
     */
    public final boolean isLocation()
    {
        return mLocation;
    }

    /**
     * Fixed at construction. No setter is shown, so grouping cannot be toggled on an existing
     * adapter.
     */
    public final boolean isUseGrouping()
    {
        return mUseGrouping;
    }

}

/*
 * Checks whether the user is within the current venue's distance tolerance, and otherwise shows a
 * map dialog warning about the distance. onAccepted tries for a fresh fix through
 * LocationProgressDialog, while onRejected reuses the last location held by Accessor. Both end in
 * onOrderingSanityCheck or, with no usable location, in onWarnLocation with null. Outcomes reach
 * the empty onPositiveButton, onNegativeButton, onNeutralButton and onDialogFailed hooks, and the
 * button labels come from overridable getters.
 */
package com.ixvonor.lapsed.constants;

import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.text.Html;
import android.util.Log;

import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.ixvonor.data.DaoLapse;
import com.ixvonor.data.Venue;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.dialogs.LocationProgressDialog;
import com.obtavo.txdvenues.prefs.Preferences;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationWarningRunnable extends DaoLapse.Runnable
{
    /**
     * The canonical class name serves as the single lapse key shared by every instance.
     */
    private static final String KEY = LocationWarningRunnable.class.getCanonicalName();
    /**
     * 60000 ms, which is one minute, handed to getOffsetBy to set the lapse.
     */
    public final static int LOCATION_LIFETIME_MILLIS = 60000;
	public LocationWarningRunnable(CoreActivity activity)
    {
        super(KEY, getOffsetBy(LOCATION_LIFETIME_MILLIS));
        mActivity = activity;
    }
	private final CoreActivity mActivity;

    @Override
    public final void onAccepted(boolean pFirstTimeExecution)
    {
	    // With location services off or permission missing, no fix can arrive, so the warning is
	    // shown straight away without a position.
	    if (isOverrideLapse())
	    {
            onWarnLocation(null);
        } else
	    {
	    	LocationManager locationManager = LocationProgressDialog.getLocationManager(getActivity());
		    LocationProgressDialog locationDialog = new LocationProgressDialog(getActivity(), locationManager)
		    {
			    @Override
			    public final void onLocationChanged(Location location)
			    {
				    super.onLocationChanged(location);
				    // Each fix is checked against the venue read from Accessor at callback time.
				    onOrderingSanityCheck(
						    new LatLng(
								    location.getLatitude(),
								    location.getLongitude()
						    )
						    , Accessor.getCurrent().getCurrentVenue());

			    }

			    @Override
			    public void onTimeout()
			    {
				    onWarnLocation(null);
			    }
		    };
		    try
		    {
			    locationDialog.show(getActivity(), 10000);
		    } catch (Throwable t)
		    {
			    t.printStackTrace();
			    // If the progress dialog cannot be shown, the failure goes to the onDialogFailed
			    // hook instead of propagating.
			    onDialogFailed();
		    }

        }
    }
    @Override
    public final void onRejected()
    {
		// No new fix is requested here. The cached location is used, and a missing one leads to
		// the warning without a position.
		LatLng loc = Accessor.getCurrent().getCurrentLocation();
        if (isOverrideLapse() || loc == null)
        {
            onWarnLocation(null);
        } else
        {
            Venue venue = Accessor.getCurrent().getCurrentVenue();
            onOrderingSanityCheck(Accessor.getCurrent().getCurrentLocation(), venue);

        }
    }

	@Override
	public boolean isOverrideLapse()
	{
		return !LocationProgressDialog.isLocationServicesAvailable(getActivity()) || !LocationProgressDialog.isLocationPermissionsGranted(getActivity());
	}

    private final void onOrderingSanityCheck(LatLng p, Venue venue)
    {
        // onPositiveButton runs directly, with no dialog, when the distance is within tolerance
        // and either permission is not granted or services are available. Every other case shows
        // the warning with p.
        if(!isExceedsProximity(p, venue) && (!LocationProgressDialog.isLocationPermissionsGranted(getActivity()) || LocationProgressDialog.isLocationServicesAvailable(getActivity())))
        {
            Log.d("TXD/API", "We are close enough");

            onPositiveButton();
        } else
        {
	        onWarnLocation(p);
        }
    }

    private static boolean isExceedsProximity(LatLng here, Venue venue)
    {
        float[] distanceResults = new float[1];
        // distanceBetween writes metres into distanceResults[0]. Example: 250 against a tolerance
        // of 200 exceeds it, while a distance exactly equal to the tolerance does not, because the
        // test is strict.
        Location.distanceBetween(here.latitude, here.longitude, venue.getLocation().latitude, venue.getLocation().longitude, distanceResults);
		return (distanceResults[0] > venue.getDistanceTolerance());
    }

    private final void onWarnLocation(LatLng here)
    {
		Preferences preferences = Accessor.getCurrent().getPreferences();
        Venue venue = Accessor.getCurrent().getCurrentVenue();

        String localTitle = TXDAlertDialogBuilder.Location.getVenueProximityTitle(preferences.getFirstName(), venue);

        boolean success = false;
        try
        {
            final TXDAlertDialogBuilder.Location dialogBuilder = new TXDAlertDialogBuilder.Location(getActivity());

	        dialogBuilder.getMapFragment().getMapAsync(new OnMapReadyCallback()
	        {
		        @Override
		        public void onMapReady(GoogleMap googleMap)
		        {
			        // The map is configured once it is ready, showing the single current venue and
			        // here, which may be null.
			        TXDAlertDialogBuilder.Location.onConfigureMap(getActivity(), googleMap,
							new ArrayList<Venue>()
							{{
								add(venue);
							}}
							, here, true, false, true, false, true, null);
		        }
	        });

            // The distance text needs a real position plus permission and services; otherwise -1
            // is passed in place of a distance.
            boolean locationExists = here != null && LocationProgressDialog.isLocationPermissionsGranted(getActivity()) && LocationProgressDialog.isLocationServicesAvailable(getActivity());
	        String localMessage = TXDAlertDialogBuilder.Location.getVenueProximityMessage(venue, locationExists ? venue.getDistance(here.latitude, here.longitude) : -1d);

            dialogBuilder.setTitle(localTitle);
            dialogBuilder.setMessage(Html.fromHtml(localMessage));
	        StyleHelper.getInstance().styleAlert(dialogBuilder);

	        // removes the map fragment once the dialog is dismissed
	        final java.lang.Runnable SafeFragmentDestruct = new java.lang.Runnable()
	        {
		        @Override
		        public void run()
		        {
	                try
	                {
		                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		                fragmentTransaction.remove(dialogBuilder.getMapFragment()).commit();
	                } catch (Throwable t)
	                {
	                    t.printStackTrace();
	                }
		        }
	        };

            // success becomes true only when RootDialogHandler.show returns non-null. Any
            // exception while building or showing the dialog is caught, so a failed prompt only
            // produces the log line below.
            if (RootDialogHandler.getSingleton().show(getActivity(), dialogBuilder, new HashMap<Integer, Pair<String, DialogInterface.OnClickListener>>()
            {{
                put(DialogInterface.BUTTON_POSITIVE, new Pair<String, DialogInterface.OnClickListener>
                        (getPositiveString(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int buttonIndex)
                    {
	                    SafeFragmentDestruct.run();
                        onPositiveButton();
                    }
                })
                );
                put(DialogInterface.BUTTON_NEGATIVE, new Pair<String, DialogInterface.OnClickListener>
                        (getNegativeString(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int buttonIndex)
                    {
	                    SafeFragmentDestruct.run();
                        onNegativeButton();

                    }
                })
                );
                put(DialogInterface.BUTTON_NEUTRAL, new Pair<String, DialogInterface.OnClickListener>
                        (getNeutralString(), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int buttonIndex)
                    {
	                    SafeFragmentDestruct.run();
                        onNeutralButton();
                    }
                })
                );
                // BUTTON_DISMISS has no label and only removes the map fragment.
                put(RootDialogHandler.BUTTON_DISMISS, new Pair<String, DialogInterface.OnClickListener>
                        (null, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int buttonIndex)
                    {
	                    SafeFragmentDestruct.run();
                    }
                })
                );
            }}) != null)
                success = true;
        } catch (Throwable t)
        {
            t.printStackTrace();
        }
        if (success == false) Log.d("TXD/API", "Was unable to show warning prompt.");
    }

    /**
     * The label refers to another venue using the venue phrase from StyleHelper.
     */
    public String getNegativeString()
    {
	    return "Choose another " +  StyleHelper.getInstance().getGlobalVenuePhrase();
    }

	private final CoreActivity getActivity()
	{
		return (mActivity);
	}

    public String getNeutralString()
    {
        return ("Cancel");
    }
    public String getPositiveString()
    {
        return ("Yes, that's right");
    }
	/**
	 * These hooks are empty, so a subclass overrides them to act on each outcome. onPositiveButton
	 * also runs without any dialog when the proximity check passes.
	 */
	public void onDialogFailed() { }
    public void onNegativeButton() { }
    public void onNeutralButton() { }
    public void onPositiveButton() { }
}

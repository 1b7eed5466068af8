/*
 * Shows every stored venue as a marker on a Google map and lets the user open a venue from its
 * info window. onCreate checks that Play services are available and then requests the map
 * asynchronously. onMapReady sets the camera, the info window adapter and the click listener, then
 * calls showResults, which reloads all venues from the DAO and adds one marker per located venue
 * through addVenue. markerVenueMap, filled by addVenue and cleared together with the map, is the
 * shared link from a tapped marker back to its Venue. If Play services are missing, an error
 * dialog is shown instead, and onActivityResult reopens this activity once the update succeeds.
 */
package com.obtavo.txdvenues;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixvonor.data.Venue;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VenueMapActivity extends BaseActivity implements OnMapReadyCallback
{
	@SuppressWarnings("unused")
	private static final int REQUESTCODE_PLAY_SERVICES_UPDATE = 0;

	/**
	 * Initial camera target, used with DEFAULT_ZOOM in onMapReady before any venue bounds are
	 * applied.
	 */
	private static final LatLng DEFAULT_POSITION = new LatLng(54.136696, -3.273926);
	private static final float DEFAULT_ZOOM = 5.0f;

	private LatLng currentLocation = null;
	private GoogleMap map;
	private LatLng userLocation = null;

	private MapFragment mapNearbyVenues;
	/**
	 * Lets the info window adapter and the click listener find the venue behind a marker;
	 * showResults clears it together with map.clear(), so a lookup never returns a removed
	 * marker's venue.
	 */
	private Map<Marker, Venue> markerVenueMap = new HashMap<Marker, Venue>();

	private Marker userMarker = null;

	/**
	 * Venues whose combined bounds the layout listener in onMapReady fits the camera to; addVenues
	 * appends to it.
	 */
	List<Venue> lstVenueResults = new ArrayList<Venue>();

	private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
		}
	};

	// onCreate may return before the receiver is registered
	private boolean receiverRegistered = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		int resultCode;

		setContentView(R.layout.activity_venue_map);
		setSupportActionBar((Toolbar) $(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Initialises the google maps object
		mapNearbyVenues = (MapFragment) getFragmentManager().findFragmentById(R.id.mapVenues);

		// Updates google play service if not auto-updated
		resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		// Any result other than SUCCESS shows the Play services dialog and skips both the map
		// request and the receiver registration, so receiverRegistered stays false.
		if (resultCode != ConnectionResult.SUCCESS)
		{
			// The dialog's outcome comes back to onActivityResult under
			// REQUESTCODE_PLAY_SERVICES_UPDATE.
			GooglePlayServicesUtil.getErrorDialog(resultCode, this, REQUESTCODE_PLAY_SERVICES_UPDATE).show();
		}
		else
		{

			// Map setup continues in onMapReady once the fragment's GoogleMap exists.
			mapNearbyVenues.getMapAsync(this);

			final IntentFilter filter = new IntentFilter("android.intent.action.REFRESH");
			registerReceiver(_UpdateReceiver, filter);
			receiverRegistered = true;
		}
	}

	/**
	 * Method to add a searched venue
	 *
	 * @param lstVAux
	 *            (the venue list)
	 */
	private void addVenues(List<Venue> lstVAux)
	{
		// Removes, in place, every venue already in lstVenueResults from the caller's list, so the
		// list passed in is changed; for example, given [A, B, C] with B already stored, the loop
		// leaves [A, C], and both get markers and are appended.
		int ind = 0;

		// ensures that only new venues are added
		while (ind < lstVAux.size())
		{
			Venue vAux = lstVAux.get(ind);

			if (this.lstVenueResults.contains(vAux))
			{
				// ind is not advanced after a removal because the next element has shifted into
				// this index.
				lstVAux.remove(ind);
				continue;
			}

			ind++;
		}

		for (Venue vAux : lstVAux)
		{
			addVenue(vAux);
		}
		lstVenueResults.addAll(lstVAux);
	}

	/**
	 * Shows the results (markers) on the map
	 */
	protected void showResults()
	{
		// Reads every stored venue rather than a subset, so each call redraws the full set.
		List<Venue> lstVenues = Accessor.getCurrent().getDaoSession().getVenueDao().loadAll();

		if (lstVenues.isEmpty())
		{
			// With no stored venues, only the alert is shown and any existing markers stay on the
			// map.
			alert("No results", "No venues could be found");
		}
		else if (this.map != null)
		{
			this.map.clear();
			markerVenueMap.clear();

			for (Venue vAux : lstVenues)
			{
				addVenue(vAux);
			}
		}
	}

	/**
	 * gets the display width and passes it through
	 *
	 * @return
	 */
	private int getDisplayWidth()
	{
		return this.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Adds a map marker with Location and Label.
	 *
	 * @param vAux
	 *            (venue object)
	 */

	private void addVenue(Venue vAux)
	{
		Marker temp;

		// Venues without a location get no marker and so no entry in markerVenueMap.
		if (vAux.getLocation() == null)
		{
			return;
		}

		// Coming-soon and other venues differ only in the marker icon.
		if (vAux.getIsComingSoon())
		{
			temp = map.addMarker(new MarkerOptions().position(vAux.getLocation()).title(vAux.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.comingsoon_marker)));

			markerVenueMap.put(temp, vAux);
		}
		else
		{
			temp = map.addMarker(new MarkerOptions().position(vAux.getLocation()).title(vAux.getName()).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));

			markerVenueMap.put(temp, vAux);
		}
	}

	/**
	 * Reopens the map once the google play service has updated
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode)
		{
			case REQUESTCODE_PLAY_SERVICES_UPDATE:
				// On success the activity is opened again, so onCreate reruns the availability
				// check; otherwise the user is told why the map is unavailable.
				if (resultCode == Activity.RESULT_OK)
				{
					openActivity(VenueMapActivity.class, false);
				}
				else
				{
					alert("Error", "Venue list cannot be used without play services update.");
				}

				break;
			default:
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.venuemap, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		MenuItem mnuAux = menu.findItem(R.id.action_showvenuelist);

		// Tints the list action's icon through StyleHelper each time the menu is prepared.
		StyleHelper.getInstance().setStyledToolbarItemDrawable(mnuAux.getIcon());

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		if (id == R.id.action_showvenuelist)
		{
			openActivity(VenueListActivity.class, false);
			// finish() closes the map after opening the list.
			finish();

			return true;
		}
		if (id == android.R.id.home)
		{
			finish();

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume()
	{
		super.onResume();

		Accessor.getCurrent().getPreferences();
		// The title is rebuilt on each resume from StyleHelper's plural venue phrase, prefixed
		// with "Browse All ".
		setBarTitle("Browse All " + StyleHelper.getInstance().getGlobalPluralVenuePhrase());
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// The flag stops unregistering a receiver that onCreate never registered when Play
		// services were unavailable.
		if (receiverRegistered)
		{
			unregisterReceiver(_UpdateReceiver);
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onMapReady(GoogleMap googleMap)
	{
		map = googleMap;
		final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (map != null)
		{
			// Sets the default zoom position
			map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(DEFAULT_POSITION, DEFAULT_ZOOM, 0, 0)));

			// Allows zoom and centering of the map in map mode.
			final View mapView = mapNearbyVenues.getView();
			// The listener waits for the map view to be laid out, because newLatLngBounds with
			// padding needs the view to have a size.
			if (mapView.getViewTreeObserver().isAlive())
			{
				mapView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
				{
					@SuppressWarnings("deprecation")
					// use("deprecation") for
					// "removeGlob..." method
					// new SDK has
					// replacement method
					@Override
					public void onGlobalLayout()
					{
						// The listener removes itself on its first call, so the camera is fitted
						// only once.
						mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						LatLng lowerLeftBound = null;
						LatLng upperRightBound = null;

						// Builds the south-west and north-east corners as the per-axis minimum and
						// maximum over venues that have a location; for example, points (51, -2)
						// and (53, -1) give corners (51, -2) and (53, -1), and adding (52, -3)
						// moves the lower-left corner to (51, -3).
						for (Venue vAux : lstVenueResults)
						{
							LatLng geoPosAux = vAux.getLocation();
							if (geoPosAux == null)
							{
								continue;
							}
							if (lowerLeftBound == null)
							{
								lowerLeftBound = geoPosAux;
							}
							else
							{
								lowerLeftBound = new LatLng(Math.min(lowerLeftBound.latitude, geoPosAux.latitude), Math.min(lowerLeftBound.longitude, geoPosAux.longitude));
							}
							if (upperRightBound == null)
							{
								upperRightBound = geoPosAux;
							}
							else
							{
								upperRightBound = new LatLng(Math.max(upperRightBound.latitude, geoPosAux.latitude), Math.max(upperRightBound.longitude, geoPosAux.longitude));
							}
						}

						// no venue has a location
						if (lowerLeftBound == null || upperRightBound == null)
						{
							return;
						}

						// 100 is the padding in pixels kept around the bounds.
						map.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(lowerLeftBound, upperRightBound), 100));

					}
				});
			}

			// Sets the behaviour of when an InfoWindow is being displayed
			// as per
			// the info window object google provides
			map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
			{
				@Override
				public View getInfoContents(Marker marker)
				{
					// Markers not found in markerVenueMap return null, which lets the map draw its
					// default contents.
					Venue venueAux = markerVenueMap.get(marker);

					if (venueAux == null)
					{
						return null;
					}
					View v = layoutInflater.inflate(R.layout.mapmarkerinfo_venuemap, null, false);
					TextView t = (TextView) v.findViewById(R.id.txtVenueMapTitle);
					ImageView img = (ImageView) v.findViewById(R.id.imgVenueMapInfoIcon);
					t.setText(venueAux.getName());

					return v;
				}

				@Override
				public View getInfoWindow(Marker marker)
				{
					// Returning null keeps the default window frame, with getInfoContents
					// supplying only what is inside it.
					return null;
				}

			});

			map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
			{
				@Override
				public void onInfoWindowClick(Marker marker)
				{
					// Taps on userMarker are ignored; for any other marker, its venue is looked up
					// and passed to selectVenue.
					if (!marker.equals(userMarker))
					{
						selectVenue(markerVenueMap.get(marker));
						return;
					}
				}
			});
			// Without either location permission the method returns here, before showResults, so
			// no venue markers are drawn.
			if (ActivityCompat.checkSelfPermission(VenueMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(VenueMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			{
				return;
			}
			// Once a location permission is held, the my-location layer is explicitly kept off.
			map.setMyLocationEnabled(false);
		}

		// find stored venue results and display the list
		if (this.map != null)
		{
			// Markers are added only after the camera, adapter and listeners above are set up.
			showResults();
		}
	}
}

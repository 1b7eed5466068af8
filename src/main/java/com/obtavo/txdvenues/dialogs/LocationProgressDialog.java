/*
 * Shows a progress dialog while it waits for a single location fix from the GPS and network
 * providers, and hands the first fix to Accessor.getCurrent(). The static helpers check
 * permissions and whether either provider is enabled. show() shows the dialog and registers
 * listeners only when at least one provider is on. The instance listens to both providers itself.
 * The mUpdated flag, read and written under the instance lock, decides how the wait ends: with a
 * fix, a user cancel, or a delayed timeout run on the main looper. Subclasses override onTimeout
 * to react to a cancel or a timeout.
 */
package com.obtavo.txdvenues.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.prefs.StyleHelper;

public class LocationProgressDialog implements LocationListener {

	public static final int TIMEOUT_DEFAULT_MS = 10000;
	/**Do not time out**/
	public static final int TIMEOUT_NEVER = -1;

	public static final boolean isLocationPermissionsGranted(Context context) {
		// Both fine and coarse must be granted; if either is missing the result is false.
		return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public static final LocationManager getLocationManager(Activity activity) {
		return (LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
	}

	public static final boolean isGPSEnabled(LocationManager locationManager) {
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static final boolean isNetworkLocationEnabled(LocationManager locationManager) {
		return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	public static final boolean isLocationServicesAvailable(LocationManager locationManager) {
		final boolean gpsLocation = isGPSEnabled(locationManager);
		final boolean networkLocation = isNetworkLocationEnabled(locationManager);
		return gpsLocation || networkLocation;
	}

	public static final boolean isLocationServicesAvailable(Activity activity) {
		return isLocationServicesAvailable(getLocationManager(activity));
	}

	private final LocationManager mLocationManager;

	private final ProgressDialog mProgressLoading;

	/**
	 * Set by a fix or a cancel and read by the timeout runnable. Only the constructor sets it
	 * false, so after the first fix or cancel, a later show() schedules a timeout that never calls
	 * onTimeout.
	 */
	private boolean mUpdated;

	public LocationProgressDialog(Context context, LocationManager locationManager) {
		mLocationManager = locationManager;
		mProgressLoading = new ProgressDialog(context);
		mUpdated = false;

		getProgressLoading().setTitle(context.getString(R.string.dialog_location_refresh));
		
		StyleHelper.getInstance().setStyledProgressDialog(context, getProgressLoading());
	}
	
	/**
	 * 
	 * @return Returns true if GPS or network location is enabled on this device. False otherwise.
	 */
	public final boolean show(CoreActivity activity, int timeoutMS) throws SecurityException {

		final boolean gpsLocation = isGPSEnabled(getLocationManager());
		final boolean networkLocation = isNetworkLocationEnabled(getLocationManager());

		final boolean available = gpsLocation || networkLocation;

		// Registration below uses the two flags read above, so a provider is registered only if it
		// was enabled at that moment.
		if (isLocationServicesAvailable(getLocationManager())) {

			// Any timeout of 0 or more schedules the check, e.g. 10000 runs it 10 s later.
			// TIMEOUT_NEVER and anything below it skip the check.
			if (timeoutMS > TIMEOUT_NEVER) {
				new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

					@Override
					public final void run() {
						final boolean timeout;

						// The flag check and removeUpdates share the lock with onLocationChanged,
						// so a fix and the timeout cannot both act as the winner.
						synchronized (LocationProgressDialog.this) {
							timeout = !isUpdated();
							if (timeout) {
								getLocationManager().removeUpdates(LocationProgressDialog.this);
							}
						}

						if (timeout) {

							// Guarded because the dialog may already be closed when the delay
							// ends.
							if (getProgressLoading().isShowing()) {
								getProgressLoading().dismiss();
							}

							onTimeout();
						}
					}

				}, timeoutMS);
			}

			// Cancelling stops updates and marks the wait as done, so the pending timeout does
			// nothing. It still reports through onTimeout, so one callback covers both cancel and
			// timeout.
			getProgressLoading().setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public final void onCancel(DialogInterface dialogInterface) {
					synchronized (LocationProgressDialog.this) {
						getLocationManager().removeUpdates(LocationProgressDialog.this);
						setUpdated(true);
						onTimeout();
					}
				}
			});

			RootDialogHandler.getSingleton().show(activity, getProgressLoading());

			// Both providers register the same listener with zero minimum time and distance, so
			// the first fix from either one ends the wait. The single removeUpdates(this) in
			// onLocationChanged unregisters both.
			synchronized (this) {

				if (gpsLocation) {
					getLocationManager().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, LocationProgressDialog.this);
				}

				if (networkLocation) {
					getLocationManager().requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, LocationProgressDialog.this);
				}
			}
		}

		// This is false when neither provider is enabled, and in that case nothing was shown or
		// registered.
		return available;
	}

	public final LocationManager getLocationManager() {
		return mLocationManager;
	}

	private final ProgressDialog getProgressLoading() {
		return mProgressLoading;
	}

	private final void setUpdated(boolean updated) {
		mUpdated = updated;
	}

	public final boolean isUpdated() {
		return mUpdated;
	}



	/**
	 * Called when the delay passes without a fix and when the user cancels the dialog.
	 */
	public void onTimeout() {}

	@Override
	public void onLocationChanged(Location location) {
		synchronized (this) {
			Accessor.getCurrent().onLocationChanged(location);

			if (getProgressLoading().isShowing()) {
				getProgressLoading().dismiss();
			}

			getLocationManager().removeUpdates(this);
			setUpdated(true);
		}
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {}
	@Override
	public final void onProviderEnabled(String provider) {}
	@Override
	public final void onProviderDisabled(String provider) {}
}

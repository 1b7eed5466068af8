package com.obtavo.txdvenues.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.ajalt.reprint.core.AuthenticationFailureReason;
import com.github.ajalt.reprint.core.AuthenticationListener;
import com.github.ajalt.reprint.core.Reprint;
import com.github.ajalt.reprint.core.RestartPredicates;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixvonor.data.ServiceMode;
import com.ixvonor.data.Venue;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.VenueListActivity;
import com.obtavo.txdvenues.dialogs.LocationProgressDialog;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * AlertDialog builder applying the app's dialog style, with specialised location and
 * fingerprint variants.
 * </p>
 *
 */

public class TXDAlertDialogBuilder extends AlertDialog.Builder {



    /*
     * Public
     */
    public static final String properNoun(String name) {
        // Upper-cases only the first character using the default locale and leaves the rest
        // unchanged, e.g. "venue" -> "Venue". An empty string throws on charAt(0).
        return new String(Character.toString(name.charAt(0))).toUpperCase() + name.substring(1, name.length());
    }


    /*
     * Constructors
     */
    public TXDAlertDialogBuilder(@NonNull Context context) {
        // Every dialog built without an explicit style gets AppCompatAlertDialogStyle.
        super(context, R.style.AppCompatAlertDialogStyle);
    }


    public TXDAlertDialogBuilder(@NonNull Context context, int style) {
        super(context, style);
    }


    /**
     * <p>
     * Specialised AlertDialog builder whose content view contains a map fragment.
     * </p>
     * <p>
     * Venue locations are placed on a map via the static onConfigureMap method, which accepts
     * an optional callback for configuring each venue marker.
     * </p>
     * <p>
     * Distance units use the following constant for conversion:
     * <br>
     *   1609.34 meters is 1 mile
     * </p>
     *
     */
    public static class Location extends TXDAlertDialogBuilder {


        /**
         * Represents a null distance when the user location is not known.
         */
        public static final double  DISTANCE_UNKNOWN = -1.0D;


        /**
         * Constant representing the conversion from miles to meters.
         */
        public static final float   MILES_TO_METERS = 1609.34f;


        /*
         * Parameters
         */
        private static final float  DIP_PADDING = 55f,
                                    DISPLAY_YARDS_THRESHOLD = 0.2f; // Distances (in miles) up to this are shown in yards


        /*
         * Variables
         */
        private SupportMapFragment  mMapFragment;


        /*
         * Callbacks
         */
        public interface IOnConfigureMapCallback {
            /**
             * <p>
             * Callback method called for each marker created on the map.
             * </p>
             *
             * @param venue
             *          The venue instance assigned to the marker.
             *
             * @param googleMarker
             *          The GoogleMarker instance for the added marker.
             */
            public void onVenueMarkerAdded(Venue venue, Marker googleMarker);
        } // end inner interface IOnConfigureMapCallback


        /*
         * Static constant
         */
        private static final String getVenueProximityTitle(Venue pVenue, String pServiceLabelText) {

            // The form used when there is no user name.
            return String.format("Do you want to %s at %s in %s?", pServiceLabelText, pVenue.getName(), pVenue.getCity());
        }


        /*
         * Public
         */
        public static final String getVenueProximityTitle(String userName, Venue venue) {

            /*
             * -> Use the service label text in the title
             */
            String serviceLabelText = getCurrentServiceLabelText(venue);

            /*
             * -> Check if we have a user name and include that in the message instead
             */
            if ((userName != null) && (userName.equalsIgnoreCase("") == false)) {

                // The name is non-empty here. If capitalising fails, the name is used as passed.
                try {
                    userName = properNoun(userName);
                } catch (Exception e) {
                    // do nothing
                }

                // e.g. "Sam, do you want to <label> at <venue name> in <city>?"
                return String.format("%s, do you want to %s at %s in %s?",
                                     userName,
                                     serviceLabelText,
                                     venue.getName(),
                                     venue.getCity());
            }

            /*
             * -> No user name, use the service label text
             */
            return getVenueProximityTitle(venue, serviceLabelText);
        }


        private static final String getCurrentServiceLabelText(Venue venue) {
            for (ServiceMode serviceMode : venue.getServiceModes()) {
                // The label comes from the venue's service mode whose id matches the current
                // ordering mode. If none matches, the label is the empty string.
                if (serviceMode.getId() == Accessor.getCurrent().getOrderingMode().getId()) {
                    return serviceMode.getLabel();
                }
            }

            return ("");
        }


        public static final String getVenueProximityMessage(Venue venue, double distanceInMiles) {

            /*
             * -> Check if we have a distance that isn't unknown
             */

            if ((distanceInMiles * MILES_TO_METERS) <= 0.0d) { // Check if distance is unknown
                // MILES_TO_METERS is positive, so this is simply distance <= 0. That covers
                // DISTANCE_UNKNOWN (-1) and also an exact 0.
                return StyleHelper.getInstance().getUserLocationUnknownPhrase();
            }


            /*
             * -> Compose the body text using custom markers
             */

            String locationMessage = StyleHelper.getInstance().getUserLocationKnownPhrase();

            // Up to 0.2 miles inclusive, the distance is shown in yards, e.g. 0.15 * 1760 = 264
            // yards and 0.2 -> 352 yards. Above that it is shown in miles to one decimal, e.g. 2.4
            // -> "2.4 miles". Newlines become <br/> last, so the result is meant for HTML
            // rendering.
            return locationMessage.replaceAll("\\$DISTANCE\\$", "<b>" + ((distanceInMiles <= DISPLAY_YARDS_THRESHOLD) ? String.format("%.0f", (float) Math.round(distanceInMiles * 1760.0d)) + " yards" : String.format("%.1f", distanceInMiles) + " miles") + "</b>")
                                      .replaceAll("\\$VENUENAME\\$", venue.getName())
                                      .replaceAll("\\$VENUETOWN\\$", venue.getCity())
                                      .replaceAll("\\n", "<br/>"); // replaces newlines with <br/> tags
        }


        /*
         * Static
         */
        public static final double haversine(LatLng latLngA, LatLng latLngB) {
            // Great-circle distance in meters on a sphere of radius 6371 km. One degree of
            // latitude comes to 6371000 * PI / 180 ≈ 111195 m. Divide by MILES_TO_METERS to get
            // miles.
            double R = 6371000;                         //Radius of the earth in meters
            double lat1 = latLngA.latitude;
            double lon1 = latLngA.longitude;
            double lat2 = latLngB.latitude;
            double lon2 = latLngB.longitude;
            double dLat = deg2rad(lat2 - lat1);         // deg2rad below
            double dLon = deg2rad(lon2 - lon1);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) +
                       Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *
                           Math.sin(dLon / 2) * Math.sin(dLon / 2);
            // The atan2 form keeps the result stable when a is close to 0 or 1.
            double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

            return R * c;                               // Distance in meters
        }


        public static final double deg2rad(double deg) {
            return deg * Math.PI / 180;
        }


        public static final void onConfigureMap(final Activity pActivity, final GoogleMap pGoogleMap, final List<Venue> pVenues, final LatLng pUserLatLng, final boolean pIsInitPosition, final boolean pIsZooming, final boolean pIsAnimatePositions, final boolean pIsAnimateFade, boolean pIsLocked, final IOnConfigureMapCallback pOnConfigureMapCallback) {

            /*
             * -> Initialise any variables required during the handling of this method
             */

            final VenueListActivity.MapInterpolator  mapInterpolator  = new VenueListActivity.MapInterpolator();               // Handles Google Map movement animations method
            // Final so the load callback can capture it. It is filled only once the map has
            // loaded.
            final List<Marker>                       lMarkers         = new ArrayList<Marker>();                              // Venue markers added to the map


            /*
             * -> Configure parameters for the map's display based upon context
             */

            // Remove all map manipulations
            pGoogleMap.clear();

            // Disable all touch user manipulations of map
            pGoogleMap.getUiSettings().setAllGesturesEnabled(false);

            // Enable pinch and drag zoom on this map
            if (!pIsLocked) {
                // Unlocked maps get back only zoom and scroll. Rotate and tilt stay disabled.
                pGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
                pGoogleMap.getUiSettings().setScrollGesturesEnabled(true);
            }

            // Remove the my location button
            pGoogleMap.getUiSettings().setMyLocationButtonEnabled(false);

            // Adjust zoom level to show all venues and my location
            LatLngBounds.Builder lBoundingBuilder = LatLngBounds.builder();

            // Get location bounds for all venues
            for (Venue lVenue : pVenues) {
                // With no venues and no usable user location, build() below throws
                // IllegalStateException because the bounds are empty.
                lBoundingBuilder.include(lVenue.getLocation());
            }

            // Add current location
            if ((pUserLatLng != null) && (LocationProgressDialog.isLocationPermissionsGranted(pActivity)) && (LocationProgressDialog.isLocationServicesAvailable(pActivity))) {
                // The user's position joins the bounds only when it is given, permission is
                // granted and location services are available.
                pGoogleMap.setMyLocationEnabled(true);

                lBoundingBuilder.include(pUserLatLng);
            }

            final LatLngBounds lBounds = lBoundingBuilder.build();

            // Set center of map to the center bound point
            if (pIsInitPosition) {
                // Centres at once at the current zoom. Fitting the bounds waits for the map to
                // load.
                pGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(lBounds.getCenter()));
            }

            // Set zoom preferences
            pGoogleMap.setMinZoomPreference(3f);
            // Caps zoom at 17.5, so bounds around a single point do not zoom all the way in. Also
            // stops zooming out past 3.
            pGoogleMap.setMaxZoomPreference(17.5f);


            /*
             * -> Begin interaction with the Maps API as to configure the map
             * -> Honour provided context settings for the map's construction
             */

            pGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                    // Markers and the bounds camera wait for map load because newLatLngBounds with
                    // padding needs the map's size.
                    Marker lGoogleMarker;


                    /*
                     * -> Add map markers
                     */

                    for (Venue lVenue : pVenues) {
                        // Add a single, initially transparent marker for each venue
                        lGoogleMarker = pGoogleMap.addMarker(new MarkerOptions().alpha(0f).
                                                                                 position(lVenue.getLocation()).
                                                                                 title(lVenue.getName()).
                                                                                 icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));

                        // Markers are created fully transparent, so they stay hidden until the
                        // interpolator or the callback changes alpha.
                        lMarkers.add(lGoogleMarker);

                        // Handle any additional configuration required for each marker as defined by the pOnConfigureMapCallback interface
                        if (pOnConfigureMapCallback != null) {
                            pOnConfigureMapCallback.onVenueMarkerAdded(lVenue, lGoogleMarker);
                        }
                    }


                    /*
                     * -> Generate the bound box for the provided locations of Venues,
                     *    handling any exceptions thrown due to tile calculation size being too
                     *    small to handle a particular zoom level
                     */

                    int lInitialPadding = StyleHelper.getInstance().dp2px(DIP_PADDING);

                    // On each failure the padding is halved, e.g. 110px -> 55 -> 27 -> 13 -> 6 ->
                    // 3 -> 1 -> 0. When it reaches 0 the loop ends without moving the camera. If
                    // dp2px returns 0, no attempt is made at all.
                    while (lInitialPadding > 0) {
                        try {
                            if (pIsZooming) {
                                // Now, zoom to the bounds with the border padding
                                pGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(lBounds, lInitialPadding), new GoogleMap.CancelableCallback() {
                                    @Override
                                    public final void onFinish() {
                                    }


                                    @Override
                                    public final void onCancel() {
                                    } });

                                // Markers fade only when both an initial position and fading are
                                // requested.
                                mapInterpolator.interpolate(lMarkers, pGoogleMap.getProjection().getVisibleRegion().latLngBounds, pIsAnimatePositions, ((pIsInitPosition) && (pIsAnimateFade)) ? true : false);
                            } else {
                                pGoogleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(lBounds, lInitialPadding));

                                mapInterpolator.interpolate(lMarkers, pGoogleMap.getProjection().getVisibleRegion().latLngBounds, pIsAnimatePositions, ((pIsInitPosition) && (pIsAnimateFade)) ? true : false);
                            }

                            // Stops at the first padding that succeeds.
                            break;
                        } catch (Throwable throwable) {
                            /*
                             * Reduce the padding and try again
                             */

                            lInitialPadding /= 2;
                        }
                    }
                }
            });
        }


        /*
         * Constructor
         */
        public Location(@NonNull AppCompatActivity presentingActivity) {
            super(presentingActivity);

            ViewGroup               lCustomView;


            /*
             * -> Initialise view components for the Location alert dialog
             */

            lCustomView = (ViewGroup) View.inflate(presentingActivity, R.layout.view_googlemap, null);


            /*
             * -> Pre-create the alert's required state controls
             */

            // Set the map fragment field reference
            setMapFragment((SupportMapFragment) presentingActivity.getSupportFragmentManager().findFragmentById(R.id.map_fragment));


            /*
             * -> Assign the content view to the dialog
             */

            setView(lCustomView);
        }


        @Override
        public final AlertDialog create() {
            // Declared final so further subclasses cannot change how the dialog is created.
            return super.create();
        }


        /*
         * Setters
         */
        private final void setMapFragment(SupportMapFragment pMapFragment) {
            mMapFragment = pMapFragment;
        }


        /*
         * Getters
         */
        public final SupportMapFragment getMapFragment() {
            return mMapFragment;
        }


    } // end static inner class TXDAlertDialogBuilder.Location


    /**
     * AlertDialog builder prompting for fingerprint authentication.
     */
    public static class FingerPrintDialog extends TXDAlertDialogBuilder {

        AuthenticationListener mAuthenticationListener;


        /*
         * Constructor
         */
        public FingerPrintDialog(@NonNull AppCompatActivity presentingActivity) {
            super(presentingActivity);

            ViewGroup lCustomView = (ViewGroup) View.inflate(presentingActivity, R.layout.dialog_fingerprint, null);
            LinearLayout ll_guide = (LinearLayout) lCustomView.findViewById(R.id.ll_guide);
            // The guide row stays hidden until the first authentication result arrives.
            ll_guide.setVisibility(View.GONE);

            TextView tv_guide = (TextView) ll_guide.findViewById(R.id.tv_guide);
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(tv_guide);

            ImageView img_guide_error = (ImageView) lCustomView.findViewById(R.id.img_guide_error);
            StyleHelper.getInstance().setStyledImageView(img_guide_error);

            setIcon(R.drawable.ic_fingerprint_black_48dp);
            setTitle("Fingerprint Authentication");
            setMessage("Please authenticate to continue.");
            setView(lCustomView);
        }


        public void setAuthenticationListener(AuthenticationListener authenticationListener) {
            this.mAuthenticationListener = authenticationListener;
        }


        @Override
        public AlertDialog create() {
            final AlertDialog alertDialog = super.create();
            // Authentication starts when create() is called, not when the dialog is shown.
            // Failures restart according to Reprint's default predicate.
            Reprint.authenticate(new AuthenticationListener() {
                @Override
                public void onSuccess(int moduleTag) {
                    if (mAuthenticationListener != null) {
                        // The external listener is told first, then the dialog's guide row is
                        // updated.
                        mAuthenticationListener.onSuccess(moduleTag);
                    }
                    guideSuccess(alertDialog);
                    // The dialog is dismissed 500 ms later so "Success" is visible briefly.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            alertDialog.dismiss();
                        }
                    }, 500);
                }


                @Override
                public void onFailure(AuthenticationFailureReason failureReason, boolean fatal,
                                      CharSequence errorMessage, int moduleTag, int errorCode) {
                    if (mAuthenticationListener != null) {
                        mAuthenticationListener.onFailure(failureReason, fatal, errorMessage, moduleTag, errorCode);
                    }

                    // On failure, fatal or not, the dialog stays open and shows the error message
                    // with a shake.
                    guideWarning(alertDialog, errorMessage);
                }
            }, RestartPredicates.defaultPredicate());

            return alertDialog;
        }


        public static void guideWarning(Dialog isDialog, CharSequence s) {
            LinearLayout ll_guide = (LinearLayout) isDialog.findViewById(R.id.ll_guide);
            ll_guide.setVisibility(View.VISIBLE);
            ll_guide.startAnimation(AnimationUtils.loadAnimation(isDialog.getContext(), R.anim.shake));

            TextView tv_guide = (TextView) ll_guide.findViewById(R.id.tv_guide);
            tv_guide.setText(s);

            ImageView img_guide_error = (ImageView) isDialog.findViewById(R.id.img_guide_error);
            img_guide_error.setVisibility(View.VISIBLE);
        }


        public static void guideSuccess(Dialog isDialog) {
            LinearLayout ll_guide = (LinearLayout) isDialog.findViewById(R.id.ll_guide);
            ll_guide.setVisibility(View.VISIBLE);

            TextView tv_guide = (TextView) ll_guide.findViewById(R.id.tv_guide);
            tv_guide.setText("Success");
            tv_guide.clearAnimation();

            ImageView img_guide_error = (ImageView) isDialog.findViewById(R.id.img_guide_error);
            img_guide_error.setVisibility(View.GONE);
        }


    } // end static inner class TXDAlertDialogBuilder.FingerPrintDialog
} // end outer class TXDAlertDialogBuilder

/*
 * Builds the venue "about" screen from the venue the accessor currently holds. onCreateView
 * inflates the layout, looks up every row view and attaches click handlers for the email, phone,
 * website, directions and ride rows. It then calls Bind, which copies the venue's fields into the
 * views and hides rows whose text is blank. Bind runs again on each REFRESH broadcast, through a
 * receiver that onStart registers and onStop unregisters, so refreshes arrive only while the
 * fragment is started. onResume sets the bar title and reapplies StyleHelper colours to labels,
 * rows and icons, and the gallery pager is shown only when the venue has images.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.data.Venue;
import com.ixvonor.data.VenueImage;
import com.ixvonor.scheme.iorder.iOrderSchemeHandler;
import com.ixvonor.utilities.ActivityBuffer;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.adapters.VenueGalleryPagerAdapter;
import com.obtavo.txdvenues.dialogs.LocationProgressDialog;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.UriConverter;
import com.obtavo.util.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AboutFragment extends BaseFragment
{
	public AboutFragment(){}

	protected ViewPager pgVenueGallery;
	protected TextView txtAbout, txtAddress;
	protected RelativeLayout rlAboutVenueDirections, rlAboutVenueUber, rlAboutVenueContacts, rlAboutVenuePhone, rlAboutVenueEmail, rlAboutVenueWebAddress;
    protected TextView txtAboutVenueDirections, txtAboutVenueUber, txtAboutVenueContacts, txtAboutVenuePhone, txtAboutVenueEmail, txtAboutVenueWebAddress;
    protected ImageView imgAboutVenueDirectionsIcon, imgAboutVenueContactsIcon, imgAboutVenuePhoneIcon, imgAboutVenueEmailIcon, imgAboutVenueWebAddressIcon, imgAboutVenueUberIcon;
    protected LinearLayout linearLayoutAddress;
    protected TextView txtAboutLabel;
    private TextView txtAddressLabel;
    private TextView txtDirectionsLabel;
    private TextView txtContactDetailsLabel;
    private ScrollView sv_container;
	/**
	 * Venue captured by the most recent Bind; the click handlers read it at tap time, so they act
	 * on the data from the latest refresh.
	 */
	protected Venue oVenue;

    /**
     * Read from a string resource in onCreateView; stays null if that lookup throws, and Bind
     * treats null or empty as no client id.
     */
    private String uberClientID;

	/**
	 * Re-reads the current venue from the accessor on each call, so a REFRESH broadcast picks up
	 * changed data. It dereferences every view field, so it must only run after onCreateView has
	 * assigned them.
	 */
	protected void Bind()
	{
		Venue oCurrentVenue = super.getAccessor().getCurrentVenue();
		this.oVenue = oCurrentVenue;

		// The About label is hidden when the text is null or empty; the text view itself is hidden
		// separately below by its own trimmed content.
		if (this.oVenue.getAboutText()==null || this.oVenue.getAboutText().length()<1) {
            this.txtAboutLabel.setVisibility(View.GONE);
        }
		this.txtAbout.setText(this.oVenue.getAboutText());
		setVisibility(this.txtAbout);

        // A coordinate of -1 marks an unknown location; the row is shown only when both
        // coordinates differ from -1, e.g. latitude 51.5 with longitude -1 hides it.
        this.rlAboutVenueDirections.setVisibility(this.oVenue.getLongitude()!=-1 && this.oVenue.getLatitude()!=-1 ? View.VISIBLE : View.GONE);
        this.txtAboutVenueDirections.setText(String.format("Directions to %s", this.oVenue.getName()));

        this.rlAboutVenueUber.setVisibility(this.oVenue.getLongitude()!=-1d && this.oVenue.getLatitude()!=-1d && this.uberClientID!=null && this.uberClientID.length()>0 ? View.VISIBLE : View.GONE);
        // the Uber row is always hidden
        this.rlAboutVenueUber.setVisibility(View.GONE);
        this.txtAboutVenueUber.setText("Ride with Uber");

		// Shows each comma-separated address part on its own line, e.g. "1 High St, Town" becomes
		// "1 High St" and "Town" on two lines.
		this.txtAddress.setText(this.oVenue.getAddressString().replace(", ", "\n"));
		setVisibility(this.txtAddress);

        // The two-argument setVisibility hides the whole row, not just the text, when the venue
        // value is blank.
        this.txtAboutVenueContacts.setText(this.oVenue.getManager());
        setVisibility(this.rlAboutVenueContacts, this.txtAboutVenueContacts);

		this.txtAboutVenuePhone.setText(this.oVenue.getTelephone());
		setVisibility(this.rlAboutVenuePhone, this.txtAboutVenuePhone);
		
		this.txtAboutVenueWebAddress.setText(this.oVenue.getWebsite().replace("https://www.", "").replace("http://www.", ""));
		setVisibility(this.rlAboutVenueWebAddress, this.txtAboutVenueWebAddress);
		
		this.txtAboutVenueEmail.setText(this.oVenue.getEmail());
		setVisibility(this.rlAboutVenueEmail, this.txtAboutVenueEmail);
	}

	/**
	 * Picks a colour string from StyleHelper (button background when pUseButtonColor is true,
	 * otherwise list-row primary text), resolves it with Util.findColor and tints the icon's
	 * drawable with SRC_ATOP, which keeps the icon's shape and alpha but replaces its colour.
	 */
	protected void colorFilter(ImageView pImageView, boolean pUseButtonColor){
        String color = pUseButtonColor ? StyleHelper.getInstance().getButtonBackgroundColor() : StyleHelper.getInstance().getListViewRowPrimaryTextColor();
        Drawable d = pImageView.getDrawable();
        d.setColorFilter(Util.findColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Takes the name from the accessor's current venue rather than from oVenue.
        setBarTitle(String.format("About %s", super.getAccessor().getCurrentVenue().getName()));
        // Styles are reapplied on every resume, so theme changes show up when the screen returns
        // to the foreground.
        this.updateStyles();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Pairs with registerReceiver in onStart; the framework calls onStart before onStop, so
        // the receiver is registered by the time it is removed here.
        getActivity().unregisterReceiver(this._UpdateReceiver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
		View parentView = inflater.inflate(R.layout.fragment_aboutvenue, container, false);
        // Screen name combines venue name and id, e.g. "About Venue - Cafe (42)".
        TXDAnalytics.getInstance().screenView(getActivity(), String.format("About Venue - %s (%d)", super.getAccessor().getCurrentVenue().getName(), super.getAccessor().getCurrentVenue().getId()));

        this.sv_container = (ScrollView) parentView.findViewById(R.id.sv_container);

        Resources r = getActivity().getApplicationContext().getResources();
        try {
            // If the resource lookup throws, the stack trace is printed and uberClientID stays
            // null.
            this.uberClientID = r.getString(R.string.settings_uber_client_id);
        } catch (Exception e){
            e.printStackTrace();
        }

        this.linearLayoutAddress = (LinearLayout) parentView.findViewById(R.id.linearLayoutAddress);
        this.txtAboutLabel = (TextView) parentView.findViewById(R.id.txtAboutLabel);
        this.txtAddressLabel = (TextView) parentView.findViewById(R.id.txtAddressLabel);
        this.txtDirectionsLabel = (TextView) parentView.findViewById(R.id.txtDirectionsLabel);
        this.txtContactDetailsLabel = (TextView) parentView.findViewById(R.id.txtContactDetailsLabel);
        this.txtAbout = (TextView) parentView.findViewById(R.id.txtAbout);
		this.txtAddress = (TextView) parentView.findViewById(R.id.txtAddress);

        // directions to venue location
		this.rlAboutVenueDirections = (RelativeLayout) parentView.findViewById(R.id.rlAboutVenueDirections);
        this.txtAboutVenueDirections = (TextView) parentView.findViewById(R.id.txtAboutVenueDirections);
        this.rlAboutVenueUber = (RelativeLayout) parentView.findViewById(R.id.rlAboutVenueUber);
        this.txtAboutVenueUber = (TextView) parentView.findViewById(R.id.txtAboutVenueUber);
        this.imgAboutVenueDirectionsIcon = (ImageView) parentView.findViewById(R.id.imgAboutVenueDirectionsIcon);
        this.rlAboutVenueContacts = (RelativeLayout) parentView.findViewById(R.id.rlAboutVenueContacts);
        this.txtAboutVenueContacts = (TextView) parentView.findViewById(R.id.txtAboutVenueContacts);
        this.imgAboutVenueContactsIcon = (ImageView) parentView.findViewById(R.id.imgAboutVenueContactsIcon);

        // call contact number
        this.rlAboutVenuePhone = (RelativeLayout) parentView.findViewById(R.id.rlAboutVenuePhone);
		this.txtAboutVenuePhone = (TextView) parentView.findViewById(R.id.txtAboutVenuePhone);
        this.imgAboutVenuePhoneIcon = (ImageView) parentView.findViewById(R.id.imgAboutVenuePhoneIcon);

        // website shortcut
        this.rlAboutVenueWebAddress = (RelativeLayout) parentView.findViewById(R.id.rlAboutVenueWebAddress);
		this.txtAboutVenueWebAddress = (TextView) parentView.findViewById(R.id.txtAboutVenueWebAddress);
        this.imgAboutVenueWebAddressIcon = (ImageView) parentView.findViewById(R.id.imgAboutVenueWebAddressIcon);

        // email
        this.rlAboutVenueEmail = (RelativeLayout) parentView.findViewById(R.id.rlAboutVenueEmail);
		this.txtAboutVenueEmail = (TextView) parentView.findViewById(R.id.txtAboutVenueEmail);
        this.imgAboutVenueEmailIcon = (ImageView) parentView.findViewById(R.id.imgAboutVenueEmailIcon);
		// Sends an ACTION_SEND intent whose recipient array holds only the venue email, with an
		// empty subject; the address is read from oVenue when the row is tapped.
		this.rlAboutVenueEmail.setOnClickListener(new View.OnClickListener () {
	        @Override
	        public void onClick(View v)
	        {
				String[] email = { AboutFragment.this.oVenue.getEmail() };
				Intent intent = new Intent (Intent.ACTION_SEND);
				intent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
				intent.setType("plain/text");
				getActivity().startActivity(intent);
	        }
	    });
		this.rlAboutVenuePhone.setOnClickListener(new View.OnClickListener () {
	        @Override
	        public void onClick(View v)
	        {
				// Devices without the telephony feature get a styled alert instead of a dial
				// intent; the alert is shown through getActivityBuffer().safely, which hands the
				// callback an Activity that is cast to CoreActivity for RootDialogHandler.
				if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
					final TXDAlertDialogBuilder builder = new TXDAlertDialogBuilder(getActivity());
		            builder
						.setMessage("Sorry, phone calling is not available.")
						.setPositiveButton("OK", new DialogInterface.OnClickListener () {
							@Override
							public void onClick(DialogInterface dialog, int id) {}
						});
		            StyleHelper.getInstance().styleAlert(builder);
		            getActivityBuffer().safely(new ActivityBuffer.IRunnable () {

		                @Override
		                public void run(Activity pActivity)
		                {
		                    RootDialogHandler.getSingleton().show((CoreActivity)pActivity, builder.create());
		                }

		            });
		        }
		        else {
		        	// ACTION_DIAL only opens the dialer with the number filled in and does not
		        	// place the call.
		        	Intent intent = new Intent(Intent.ACTION_DIAL);
			    	intent.setData(Uri.parse("tel:" + AboutFragment.this.oVenue.getTelephone()));
					getActivity().startActivity(intent);
		        }
	        }
	    });
		this.rlAboutVenueWebAddress.setOnClickListener(new View.OnClickListener () {
	        @Override
	        public void onClick(View v) {

	            // Website values already in the iOrder scheme are used as they are; any other
	            // value has its protocol checked by UriConverter and is then converted into an
	            // iOrder URI. openMenuItem opens the result in the app, and the cast needs the
	            // host activity to be a VenueActivity.
	            Uri lTargetUri = Uri.parse(AboutFragment.this.oVenue.getWebsite());
	            if (!iOrderSchemeHandler.isIOrderURIScheme(lTargetUri)) {
	                lTargetUri = UriConverter.convertIntoIOrderUriSpecial(UriConverter.validateUriProtocol(AboutFragment.this.oVenue.getWebsite()));
	            }

	            ((VenueActivity)getActivity()).openMenuItem(lTargetUri, null, null);
	        }
	    });
		this.rlAboutVenueDirections.setOnClickListener(new View.OnClickListener () {
	        @Override
	        public void onClick(View v)
            {
                // Shared fallback that shows the "finding your location" alert; it runs both when
                // location services are unavailable and when the location dialog times out.
                final Runnable lRunnable = new Runnable() {
                    @Override
                    public void run() {
                        getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                            @Override
                            public void run(Activity pActivity) {

                                final TXDAlertDialogBuilder lErrorAlert = new TXDAlertDialogBuilder(pActivity);
                                lErrorAlert
                                        .setMessage("Finding your current location, please try again later.")
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                                StyleHelper.getInstance().styleAlert(lErrorAlert);
                                RootDialogHandler.getSingleton().show((CoreActivity) pActivity, lErrorAlert.create());

                            }
                        });
                    }
                };

                //let's get the device location and then redirect to google maps for
                //the directions from the device location to this venues location.
                if (LocationProgressDialog.isLocationServicesAvailable(getActivity()))
                {
                    // onLocationChanged builds a maps URL with the device position as saddr and
                    // the venue as daddr. %s on a double uses Double.toString, so the decimal
                    // point does not depend on locale, e.g. "saddr=51.5,-0.12".
                    final LocationProgressDialog lLocationProgressDialog = new LocationProgressDialog(getActivity(), LocationProgressDialog.getLocationManager(getActivity())) {
                        @Override
                        public void onLocationChanged(final Location pLocation) {
                            super.onLocationChanged(pLocation);

                            getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                                @Override
                                public void run(Activity pActivity) {
                                    String url = String.format("http://maps.google.com/maps?saddr=%s,%s&daddr=%s,%s&mode=driving", pLocation.getLatitude(), pLocation.getLongitude(), AboutFragment.this.oVenue.getLatitude(), AboutFragment.this.oVenue.getLongitude());
                                    pActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                }
                            });
                        }

                        @Override
                        public void onTimeout() {
                            // No fix arrived before the timeout, so the same alert as the
                            // no-services case is shown.
                            lRunnable.run();
                        }
                    };

                    getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                        @Override
                        public void run(Activity pActivity) {
                            // The dialog is shown through the activity buffer with the library's
                            // default timeout; its location callbacks drive the rest of this flow.
                            lLocationProgressDialog.show((CoreActivity) pActivity, LocationProgressDialog.TIMEOUT_DEFAULT_MS);
                        }
                    });
                }
                else {
                    lRunnable.run();
                }



	        }
	    });
        this.rlAboutVenueUber.setOnClickListener(new View.OnClickListener () {
            @Override
            public void onClick(View v)
            {
                //check if uber app is installed
                try {
                    // getPackageInfo throws NameNotFoundException when the package is not
                    // installed, which selects the sign-up branch below.
                    getActivity().getApplicationContext().getPackageManager().getPackageInfo("com.ubercab", 1);
                    // Uber app is installed so deep link to it

                    String deepLink = "uber://?action=setPickup&dropoff[latitude]=%f&dropoff[longitude]=%f&dropoff[nickname]=%s&client_id=%s";
                    try {
                        // %f uses the default locale and six decimals, e.g. 51.5 becomes
                        // "51.500000", and the venue name is URL-encoded so a space becomes "+".
                        // If encoding throws, deepLink keeps the unformatted template.
                        deepLink = String.format(deepLink, getAccessor().getCurrentVenue().getLatitude(), getAccessor().getCurrentVenue().getLongitude(), URLEncoder.encode(getAccessor().getCurrentVenue().getName(), "UTF-8"), uberClientID);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }

                    Intent uberIntent = new Intent(Intent.ACTION_VIEW);
                    uberIntent.setData(Uri.parse(deepLink));
                    getActivity().startActivity(uberIntent);

                } catch (PackageManager.NameNotFoundException e) {

                    //no uber app installed so we will need to create
                    //a link for the user to sign-up for uber using
                    //this apps client id

                    // Uber app is not installed so direct to sign up
                    String uberClientSignUpUri = "https://m.uber.com/sign-up?client_id=" + uberClientID;
                    Intent uberClientSignUpIntent = new Intent(Intent.ACTION_VIEW);
                    uberClientSignUpIntent.setData(Uri.parse(uberClientSignUpUri));
                    getActivity().startActivity(uberClientSignUpIntent);

                }
            }
        });

		// Bind runs only after every view is assigned and every handler attached, because it
		// writes into those views.
		this.Bind();

        this.pgVenueGallery = (ViewPager)parentView.findViewById(R.id.pgVenueGallery);

        new ExpressionCollection<>().add(new Filter("venue_id", 1, this.oVenue.getId()));
        new ExpressionCollection<>().add(new Order("venuePhoto_id", OrderDirection.Ascending));
        // Images come from Accessor.getCurrent() rather than getAccessor(); an empty list hides
        // the pager.
        List<VenueImage> galleryImages = Accessor.getCurrent().getCurrentVenue().getImages();
        if (galleryImages.size() > 0) {
            this.pgVenueGallery.setVisibility(View.VISIBLE);

            VenueGalleryPagerAdapter adapter = new VenueGalleryPagerAdapter(this.getActivity(), galleryImages);
            this.pgVenueGallery.setAdapter(adapter);
            // Starts the gallery on the first image.
            this.pgVenueGallery.setCurrentItem(0);

        } else {
            this.pgVenueGallery.setVisibility(View.GONE);
        }
        
        return parentView;
    }

	/**
	 * GONE when the trimmed text is empty, e.g. "   " hides the view; equalsIgnoreCase("") behaves
	 * the same as an empty check.
	 */
	protected void setVisibility(TextView pTextView)
	{
        pTextView.setVisibility(pTextView.getText().toString().trim().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
    }

	protected void setVisibility(Button pButton)
	{
        pButton.setVisibility(pButton.getText().toString().trim().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides or shows the container pView based on pTextView's trimmed text, leaving the TextView's
     * own visibility unchanged.
     */
    protected void setVisibility(View pView, TextView pTextView)
	{
        pView.setVisibility(pTextView.getText().toString().trim().equalsIgnoreCase("") ? View.GONE : View.VISIBLE);
    }

	@Override
    public void onStart()
    {
        super.onStart();

        // Only broadcasts with this exact action string trigger a rebind.
        IntentFilter filter = new IntentFilter("android.intent.action.REFRESH");
        getActivity().registerReceiver(this._UpdateReceiver, filter);
    }

    /**
     * Applies StyleHelper's theme: list-row styling for the address block and rows, the screen
     * background and separators, primary label styles, and call-to-action styling for the tappable
     * row texts. The five icons passed to colorFilter are tinted with the list-row text colour,
     * since each call passes false.
     */
    private void updateStyles(){
        StyleHelper.getInstance().setStyledListViewRow(this.linearLayoutAddress, false);

        StyleHelper.getInstance().setStyledViewBackground(this.sv_container);
        // The style directive string is passed through to StyleHelper as it is.
        StyleHelper.getInstance().styleSeparators(this.sv_container, "setBackgroundColor=tableView.row.separatorColor");

        StyleHelper.getInstance().setStyledTableViewPrimary(this.txtAboutLabel);
        StyleHelper.getInstance().setStyledTableViewPrimary(this.txtAddressLabel);
        StyleHelper.getInstance().setStyledTableViewPrimary(this.txtDirectionsLabel);
        StyleHelper.getInstance().setStyledTableViewPrimary(this.txtContactDetailsLabel);

        StyleHelper.getInstance().setStyledTableViewPrimaryText(this.txtAddress);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(this.txtAbout);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(this.txtAboutVenueContacts);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(this.txtAboutVenueUber);

        StyleHelper.getInstance().setStyledListViewRow(this.rlAboutVenueUber, true);
        StyleHelper.getInstance().setStyledListViewRow(this.rlAboutVenueContacts, true);

        StyleHelper.getInstance().setStyledListViewRow(this.rlAboutVenueDirections, true);
        StyleHelper.getInstance().setStyledCTA(this.txtAboutVenueDirections, true, true, true);

        StyleHelper.getInstance().setStyledListViewRow(this.rlAboutVenuePhone, true);
        StyleHelper.getInstance().setStyledCTA(this.txtAboutVenuePhone, true, true, true);

        StyleHelper.getInstance().setStyledListViewRow(this.rlAboutVenueWebAddress, true);
        StyleHelper.getInstance().setStyledCTA(this.txtAboutVenueWebAddress, true, true, true);

        StyleHelper.getInstance().setStyledListViewRow(this.rlAboutVenueEmail, true);
        StyleHelper.getInstance().setStyledCTA(this.txtAboutVenueEmail, true, true, true);

        this.colorFilter(this.imgAboutVenueDirectionsIcon, false);
        this.colorFilter(this.imgAboutVenueContactsIcon, false);
        this.colorFilter(this.imgAboutVenuePhoneIcon, false);
        this.colorFilter(this.imgAboutVenueWebAddressIcon, false);
        this.colorFilter(this.imgAboutVenueEmailIcon, false);

    }

	/**
	 * Calls Bind on each REFRESH broadcast; a receiver registered without a handler runs onReceive
	 * on the main thread, so it can update views directly.
	 */
	private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver()
	{
        @Override
        public void onReceive(Context pContext, Intent pIntent)
        {
            Bind();
        }
	};
}

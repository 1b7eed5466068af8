/*
 * Shows the current venue's offers in a list, read from the venue that Accessor holds, and opens
 * OfferActivity when an offer is tapped. onCreate builds the adapter, and onCreateView attaches it
 * to the list and finds the empty view. onResume starts a request to the order client for the
 * venue's offers, then fills the list from the offers the venue already holds. When the reply
 * comes, whether the request succeeded or failed, the venue's offers are reset and read again, the
 * adapter is refilled, and either the list or a "no offers" message is shown.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.callback.OffersCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.data.Offer;
import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.OfferActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TXDApplication;
import com.obtavo.txdvenues.adapters.OfferListAdapter;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferListFragment extends BaseFragment {

	protected ListView mListOffers;
	protected OfferListAdapter adaOffers;
	protected AlertDialog mNotFoundDialog;

	protected TextView txtOfferListNoneFound;

	private RelativeLayout mEmptyView;

	/**
	 * Every refill, count check and empty-view decision reads the offers through here, so each
	 * sees whatever the current venue holds at that moment.
	 */
	protected List<Offer> getListData() {

		return Accessor.getCurrent().getCurrentVenue().getOffers();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Runs after onCreateView, so mListOffers and mEmptyView are already set when used below.
		// The request is started first; the list is then filled at once from the venue's existing
		// offers and filled again when the reply arrives.
		setBarTitleWithVenueName("Latest Offers");
		refeshData();
		adaOffers.refreshData(getListData());
		mListOffers.setVisibility(getListData().size() > 0 ? View.VISIBLE : View.GONE);

		showEmptyOffers();

	}

	private final View getEmptyView(){

		return mEmptyView;

	}

	/**
	 * Fills the empty-view layout with the given title and subtitle and applies the style helper
	 * to it. Its button and image are hidden, so on this screen the empty view shows text only.
	 */
	private final void onShowEmptyView(String emptyTitle, String emptyInfo){

		getEmptyView().setVisibility(View.VISIBLE);

		RelativeLayout rl_EmptyViewContainer = (RelativeLayout) $(R.id.rl_emptyView);

		((TextView) getEmptyView().findViewById(R.id.title_emptyView)).setText(emptyTitle);
		((TextView) getEmptyView().findViewById(R.id.subtitle_emptyView)).setText(emptyInfo);
		StyleHelper.getInstance().setStyledEmptyView(rl_EmptyViewContainer);

		((Button) getEmptyView().findViewById(R.id.btn_emptyView)).setVisibility(View.GONE);
		((ImageView) getEmptyView().findViewById(R.id.img_emptyView)).setVisibility(View.GONE);


	}

	/**
	 * Gets the activity through the activity buffer, then asks the application's order client for
	 * the current venue's offers. A JSONException from that call is only printed, and the list
	 * keeps its current content.
	 */
	public void refeshData(){

		getActivityBuffer().safely(new ActivityBuffer.IRunnable() {

			@Override
			public final void run(Activity activity) {

				try {

					((TXDApplication) activity.getApplication()).getIOrderClient().getOffers(Accessor.getCurrent().getCurrentVenueId(),
							new OffersCallback() {

								@Override
								public final void onRequestResult(iOrderClient apiClient, ApiResponse response, List<Offer> data) {
									super.onRequestResult(apiClient, response, data);

									getActivityBuffer().safely(new ActivityBuffer.IRunnable(){
										@Override
										public final void run(Activity activity){
											onUpdateUi(); 
										}});
								}

								// A failed request updates the UI the same way a success does, so
								// the list and empty view still match the offers the venue holds.
								@Override
								public final void onRequestFailed(JSONObject response, ApiError error) {
									super.onRequestFailed(response, error);

									getActivityBuffer().safely(new ActivityBuffer.IRunnable(){
										@Override
										public final void run(Activity activity){
											onUpdateUi(); 
										}});
								}

								// Resets the venue's offers before reading them again through
								// getListData. It then refills the adapter, hides the list when
								// there are no offers, and shows or hides the empty message to
								// match.
								private final void onUpdateUi(){

									Accessor.getCurrent().getCurrentVenue().resetOffers();

									adaOffers.refreshData(getListData());

									mListOffers.setVisibility(getListData().size() > 0 ? View.VISIBLE : View.GONE);

									showEmptyOffers();

								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}});
	}

	/**
	 * Example: with no offers at a venue named Harbour Bar, the subtitle reads "Unfortunately
	 * there are no offers for Harbour Bar at this time, please check again soon." With one or more
	 * offers, the empty view is hidden.
	 */
	private void showEmptyOffers(){

		if (getListData().size() == 0)
			onShowEmptyView("no offers found", "Unfortunately there are no offers for [VENUE] at this time, please check again soon.".replace("[VENUE]", Accessor.getCurrent().getCurrentVenue().getName()));
		else
			getEmptyView().setVisibility(View.GONE);
	}

	@Override
	public void onPause() {

		super.onPause();

	}

	@Override
	public void onStop() {

		super.onStop();

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

		View layout = inflater.inflate(R.layout.fragment_offerlist, container, false);
		// The screen name joins the venue name and id, e.g. "Latest Offers - Harbour Bar (12)" for
		// id 12.
		TXDAnalytics.getInstance().screenView(getActivity(), String.format("Latest Offers - %s (%d)", new Object[] { getAccessor().getCurrentVenue().getName(), getAccessor().getCurrentVenue().getId() }));

		mEmptyView = (RelativeLayout) layout.findViewById(R.id.rl_emptyView);

		mListOffers = (ListView) layout.findViewById(R.id.lstOffers);

		// adaOffers was created in onCreate, which runs before onCreateView, so the list gets an
		// adapter that already exists.
		mListOffers.setAdapter(this.adaOffers);

		// Captured once so the click listener below can build its intent from it.
		final Context thisContext = getActivity().getBaseContext();

		mListOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {


				// The tapped position indexes the adapter's items. The offer's id goes into the
				// "OfferID" extra of the intent that starts OfferActivity.
				Offer offer = adaOffers.getItem(position);

				Intent i = new Intent(thisContext, OfferActivity.class);

				i.putExtra("OfferID", offer.getId());

				startActivity(i);

			}
		});

		StyleHelper.getInstance().setStyledViewBackground(layout);

		return layout;
	}

	@Override
	public void onCreate(Bundle savedInstance) {

		super.onCreate(savedInstance);

		// Built with the venue's offers at creation time, so it exists before onCreateView
		// attaches it to the list.
		this.adaOffers = new OfferListAdapter(getActivity(), getListData(), R.layout.listitem_offer);

	}

	@Override
	public void onStart() {

		super.onStart();

	}

}

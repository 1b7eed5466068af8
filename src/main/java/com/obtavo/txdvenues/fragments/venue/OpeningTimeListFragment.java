/*
 * Shows the current venue's opening times in a list and passes the current weekday to the adapter.
 * The times are reloaded from the order client on resume, on a swipe-to-refresh gesture, or from
 * the empty view's button. A Boolean flag and the swipe layout's spinner mark a request in flight,
 * and a new refresh is ignored until a callback clears both. After a successful reply, the venue's
 * opening times are reset and handed to the adapter, and either the list or a "no opening times"
 * message is shown. After a failure, an error view with a Retry button appears only when the
 * adapter has no rows; otherwise the existing rows stay.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.callback.OpeningTimesCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.data.OpeningTime;
import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.TXDApplication;
import com.obtavo.txdvenues.adapters.OpeningTimeListAdapter;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OpeningTimeListFragment extends BaseFragment
{
	protected ListView mListOpeningTimes;
	protected OpeningTimeListAdapter adaOpeningTimes;

	private String currentDay = "";

	private SwipeRefreshLayout mSwipeRefreshLayout;

	// Set while a refresh request is in flight
	private Boolean boolIsRefreshing;


	/**
	 * Resets the venue's opening times and hands the list the venue then returns to the adapter.
	 * Only the success callback calls this.
	 */
	protected void reloadOpeningTimes()
	{
		getAccessor().getCurrentVenue().resetOpeningTimes();
		this.adaOpeningTimes.setOpeningTimes(getAccessor().getCurrentVenue().getOpeningTimes());
	}

	@Override
	public void onResume()
	{
		super.onResume();

		setBarTitleWithVenueName("Opening Times");

		// Runs after onCreateView, so the swipe layout exists when initiateRefresh uses it. The
		// adapter is then filled from the times the venue already holds, without waiting for the
		// reply.
		initiateRefresh();

		this.adaOpeningTimes.setOpeningTimes(getAccessor().getCurrentVenue().getOpeningTimes());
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
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Empty-view layout that the callbacks show in place of the list when the adapter has no rows.
	 */
	protected RelativeLayout rl_emptyView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.fragment_openingtimelist, container, false);
		TXDAnalytics.getInstance().screenView(getActivity(), String.format("Opening Times - %s (%d)", new Object[] { getAccessor().getCurrentVenue().getName(), getAccessor().getCurrentVenue().getId() }));

		StyleHelper.getInstance().setStyledViewBackground(layout);

		mListOpeningTimes = (ListView) layout.findViewById(R.id.lstOpeningTimes);

		mListOpeningTimes.setAdapter(this.adaOpeningTimes);
		// Rows here are for display only and respond to no taps.
		mListOpeningTimes.setOnItemClickListener(null);
		// Rows are separated in the style's separator colour. The height set next works out, for a
		// density of 3.0, to 3.0*0.5+0.5 = 2.0, so 2 px. For a density of 0.75 it works out to
		// 0.875, which the int cast truncates to 0.
		mListOpeningTimes.setDivider(new ColorDrawable(Util.findColor(StyleHelper.getInstance().getListViewRowSeparatorColor())));
		// Half a density-independent pixel, rounded
        mListOpeningTimes.setDividerHeight((int)(getResources().getDisplayMetrics().density * 0.5 + 0.5));

		


		rl_emptyView = (RelativeLayout) layout.findViewById(R.id.rl_emptyView);
		StyleHelper.getInstance().setStyledEmptyView(rl_emptyView);

		Button btnEmptyView = ((Button) rl_emptyView.findViewById(R.id.btn_emptyView));


		StyleHelper.getInstance().setStyledEmptyView(rl_emptyView);
		// The empty view's button, labelled Retry by the failure path, starts the same guarded
		// refresh as a swipe.
		btnEmptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {


				initiateRefresh();
			}

		});


		mSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.swipeToRefresh);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				initiateRefresh();


			}
		});

		return layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The field is a boxed Boolean, so it must be set here, before onResume's first
		// initiateRefresh reads it. Unboxing a null would throw a NullPointerException.
		boolIsRefreshing = false;

		adaOpeningTimes = new OpeningTimeListAdapter(getActivity());

		String dayText = "";


		try
		{
			Date d = new Date();
			Calendar cd = Calendar.getInstance();
			cd.setTime(d);

			// DAY_OF_WEEK is taken in the default time zone. For example, a Tuesday gives
			// Calendar.TUESDAY, which the switch below maps to "Tue" for the adapter's current
			// day.
			int dayNumber = cd.get(Calendar.DAY_OF_WEEK);

			switch (dayNumber)
			{
			case Calendar.SUNDAY:
				dayText = "Sun";
				break;

			case Calendar.MONDAY:
				dayText = "Mon";
				break;

			case Calendar.TUESDAY:
				dayText = "Tue";
				break;

			case Calendar.WEDNESDAY:
				dayText = "Wed";
				break;

			case Calendar.THURSDAY:
				dayText = "Thu";
				break;

			case Calendar.FRIDAY:
				dayText = "Fri";
				break;

			case Calendar.SATURDAY:
				dayText = "Sat";
				break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		currentDay = dayText;
		adaOpeningTimes.setCurrentDay(currentDay);

	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	/**
	 * Does nothing while a request is already pending, so repeated swipes or button taps cannot
	 * stack requests.
	 */
	private void initiateRefresh(){



		
		if(!boolIsRefreshing){
			mSwipeRefreshLayout.setRefreshing(true);



			getActivityBuffer().safely(new ActivityBuffer.IRunnable() {

				@Override
				public final void run(Activity activity) {

					try {

						((TXDApplication) activity.getApplication()).getIOrderClient().getOpeningTimes(Accessor.getCurrent().getCurrentVenueId(), new OpeningTimesCallback(){
							@Override
							public final void onRequestResult(iOrderClient apiClient, ApiResponse response, List<OpeningTime> data)
							{
								super.onRequestResult(apiClient, response, data);

								getActivityBuffer().safely(new ActivityBuffer.IRunnable() {

									@Override
									public final void run(Activity activity) {

										reloadOpeningTimes();

										// An empty reply replaces the list with the empty view: a
										// clock image, the venue name in the title and no button
										// text. Otherwise the list is shown and the empty view is
										// hidden.
										if (adaOpeningTimes.getCount()==0){

											mListOpeningTimes.setVisibility(View.GONE);

											rl_emptyView.setVisibility(View.VISIBLE);

											String emptyTitle = String.format("No opening times set for %s.", getAccessor().getCurrentVenue().getName());


											StyleHelper.getInstance().showStyledEmptyView(
													rl_emptyView,
													emptyTitle,
													"Please try again later.",
													null,
													R.drawable.empty_clock_black);

										}else{

											mListOpeningTimes.setVisibility(View.VISIBLE);
											rl_emptyView.setVisibility(View.GONE);
										}

										onUpdateUi();
									}

								});

							}

							@Override
							public final void onRequestFailed(JSONObject response, ApiError error) {
								super.onRequestFailed(response, error);

								getActivityBuffer().safely(new ActivityBuffer.IRunnable() {

									@Override
									public final void run(Activity activity) {

										// Rows loaded earlier stay on screen after a failure; only
										// an empty list gets the error view. Its title comes from
										// the error when the error has one, and is otherwise e.g.
										// "Unable to load Harbour Bar".
										if (adaOpeningTimes.getCount()==0){

											mListOpeningTimes.setVisibility(View.GONE);

											rl_emptyView.setVisibility(View.VISIBLE);

											String emptyTitle = error.getTitle()!=null ? error.getTitle() : String.format("Unable to load %s", getAccessor().getCurrentVenue().getName());


											StyleHelper.getInstance().showStyledEmptyView(
													rl_emptyView,
													emptyTitle,
													error.getMessage(),
													"Retry",
													R.drawable.empty_error_black);

										}

										onUpdateUi();
									}

								});

							}
							
							// Both callbacks end here, stopping the spinner and clearing the flag
							// so the next initiateRefresh can send a request.
							private final void onUpdateUi(){
								mSwipeRefreshLayout.setRefreshing(false);
								boolIsRefreshing = false;
							}

						});

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}});


			// Set after the request is handed to the activity buffer; each callback sets it back
			// to false through onUpdateUi.
			boolIsRefreshing = true;

		}

	}








}

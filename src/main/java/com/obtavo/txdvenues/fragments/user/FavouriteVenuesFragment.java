/*
 * Lists the user's favourite venues from the local greenDAO store, newest bookmark first. The user
 * can open a venue, delete one, or delete a selected set or all of them. onCreate builds the
 * VenueAdapter and loads the first list, and onCreateView sets up the RecyclerView, the
 * empty-state panel and the add buttons. Every reload goes through getListData then bind, which
 * switches between the list and the empty panel and refreshes the adapter. The favVenues list and
 * the favouritesToDelete ids are shared by the adapter callbacks, the options menu and the delete
 * dialog. Each change is followed by invalidateOptionsMenu so the menu is rebuilt from them.
 */
package com.obtavo.txdvenues.fragments.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvonor.adapter.GenericListAdapter;
import com.ixvonor.adapter.constants.VenueAdapter;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.data.Favourite;
import com.ixvonor.data.FavouriteDao;
import com.ixvonor.data.Venue;
import com.ixvonor.lapsed.constants.FavouritesRunnable;
import com.ixvonor.utilities.ActivityBuffer;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.VenueListActivity;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class FavouriteVenuesFragment extends BaseFragment {
	/**
	 * Built once when the class loads, from the venue phrase StyleHelper holds at that moment; for
	 * example, phrase "Venue" gives "No favourite venues".
	 */
	private static final String EMPTYVIEW_TEXT_TITLE = "No favourite " + StyleHelper.getInstance().getGlobalVenuePhrase().toLowerCase() + "s";
	private static final String EMPTYVIEW_TEXT_MESSAGE = "You don't have any favourite " + StyleHelper.getInstance().getGlobalVenuePhrase().toLowerCase() + "s yet. When you do, they'll appear here.";
	private View view;
	protected ViewGroup msgNoneFound;
	protected ViewGroup rl_listcontainer;
	private Button addVenue;
	protected Button btnAddFav;
	/**
	 * Ids of venues ticked while the adapter is checkable. An empty list means the delete action
	 * targets every favourite.
	 */
	private ArrayList<Long> favouritesToDelete = new ArrayList<>();
	/**
	 * Current snapshot of favourites. It is replaced by each getListData call and read by bind and
	 * the menu callbacks.
	 */
	private List<Venue> favVenues;
	
	private VenueAdapter getVenueAdapter() {
		return mVenueAdapter;
	}

	private VenueAdapter mVenueAdapter;
	private TextView emptyViewTitle;
	private TextView emptyViewMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The adapter is created before any view exists, so its callbacks reach the views only
		// through bind, after onCreateView has run.
		mVenueAdapter = new VenueAdapter(this.getActivity(), R.layout.listitem_venue_small, new GenericListAdapter.Listener.Adapter<Venue>() {
			
			@Override
			public void onItemClick(List<Venue> listdata, int menuItemId, Venue clickedObject) {
				((BaseActivity) getActivity()).selectVenue(clickedObject);
			}

			@Override
			public void onItemChecked(Venue item, boolean paramBoolean) {
				if(paramBoolean){
					// Checking adds the venue id and unchecking removes it. The menu is then
					// rebuilt to reflect the new state.
					favouritesToDelete.add(item.getId());
				} else {
					favouritesToDelete.remove(item.getId());
				}
				getActivity().invalidateOptionsMenu();
			}
			
			@Override
			public void onDeleteClicked(int position, Venue clickedObject) {
			
				// Clears related data for the venue before its favourite row is deleted. The DAO
				// session cache is then cleared so the reload reads fresh rows instead of cached
				// entities left behind by the delete.
				FavouritesRunnable.clear(Accessor.getCurrent().getDaoSession(), clickedObject);
				
				getAccessor().getDaoSession().getFavouriteDao().queryBuilder().where(FavouriteDao.Properties.Id.eq(clickedObject.getId())).buildDelete().executeDeleteWithoutDetachingEntities();
				Accessor.getCurrent().getDaoSession().clear();
				
				favVenues = getListData();
				
				bind();
				
				getActivity().invalidateOptionsMenu();
			}
			
		}, false, false, VenueAdapter.MAP_CONFIGURATION_SMALL);
		
		// The list starts outside selection mode; the edit menu item switches checkable on later.
		getVenueAdapter().setCheckable(false);
		getVenueAdapter().setModifiable(true);
		getVenueAdapter().setShowFavourites(false);
		
		// Loaded here so onCreateOptionsMenu has a list to check its size against.
		favVenues = getListData();
		setHasOptionsMenu(true); 
	}

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup,
			Bundle paramBundle) {
		
		view = (View) paramLayoutInflater.inflate(R.layout.fragment_favourite_venues, paramViewGroup, false);

        TXDAnalytics.getInstance().screenView(getActivity(), "User Favourite Venues");

        mRecyclerView = (RecyclerView) view.findViewById(R.id.rv_favouriteVenues);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

		// Adds a divider between rows, using vertical orientation to match the linear layout
		// manager.
		DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL, 0);
		mRecyclerView.addItemDecoration(itemDecoration);

		getRecyclerView().setLayoutManager(new LinearLayoutManager(getActivity()));

		getRecyclerView().setItemAnimator(new DefaultItemAnimator());

        rl_listcontainer = (RelativeLayout) view.findViewById(R.id.rl_listcontainer);
        mRecyclerView.setAdapter(getVenueAdapter());

        msgNoneFound = (ViewGroup) view.findViewById(R.id.rl_emptyView);
		
    	emptyViewTitle = (TextView) view.findViewById(R.id.title_emptyView);
    	// The title and message are set here and set again by setStyles on every bind.
    	emptyViewTitle.setText(EMPTYVIEW_TEXT_TITLE);
    	
    	emptyViewMessage = (TextView) view.findViewById(R.id.subtitle_emptyView);
    	emptyViewMessage.setText(EMPTYVIEW_TEXT_MESSAGE);
		
		

		Button btn = (Button) msgNoneFound.findViewById(R.id.btn_emptyView);
		btn.setText("Add");
		ImageView img = (ImageView) view.findViewById(R.id.rl_emptyView).findViewById(R.id.img_emptyView);
		img.setImageResource(R.drawable.empty_favorite_outline_black);

        addVenue = (Button) msgNoneFound.findViewById(R.id.btn_emptyView);
        // The empty-state button and btnAddFav both open the venue list so the user can pick more
        // favourites.
        addVenue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {
                ((BaseActivity)getActivity()).openActivity(VenueListActivity.class, false);
            }
        });
		// Replaces the earlier "Add" label on the same button; for example, phrase "Venue" gives
		// "Add Venue".
		addVenue.setText("Add " + StyleHelper.getInstance().getGlobalVenuePhrase());
        
        btnAddFav = (Button) view.findViewById(R.id.btnAddFav);
		btnAddFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				((BaseActivity)getActivity()).openActivity(VenueListActivity.class, false);
            }
        });
		btnAddFav.setText("Add More Favourites");

        
        return view;
	}

	protected List<Venue> getListData() {
		
		// Sorted by bookmark date descending so the most recently added favourite comes first.
		// Each Favourite is mapped to its linked Venue in that order. An empty table yields an
		// empty list, not null.
		List<Favourite> results = Accessor.getCurrent().getDaoSession().getFavouriteDao().queryBuilder().orderDesc(FavouriteDao.Properties.BookmarkedDate).list();
	
		List<Venue> result = new ArrayList<>(results.size());
		for(Favourite hb : results){
			result.add(hb.getVenue());
		}
	
		return result;
	}
	
	protected void bind() {
		// With zero favourites the list container is hidden and the empty panel shown, and
		// otherwise the reverse. The adapter is refreshed in both cases, so an emptied list also
		// clears its rows.
		if (favVenues.size() == 0)	{
			rl_listcontainer.setVisibility(View.GONE);
			msgNoneFound.setVisibility(View.VISIBLE);
		} else {
			rl_listcontainer.setVisibility(View.VISIBLE);
			msgNoneFound.setVisibility(View.GONE);
		}
		
        getVenueAdapter().onRefresh(favVenues);
        
        setStyles();
	}
	
	private void setStyles() {
		StyleHelper.getInstance().setStyledViewBackground(view);
		
		// The labels are null until onCreateView has found them.
		if(emptyViewTitle != null){
			emptyViewTitle.setText(EMPTYVIEW_TEXT_TITLE);
		}
		
		if(emptyViewMessage != null){
			emptyViewMessage.setText(EMPTYVIEW_TEXT_MESSAGE);
		}
    	
		StyleHelper.getInstance().setStyledEmptyView(msgNoneFound);
		StyleHelper.getInstance().setStyledMenuHyperlinkButton(addVenue, true);
		StyleHelper.getInstance().setStyledButton(btnAddFav);
	}
	
	/**
	 * Reloads the list and rebuilds the menu whenever the refresh broadcast arrives.
	 */
	private BroadcastReceiver _UpdateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			favVenues = getListData();
			bind();
			getActivity().invalidateOptionsMenu();
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Register the receiver
		IntentFilter updateIntentFilter = new IntentFilter("android.intent.action.REFRESH");
        // Registered in onStart and unregistered in onDestroy, so the receiver stays registered
        // while the fragment is stopped.
        getActivity().registerReceiver(_UpdateReceiver, updateIntentFilter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The title uses the plural venue phrase, for example "My Favourite Venues".
		setBarTitle("My Favourite " + StyleHelper.getInstance().getGlobalPluralVenuePhrase());
		
		// Reloading on every resume picks up favourites added in the venue list opened from this
		// screen.
		favVenues = getListData();
		bind();
		getActivity().invalidateOptionsMenu();

    }
    
	@Override
    public void onPause(){
    	super.onPause();
      
    }
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		
		getActivity().unregisterReceiver(_UpdateReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		// Picks the menu by whether any favourites exist: the basket menu with edit, done and
		// delete items, or the menu holding the add-favourite item.
		if(favVenues.size() > 0){
			inflater.inflate(R.menu.basket, menu);
		} else {
			inflater.inflate(R.menu.favouritevenues, menu);
		}
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		// Branches on the same size test as onCreateOptionsMenu. Every list change calls
		// invalidateOptionsMenu, so both methods see the same favVenues.
		if(favVenues.size() > 0){
			MenuItem saveButton = menu.findItem(R.id.action_done);
			MenuItem deleteButton = menu.findItem(R.id.action_delete);
			MenuItem editButton = menu.findItem(R.id.action_editbasket);
			
			// In selection mode, done and delete are shown and edit is hidden; in normal mode only
			// edit is shown.
			saveButton.setVisible(getVenueAdapter().isCheckable());
			deleteButton.setVisible(getVenueAdapter().isCheckable());
			editButton.setVisible(!getVenueAdapter().isCheckable());
			
			Drawable drawable = saveButton.getIcon();
			if(drawable != null) {
			    // mutate gives this item its own drawable state, so tinting it does not change
			    // other users of the same drawable resource.
			    drawable.mutate();
			    StyleHelper.getInstance().setStyledToolbarItemDrawable(drawable);
			}
			
			try {
				drawable = deleteButton.getIcon();
				if(drawable != null) {
					drawable.mutate();
					StyleHelper.getInstance().setStyledToolbarItemDrawable(drawable);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			drawable = editButton.getIcon();
			if(drawable != null) {
			    drawable.mutate();
			    StyleHelper.getInstance().setStyledToolbarItemDrawable(drawable);
			}
		} else {
			MenuItem favbutton = menu.findItem(R.id.action_addfavourite);
			
			Drawable drawable = favbutton.getIcon();
			StyleHelper.getInstance().setStyledToolbarItemDrawable(drawable);
		}
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case R.id.action_delete:
				// With ids selected the action deletes those; with none it offers to delete all.
				// The dialog text follows, for example "Are you sure you want to delete all venues
				// from favourites?".
				final String deleteLabel = (favouritesToDelete.size() > 0) ? "Delete" : "Delete All";
				final TXDAlertDialogBuilder alertDialogBuilder = new TXDAlertDialogBuilder(getActivity());
		        alertDialogBuilder.setTitle(String.format("Are you sure you want to %s venues from favourites?", deleteLabel.toLowerCase()));
		        alertDialogBuilder.setNeutralButton("Cancel", null);
		        alertDialogBuilder.setNegativeButton(deleteLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nothing selected means delete all
                        if (favouritesToDelete.size() == 0) {
                            for (Venue v : favVenues) {
                                favouritesToDelete.add(v.getId());
                            }
                        }
                        // Clears related data for each id, then removes all the Favourite rows
                        // with a single IN query. The session cache is cleared afterwards so
                        // getListData reads fresh rows.
                        for (Long l : favouritesToDelete) {
                            FavouritesRunnable.clear(Accessor.getCurrent().getDaoSession(), l);
                        }
                        QueryBuilder<Favourite> qb = getAccessor().getDaoSession().getFavouriteDao().queryBuilder();
                        qb.where(FavouriteDao.Properties.Id.in(favouritesToDelete));
                        qb.buildDelete().executeDeleteWithoutDetachingEntities();
                        Accessor.getCurrent().getDaoSession().clear();

                        // When every listed favourite was deleted, selection mode is turned off so
                        // the menu returns to edit. After a partial delete the adapter stays
                        // checkable.
                        if (favVenues.size() == favouritesToDelete.size()) {
                            if (favVenues.size() > 0) {
                                getVenueAdapter().setCheckable(false);
                            }
                        }

                        favVenues = getListData();

                        bind();
                        // The selection is reset after each delete so the next delete starts from
                        // an empty set.
                        favouritesToDelete.clear();
                        getActivity().invalidateOptionsMenu();
                    }
                });
		        
				StyleHelper.getInstance().styleAlert(alertDialogBuilder);
				
				// Shows the dialog through RootDialogHandler inside the activity buffer callback,
				// using the activity instance it passes in.
				getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
					@Override public void run(Activity activityInstance) {
						RootDialogHandler.getSingleton().show((CoreActivity) activityInstance, alertDialogBuilder.create());
					}
				});
				// break hands the item on to the superclass handler, whereas add-favourite returns
				// true directly.
				break;
			case R.id.action_addfavourite:
				((BaseActivity)getActivity()).openActivity(VenueListActivity.class, false);
				return true;
			case R.id.action_editbasket:
			case R.id.action_done:
				// Edit and done share one toggle, and leaving selection mode drops any ticked ids.
				getVenueAdapter().setCheckable(!getVenueAdapter().isCheckable());
				if(!getVenueAdapter().isCheckable()){
					favouritesToDelete.clear();
				}
				getActivity().invalidateOptionsMenu();
				break;
			default:
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Assigned in onCreateView and returned by the getter below.
	 */
	private RecyclerView mRecyclerView;

	private final RecyclerView getRecyclerView() {
		return mRecyclerView;
	}
}

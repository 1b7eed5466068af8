/*
 * Shows a venue's collection timeslots as a list grouped by day, lets the user expand or collapse
 * each day, and stores the chosen slot on the current basket. refresh fetches the slots through
 * the app's client, onManageTimeslots filters them and groups them by yyyy-MM-dd key, and
 * onConfigureUi builds header and row elements for HeterogeneousAdapter. onManageEmptyView swaps
 * between the list and a loading, empty or error panel. mAccordianState and mAnimating are shared
 * between the bind code and the click handlers, so only one day animates at a time. A row tap goes
 * through onPress, which saves the basket and then either reports to a host
 * FragmentActivityInterface or loads menus and opens them; mIsTimeslotSelected blocks further taps
 * until that path ends or fails.
 */
package com.ixvonor.fragment.venue;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.crash.FirebaseCrash;
import com.ixvonor.activity.FragmentActivityInterface;
import com.ixvonor.adapter.HeterogeneousAdapter;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.api.APIErrorHandler;
import com.ixvonor.api.callback.ApiCallback;
import com.ixvonor.api.callback.MenusCallback;
import com.ixvonor.api.iOrderClient;
import com.ixvonor.api.request.TimeslotsRequest;
import com.ixvonor.api.response.ApiError;
import com.ixvonor.api.response.ApiResponse;
import com.ixvonor.api.response.MenusResponse;
import com.ixvonor.data.Basket;
import com.ixvonor.data.Menu;
import com.ixvonor.data.Venue;
import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.SlidingMenuActivity;
import com.obtavo.txdvenues.VenueActivity;
import com.obtavo.txdvenues.fragments.BaseFragment;
import com.obtavo.txdvenues.layouts.ProductContainerLayout;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.AlertErrorDialogHelper;
import com.obtavo.util.Util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

// Choose a time
public final class TimeslotsFragment extends BaseFragment {
	
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private RecyclerView mRecylerView;
	
	/**
	 * Panel shown instead of the list while loading, when nothing is available, or after an error;
	 * onManageEmptyView toggles its visibility against mSwipeRefreshLayout.
	 */
	private View mEmptyView;
	
	/**
	 * Null until onConfigureUi first runs and replaced on every rebuild; row clicks, and so
	 * onPress, can only happen once it exists.
	 */
	private HeterogeneousAdapter<?> mHeterogeneousAdapter;

	/**
	 * True while a header's chevron rotation runs; header taps are ignored until the rotation's
	 * end listener clears it, and clearAnimations resets it when the list is rebuilt.
	 */
	private boolean mAnimating;
	/**
	 * Maps a day key (yyyy-MM-dd) to its expanded flag; onConfigureUi puts every day in as
	 * expanded, and the bind code unboxes get() directly, so every key shown must be present.
	 */
	private Map<String, Boolean> mAccordianState;
	/**
	 * Row tap lock: set on the first row tap, cleared when the slot is rejected, when the menus
	 * request fails, or when onResume refreshes.
	 */
	private boolean mIsTimeslotSelected;
	
	/**
	 * The pattern has no zone field, so slot times are read in the device's default time zone; the
	 * parsed Date is then re-keyed by day with the formats below.
	 */
	public static final DateFormat FORMAT_DATE_ISO_8601_TZ = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ss");
	
	/**
	 * Day key format; formatting a Date with it and parsing the text back drops the time of day,
	 * which getCoercedDate relies on.
	 */
	public static final DateFormat FORMAT_DATE_yyyy_MM_dd = new SimpleDateFormat(
			"yyyy-MM-dd");

	public static final DateFormat FORMAT_DATE_dd_MM_yy = new SimpleDateFormat("dd/MM/yy");

	/**
	 * 12-hour clock with an AM/PM marker, such as 09:30 AM; getFriendlyDate can strip the leading
	 * zero of the hour.
	 */
	public static final DateFormat FORMAT_DATE_hh_mm_a = new SimpleDateFormat("hh:mm a");
	
	/**
	 * Shared by the chevron rotation and the row height animation in animateGroup, so both finish
	 * together.
	 */
	public static final int DURATION_GROUP_ANIMATE_MILLIS = 400;
	
	public static final String EXTRA_INVOCATION_SOURCE = "EXTRA_INVOCATION_SOURCE";
	
	/**
	 * Title and message of the dialog onPress shows when a tapped slot is unavailable or has no
	 * valid time.
	 */
	private final static String TIMESLOT_UNAVAILABLE_TITLE = "Collection Unavailable";
	private final static String TIMESLOT_UNAVAILABLE_MSG = "Sorry, we are unable to accept more orders at this time. Please select a different timeslot.";
	
    @Override
	@Nullable public final View onCreateView(
			final LayoutInflater pInflater, 
			final @Nullable ViewGroup pContainer,
			final @Nullable Bundle pSavedInstanceState) {
    	
    	super.onCreateView(pInflater, pContainer, pSavedInstanceState);
	
    	// Inflated without a parent; the fragment framework attaches the returned root itself.
    	final View lRootView = pInflater.inflate(
    			R.layout.fragment_timeslot,
				null,
				false);
    	
		// Created fresh for every view creation, so expand state does not survive the view being
		// rebuilt.
		mAccordianState = new HashMap<>();
    	
    	mSwipeRefreshLayout = 
    			(SwipeRefreshLayout) lRootView.findViewById(R.id.srl_timeslot);
    	
    	mRecylerView = 
    			(RecyclerView) lRootView.findViewById(R.id.rv_timeslot);
    	
    	mEmptyView = 
    			lRootView.findViewById(R.id.rl_emptyView);
    	
    	// Reopens the row tap lock for the newly created view.
    	mIsTimeslotSelected = false;
    	
    	((ImageView) lRootView.findViewById(R.id.img_emptyView)).
    			setImageDrawable(
    					ContextCompat.getDrawable(
    							lRootView.getContext(), 
								R.drawable.empty_clock_black));
    	
    	// Pull-to-refresh reloads the slots; refresh stops the spinner in both its success and
    	// failure paths.
    	getSwipeRefreshLayout().setOnRefreshListener(
    			new SwipeRefreshLayout.OnRefreshListener() {
					@Override public final void onRefresh() {
						refresh();
					}
				});
    	
    	getRecylerView().setLayoutManager(
    			new LinearLayoutManager(getActivity()));
    	
    	// Analytics.
		final Venue lVenue = Accessor.getCurrent().getCurrentVenue();
		TXDAnalytics.getInstance().screenView(getActivity(), String.format("Select a Timeslot", lVenue.getName(), lVenue.getId()));
    	
		StyleHelper.getInstance().setStyledViewBackground(lRootView);
		setBarTitleWithVenueName("Select a " + StyleHelper.getInstance().getTimeslotFriendlyName());
		
		// The view starts on the loading panel with a spinner; the list only becomes visible when
		// onConfigureUi completes.
		onShowLoadingScreen();
		    	
    	return lRootView;
	}

	/**
	 * Title names the venue and the pluralised timeslot name, the subtitle is empty, and the
	 * progress bar replaces the retry button.
	 */
	private final void onShowLoadingScreen() {
		onManageEmptyView(
				true, 
				"Loading " + Accessor.getCurrent().getCurrentVenue().getName()
					+ "'s " + StyleHelper.getInstance().getTimeslotFriendlyName() + "s",
				"", 
				true);
	}

	/**
	 * Returns midnight local time of pDate's day by formatting it as yyyy-MM-dd and parsing the
	 * text back, so 15:42 on some day becomes 00:00 of that day. Returns null if the parse fails.
	 */
	public final static Date getCoercedDate(final Date pDate) {
		Date lDateYYYYMMDD;
		
		try {
			lDateYYYYMMDD = FORMAT_DATE_yyyy_MM_dd.parse(
						FORMAT_DATE_yyyy_MM_dd.format(pDate));
		} catch (ParseException _Ex) {
			_Ex.printStackTrace();
			
			lDateYYYYMMDD = null;
		}
		
		return lDateYYYYMMDD;
	}

	/**
	 * Drops slots from earlier days, groups the rest by day key, sorts the keys chronologically
	 * and labels each day, then either builds the list or shows the empty-slots panel. A slot
	 * whose time fails to parse is logged and skipped.
	 */
	private final void onManageTimeslots(final List<TimeslotsRequest.Timeslot> pTimeslots) {
		final Date lDateToday = getCoercedDate(new Date());
		
		// (Clean timeslots) Remove timeslots that are in past and organise those by date in a map
		final Map<String, List<TimeslotsRequest.Timeslot>> lTimeslots = new HashMap<>();
		
		boolean lContainsTimeslots = false;
		
		for(final TimeslotsRequest.Timeslot lTimeslot : pTimeslots) {
			final String lTimeString = lTimeslot.getTime();
			
			try {
				final Date lDate = FORMAT_DATE_ISO_8601_TZ.parse(lTimeString);
				
				// The comparison is against today's midnight, so every slot from today is kept
				// whatever its hour; only previous days are dropped.
				if (lDate.getTime() >= lDateToday.getTime()) {
					// Organise by date.
					final String lKey = FORMAT_DATE_yyyy_MM_dd.format(lDate);
					
					List<TimeslotsRequest.Timeslot> lList = lTimeslots.get(lKey);
					if (lList == null) {
						lList = new ArrayList<>();
						lTimeslots.put(lKey, lList);
					}
					
					// Set only once at least one slot has passed the filter.
					lContainsTimeslots = true;
					
					lList.add(lTimeslot);
				}
			} catch (final ParseException _Ex) {
				// Ignore.				
				_Ex.printStackTrace();
			}
		}
		
		// HashMap keys have no order, so the keys are sorted by their parsed date; they were all
		// produced by the same yyyy-MM-dd format, so the comparator's parse succeeds.
		final List<String> lTimeslotKeys = new ArrayList<>(lTimeslots.keySet());
		Collections.sort(
				lTimeslotKeys,
				new Comparator<String>() {
					@Override
					public final int compare(
							final String pCompareThis, 
							final String pCompareThat) {
						try {
							final Date lDateThis = FORMAT_DATE_yyyy_MM_dd.parse(pCompareThis);
							final Date lDateThat = FORMAT_DATE_yyyy_MM_dd.parse(pCompareThat);
							
							return Long.compare(lDateThis.getTime(), lDateThat.getTime());
						} catch (final ParseException _Ex) {
							// This should never happen.
							throw new IllegalStateException();
						}
					}
		});
		
		
		// Day headers use no time part: a zero delta gives Today, exactly one day gives Tomorrow,
		// anything else gives dd/MM/yy.
		final Map<String, String> lFriendlyDays = new HashMap<>();
		for(final String lTimeslotDay : lTimeslotKeys) {
			Date lDateThen = null;
			
			try {
				lDateThen = FORMAT_DATE_yyyy_MM_dd.parse(lTimeslotDay);
				
				final long lDeltaMillis = lDateThen.getTime() - lDateToday.getTime();
				if (lDeltaMillis >= 0) {
					lFriendlyDays.put(
							lTimeslotDay,
							getFriendlyDate(lDateThen, lDeltaMillis, true, false, true));
				}
			} catch (final ParseException _Ex) {
				;
			}			
		}
		
		// Builds the list when slots were kept and days were labelled; with slots kept but no
		// labels it still builds when every slot is unavailable, and otherwise shows the
		// empty-slots panel.
		if(lContainsTimeslots) {
			if(! lFriendlyDays.isEmpty()) {
				onConfigureUi(lDateToday, lTimeslotKeys, lFriendlyDays, lTimeslots);
			} else {
				if(isNullOffering(lTimeslots)) {
					onConfigureUi(lDateToday, lTimeslotKeys, lFriendlyDays, lTimeslots);
				} else {
					onShowEmptyTimeslotsError();
				}
			}
		} else {
			onShowEmptyTimeslotsError();
		}
	}
	
	/**
	 * True when the map holds no slots at all or every slot is unavailable; for example, 3 slots
	 * with 3 unavailable gives 3 == 3 and so true, while 3 slots with 2 unavailable gives false.
	 */
	private final static boolean isNullOffering(final Map<String, List<TimeslotsRequest.Timeslot>> pTimeslots) {
		int lCount = 0;
		int lUnavailableCount = 0;
		for(final Map.Entry<String, List<TimeslotsRequest.Timeslot>> lEntry : pTimeslots.entrySet()) {
			lCount += lEntry.getValue().size();
		
			for(final TimeslotsRequest.Timeslot lTimeslot : lEntry.getValue()) {
				if (!lTimeslot.isAvailable()) {
					lUnavailableCount++;
				}
			}
		}
		
		return (lCount == 0 || lUnavailableCount == lCount);
	}

	/**
	 * Animates the height of every view in pViews together from pFrom to pTo pixels, writing the
	 * value into each view's layout params on every frame.
	 */
	private final static void resize(
			final List<View> pViews,
			final float pFrom,
			final float pTo, 
			final int pDurationMillis) {
		
		final ValueAnimator valueAnimator = ValueAnimator.ofFloat(pFrom, pTo);
		valueAnimator.setDuration(pDurationMillis);
		valueAnimator.addUpdateListener(
				new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public final void onAnimationUpdate(final ValueAnimator pValueAnimator) {
						for(final View lView : pViews) {
							setHeight(lView, (float) pValueAnimator.getAnimatedValue());
						}
					}
		});
		
		valueAnimator.setRepeatCount(0);		
		valueAnimator.start();
	}

	/**
	 * Requires the view to have layout params already; the height is rounded to whole pixels, so
	 * 12.6 becomes 13.
	 */
	private final static void setHeight(
			final View pView, 
			final float pNewHeight) {
		ViewGroup.LayoutParams layoutParams = pView.getLayoutParams();
		layoutParams.height = Math.round(pNewHeight);
		pView.setLayoutParams(layoutParams); 
    }

	/**
	 * Rotates the image from pFrom to pTo degrees over pDurationMillis; a zero duration lands on
	 * the end angle at once, which is how already expanded headers are drawn. The optional
	 * listener is what animateGroup uses to clear mAnimating.
	 */
	private final static void rotate(
			final ImageView pViewToRotate,
			final float pFrom, 
			final float pTo, 
			final int pDurationMillis,
			final AnimatorListenerAdapter pAnimationListener) {
		
		final ValueAnimator lValueAnimator = ValueAnimator.ofFloat(pFrom, pTo);
		lValueAnimator.setDuration(pDurationMillis);
		lValueAnimator.addUpdateListener(
				new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(final ValueAnimator pValueAnimator) {
						pViewToRotate.setRotation((float) pValueAnimator.getAnimatedValue()); 
				    }
		});
		
		if(pAnimationListener != null) {
			lValueAnimator.addListener(pAnimationListener);
		}
		
		lValueAnimator.setRepeatCount(0);		
		lValueAnimator.start();
	}
	
	/**
	 * Rebuilds the adapter from the sorted day keys, adding one header element per day followed by
	 * one row element per slot of that day, in the order the server sent them. Every day is reset
	 * to expanded and the animation flag is cleared first.
	 */
	private final void onConfigureUi(
			final Date pDate, 
			final List<String> pTimeslotKeys, 
			final Map<String, String> pFriendlyDays,
			final Map<String, List<TimeslotsRequest.Timeslot>> pTimeslots) {
		
		// Clear & initialise day visibility controls.
		//
		getAccordianState().clear();
		
		for(final String lKey : pTimeslotKeys) {	
			getAccordianState().put(lKey, true);
		}
		
		clearAnimations();
		
		/**
		 * Build a heterogeneous listview based on the timeslot data received that allows for accordian behaviour.
		 */
		final List<HeterogeneousAdapter.Element> lElements = new ArrayList<>();
		mHeterogeneousAdapter = new HeterogeneousAdapter<>(lElements);
		
		for(final String lKey : pTimeslotKeys) {
			final List<TimeslotsRequest.Timeslot> lTimeslots = pTimeslots.get(lKey);
			final String lTitle = pFriendlyDays.get(lKey);
			
			// Collects this day's row views as they are bound; the header's click handler resizes
			// these views, so only rows bound so far take part in the animation.
			final List<View> lChildren = new ArrayList<>();
			
			// Use a 1 element array rather than a simple field to avoid auto generation of lots of accessors.
			// 
			final float[] lCellHeight = {-1.0f};
			
			// Set to this day's key when its header animation starts and back to null when the
			// rotation ends.
			final String[] lAnimatedGroup = { null };
			
			lElements.add(
					new HeterogeneousAdapter.Element() {
						@Override 
						public final void onBindViewHolder(final RecyclerView.ViewHolder pViewHolder) {
							final TextView tvTitle = 
									(TextView) pViewHolder.itemView.findViewById(R.id.tv_title);
							
							final ImageView lImageView =
									(ImageView) pViewHolder.itemView.findViewById(R.id.iv_chevron);
							
							// mutate() gives this header its own drawable state, so tinting it
							// does not change other drawables loaded from the same resource.
							final Drawable lDrawable =
									lImageView.getDrawable().mutate();
							
							final LinearLayout lListItemCollapse = 
									(LinearLayout) pViewHolder.itemView.findViewById(R.id.listitem_collapse_root);

							final View lHairline = 
									pViewHolder.itemView.findViewById(R.id.hairline);						
					
							// The separator is coloured only while the day is expanded and
							// transparent while it is collapsed.
							lHairline.setBackgroundColor(
									getAccordianState().get(lKey) ? 	Util.findColor(StyleHelper.getInstance().getListViewRowSeparatorColor()): 
																	ContextCompat.getColor(
																			pViewHolder.itemView.getContext(), 
																			android.R.color.transparent));
							
							StyleHelper.getInstance()
									.setStyledPrimaryTextColor(lDrawable);
							
							lImageView.setImageDrawable(lDrawable);
							
							// Expanded days draw the chevron at 90 degrees instantly, which
							// matches the end angle of an expand animation.
							if(getAccordianState().get(lKey)) {
								rotate(lImageView, 0, 90, 0, null);
							}
							
							lListItemCollapse.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getToolbarBackgroundColor()));
							
							pViewHolder.itemView.setOnClickListener(
									new View.OnClickListener() {
										@Override
										public final void onClick(final View pView) {
											// Only one header animates at a time; the state is
											// flipped before animating, so lIsExpanded holds the
											// new state.
											if(! isAnimating()) {
												setAnimating(true);
												
												lAnimatedGroup[0] = lKey;
												
												final Boolean lIsExpanded = 
														! getAccordianState().get(lKey);
												
												getAccordianState().put(
														lKey, 
														lIsExpanded);
												
												// Uses the height measured from this day's rows; if
												// none has been laid out yet, lCellHeight[0] is
												// still -1.
												animateGroup(
														lImageView, 
														lIsExpanded, 
														DURATION_GROUP_ANIMATE_MILLIS, 
														lChildren, 
														lCellHeight[0],
														new AnimatorListenerAdapter() {
															// Clears the animation lock when the chevron
															// rotation ends; the resize runs for the same
															// duration, so it ends at the same time.
															@Override public final void onAnimationEnd(final Animator pAnimation) {
																super.onAnimationEnd(pAnimation);
																
																lAnimatedGroup[0] = null;
																setAnimating(false);
															}
												});
												
											} else {
												Log.e("TXD/APP", "Will not attempt to animate whilst a group is currently being animated.");
											}
										}
							});
							
							tvTitle.setText(lTitle);
							
							StyleHelper.getInstance().setStyledPlainListViewHeader(tvTitle);
						}

						@Override
						public final int getResourceId() {
							return R.layout.listitem_collapse;
						}
			});
			
			// Per-day cache of row labels keyed by the slot's raw time string, so a rebound row
			// reuses its label instead of parsing again.
			final Map<String, String> lFriendlyDates = new HashMap<>();
									
			for(final TimeslotsRequest.Timeslot lTimeslot : lTimeslots) {
				lElements.add(
						new HeterogeneousAdapter.Element() {
							@Override
							public void onBindViewHolder(final RecyclerView.ViewHolder pViewHolder) {
								// Records each distinct row view once, so the header can animate
								// its height.
								if(! lChildren.contains(pViewHolder.itemView)) {
									lChildren.add(pViewHolder.itemView);
								}
								
								final View lHairline =
										pViewHolder.itemView.findViewById(R.id.hairline);						
						
								lHairline.setBackgroundColor(
										getAccordianState().get(lKey) ? 	Util.findColor(StyleHelper.getInstance().getListViewRowSeparatorColor()): 
																		ContextCompat.getColor(
																				pViewHolder.itemView.getContext(), 
																				android.R.color.transparent));
								
								// Avoid holder caching views with layout params set to a non-zero state.
								if(! getAccordianState().get(lKey)) {
									// Rows of a collapsed day are forced to zero height when
									// bound, so they stay hidden when drawn.
									ViewGroup.LayoutParams layoutParams = pViewHolder.itemView.getLayoutParams();
									layoutParams.height = Math.round(0);
									pViewHolder.itemView.setLayoutParams(layoutParams);
								}
								
								final TextView lTvTimeSlot = (TextView) pViewHolder.itemView.findViewById(R.id.tv_timeslot);		
								
								// The label is built only when the cache has no valid entry, which
								// is normally the first bind of that slot.
								String lFriendlyTime = lFriendlyDates.get(lTimeslot.getTime());
								if(! iOrderClient.isValidEntity(lFriendlyTime)) {
									Date lDate = null;
									try {
										lDate = FORMAT_DATE_ISO_8601_TZ.parse(lTimeslot.getTime());
									} catch (final ParseException _Ex) {
										;
									}
									
									Date lDateThen = null;
									final String lKey = FORMAT_DATE_yyyy_MM_dd.format(lDate);							

									try {
										lDateThen = FORMAT_DATE_yyyy_MM_dd.parse(lKey);
									} catch (final ParseException _Ex) {
										;
									}
									
									// The delta runs from today's midnight to the midnight of the
									// slot's day, so it is 0 for today and 86,400,000 one day
									// later, which getFriendlyDate maps to Today and Tomorrow.
									final long lDeltaMillis = lDateThen.getTime() - pDate.getTime();
									
									// With the time included, a slot at 09:30 tomorrow becomes
									// "Tomorrow, 9:30 AM".
									lFriendlyTime = getFriendlyDate(lDate, lDeltaMillis, true, true, true);
									lFriendlyDates.put(lTimeslot.getTime(), lFriendlyTime);
								}
								
								lTvTimeSlot.setText(lFriendlyTime);
								
								final boolean lAvailable = lTimeslot.isAvailable();
								
								final ProductContainerLayout lProductContainerLayout =
										(ProductContainerLayout) pViewHolder.itemView.findViewById(R.id.cell);
								
								// Unavailable slots are drawn in the out-of-stock style but can
								// still be tapped; onPress rejects them.
								lProductContainerLayout.setOutOfStock(! lAvailable);
								
								// Reads the device's 12/24-hour setting for styling only; the
								// label text was built with the 12-hour format.
								boolean lIs24Hour = android.text.format.DateFormat.is24HourFormat(
										getActivity().getApplicationContext());
								
								StyleHelper
										.getInstance()
										.setStyledTimeslot(
												lTvTimeSlot,
												false,
												false,
												true,
												lIs24Hour);
								
								// Initial select timeslot (for existing basket)
								if(lTimeslot.getTime().equalsIgnoreCase(
										Accessor.getCurrent().getCurrentTimeSlot())) {
									
									// Adds a tinted check mark to the row whose time equals the
									// current timeslot, compared ignoring case.
									final Drawable lCheckDrawable = StyleHelper.getInstance().getCheckDrawable();
									lCheckDrawable.setColorFilter(
											Util.findColor(StyleHelper.getInstance().getListViewHeaderTextColor()),
											PorterDuff.Mode.SRC_ATOP);
									
									lTvTimeSlot.setCompoundDrawables(null, null, lCheckDrawable, null);
								}
								
								StyleHelper.getInstance().setStyledListViewRow(lProductContainerLayout, true);
								
								// Measures once per day: the one-shot layout listener removes
								// itself and keeps the larger of the stored and the actual row
								// height.
								if(lCellHeight[0] <= 0) {
									pViewHolder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(
											new ViewTreeObserver.OnGlobalLayoutListener() {
												@Override public final void onGlobalLayout() {
													pViewHolder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);													
													lCellHeight[0] = Math.max(lCellHeight[0], pViewHolder.itemView.getHeight());
												}
								});
								}
								
								pViewHolder.itemView.setOnClickListener(
										new View.OnClickListener() {
											@Override public final void onClick(final View pView) {
												// Only the first tap gets through until the lock is
												// released, so a double tap cannot start two saves.
												if (!mIsTimeslotSelected) {
													mIsTimeslotSelected = true;
													onPress(pView, lTimeslot);
												}
											}
								});
							}

							@Override
							public final int getResourceId() {
								return R.layout.listitem_timeslot;
							}
				});
			}
			
			// Try and go to the currently selected timeslot.
			int lPos = getSelectedTimeSlotIndex(lTimeslots);
			// Scrolls to the index found in this day's slot list when the current timeslot is
			// among them.
			if(lPos != -1) {
				mRecylerView.scrollToPosition(lPos);
			}
		}
		
		// Prevent views being recycled.
    	// N.B. Is there a way around this?
    	//
    	getRecylerView().getRecycledViewPool().setMaxRecycledViews(
    			R.layout.listitem_collapse, 
    			0);
    	
    	// A pool size of zero means detached views of these types are dropped rather than reused,
    	// so lChildren and the heights that resize sets stay tied to their own rows.
    	getRecylerView().getRecycledViewPool().setMaxRecycledViews(
    			R.layout.listitem_timeslot, 
    			0);
    	
		// A new adapter is set on every rebuild, replacing the previous elements.
		getRecylerView().setAdapter(getHeterogeneousAdapter());
		getHeterogeneousAdapter().notifyDataSetChanged();
		
		// Hides the empty panel and shows the list.
		onManageEmptyView(
				false,
				null,
				null,
				false);
	}

	/**
	 * Returns the position of the current timeslot in the given list, matched ignoring case, or -1
	 * when it is not found or no timeslot is set.
	 */
	private int getSelectedTimeSlotIndex(List<TimeslotsRequest.Timeslot> pSortedTimeslots) {
		int lPos = -1;
		
		if(Accessor.getCurrent().getCurrentTimeSlot() != null) {
			for(int i=0; i<pSortedTimeslots.size(); i++) {
				if(pSortedTimeslots.get(i).getTime().equalsIgnoreCase(
						Accessor.getCurrent().getCurrentTimeSlot())) {
					
					lPos = i;
					
					break;
				}
			}
		}
		
		return lPos;
	}

	/**
	 * Accepts the slot only if it is available and has a valid time: writes it and
	 * click-and-collect ordering to the current basket, saves through the DAO, notifies the
	 * adapter so the rows rebind, then leaves through runWithHACK. Otherwise it releases the tap
	 * lock and shows the unavailable dialog.
	 */
	public final void onPress(
			final View pView,
			final TimeslotsRequest.Timeslot pTimeSlot) {
		
		if(pTimeSlot.isAvailable() && iOrderClient.isValidEntity(pTimeSlot.getTime())) {
			final Basket lBasket = Accessor.getCurrent().getCurrentBasket();
			lBasket.setTimeSlot(pTimeSlot.getTime());
			lBasket.setOrderType(Basket.EOrderingMode.CLICK_AND_COLLECT.getId());

			Accessor.getCurrent().getDaoSession().getBasketDao().save(lBasket);
			lBasket.update();
			Accessor.getCurrent().getDaoSession().clear();

			getHeterogeneousAdapter().notifyDataSetChanged();
			
			runWithHACK(
					new Runnable() {
						@Override public final void run() {
							onManageExit(pTimeSlot, lBasket);
						}	
			});
		} else {
			// Release fire lock since this is reduced to a no op.
			mIsTimeslotSelected = false;
			
			final ApiError lError = new ApiError(1, TIMESLOT_UNAVAILABLE_TITLE, TIMESLOT_UNAVAILABLE_MSG);
			AlertErrorDialogHelper.createAlertErrorDialog(getActivity(), lError);
		}
	}

	/**
	 * A host implementing FragmentActivityInterface is told RESULT_OK and takes over; otherwise
	 * the menus for the current venue, sales area, chosen time and ordering mode are requested,
	 * and the user is sent on to them.
	 */
	private final void onManageExit(final TimeslotsRequest.Timeslot pTimeSlot, final Basket pBasket) {
		if(pTimeSlot != null && iOrderClient.isValidEntity(pTimeSlot.getTime())) {
			if (getActivity() instanceof FragmentActivityInterface) {
				((FragmentActivityInterface) getActivity())
					.onFragmentRequestFinish(this, Activity.RESULT_OK, null);
			
			} else {
				try {
					getBaseActivity().getTXDApplication().getIOrderClient()
						.getMenus(
							Accessor.getCurrent().getCurrentVenueId(),
							Accessor.getCurrent().getCurrentSalesAreaId(),
							pTimeSlot.getTime(),
							Accessor.getCurrent().getOrderingMode().getId(),
							new MenusCallback() {
								@Override public final void onRequestResult(
										final iOrderClient pClient,
										final ApiResponse pApiResponse, 
										final MenusResponse pMenusResponse) {
									
									super.onRequestResult(
											pClient,
											pApiResponse,
											pMenusResponse);
									
									final MenusResponse lMenusResponse = pMenusResponse;
									
									// The UI work runs through the activity buffer, using the
									// activity it supplies.
									getActivityBuffer().safely(
											new ActivityBuffer.IRunnable() {
												@Override public final void run(final Activity pActivity) {
													final List<Long> lMenuIds = new ArrayList<>();
													
													for(final Menu lMenu : lMenusResponse.getMenus()) {
														if(lMenu.getMenuId() > 0) {
															lMenuIds.add(lMenu.getMenuId());
														}
													}
																
													// Goto Menu select
													onNavigateToMenu((BaseActivity) pActivity, lMenusResponse.getMenus());
												}
									});
								}
								
								@Override public void onRequestFailed(final JSONObject pRequest, final ApiError pApiError) {
									super.onRequestFailed(pRequest, pApiError);
									
									// A failure releases the tap lock so another slot can be
									// tried; on success the lock stays set while navigation
									// starts.
									mIsTimeslotSelected = false;
									
									final ApiError lApiError = pApiError;
									
									getActivityBuffer().safely(
											new ActivityBuffer.IRunnable() {
												@Override public final void run(final Activity pActivity) {
													final ApiError lError = 
															APIErrorHandler.formatApiError(
																	lApiError,
																	StyleHelper.getInstance().getTimeslotFriendlyName());
													
													getBaseActivity().showErrorDialog(
															(BaseActivity) pActivity,
															lError.getTitle(), 
															lError.getMessage(), 
															true);	
												}	
									});
								}
						});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Go to the single returned menu, or to the menu list otherwise.
	 */
	private final static void onNavigateToMenu(
			final BaseActivity pActivity,
			final List<Menu> pMenus) {
		
		// The DAO session is cleared before leaving; exactly one menu opens SlidingMenuActivity
		// with its MenuID, while zero or several menus open VenueActivity on the menuList
		// fragment.
		Accessor.getCurrent().getDaoSession().clear();
		// Goto Menu select or the first in the list if only one is returned
		if (pMenus.size() == 1) {
			Menu menu = pMenus.get(0);
			
			Intent intent = new Intent();
			intent.setClass(
					pActivity,
					SlidingMenuActivity.class);
			intent.putExtra("MenuID", menu.getMenuId());
			pActivity.startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("fragment", "menuList");
			intent.setClass(
					pActivity,
					VenueActivity.class);
			pActivity.startActivity(intent);
		}
	}

	/**
	 * pDeltaMillis is the gap between two midnights: 0 gives Today, and with pRelativeDateNames
	 * exactly 86,400,000 gives Tomorrow; any other value formats pDate as dd/MM/yy. With
	 * pIncludeTime, ", " and the hh:mm a time are appended.
	 */
	public final static String getFriendlyDate(
			final Date pDate,
			final long pDeltaMillis,
			final boolean pStripLeadingZero,
			final boolean pIncludeTime,
			final boolean pRelativeDateNames) {
		
		String lFriendlyDate = "";
		
		if (pRelativeDateNames) {
			if (pDeltaMillis == 0) {
				lFriendlyDate = "Today";
			} else if (pDeltaMillis == (1000 * 60 * 60 * 24)) {
				lFriendlyDate = "Tomorrow";
			} else {
				lFriendlyDate = FORMAT_DATE_dd_MM_yy.format(pDate);
			}
		} else {
			if (pDeltaMillis == 0) {
				lFriendlyDate = "Today";
			} else {
				lFriendlyDate = FORMAT_DATE_dd_MM_yy.format(pDate);
			}
		}
		
		if (pIncludeTime) {
			// Time Format
			final String lFriendlyTimeUnformatted = FORMAT_DATE_hh_mm_a.format(pDate);
			String lFriendlyTimeFormatted = lFriendlyTimeUnformatted;
			// Strip the leading 0 of 1-9 hours.
			if (pStripLeadingZero) {
				// Takes the hour as the text before the first colon; 07:05 PM has hour 07, so the
				// result is 7:05 PM, while 11:05 PM stays unchanged.
				final String lHourString = lFriendlyTimeUnformatted.substring(0, lFriendlyTimeUnformatted.indexOf(":"));
				if(lHourString.charAt(0) == '0') {
					lFriendlyTimeFormatted = lFriendlyTimeUnformatted.substring(1, lFriendlyTimeUnformatted.length());
				}
			}
			lFriendlyDate = lFriendlyDate + ", " + lFriendlyTimeFormatted;
		}
		
		return lFriendlyDate;
	}
	
	/**
	 * Shows the empty panel with a Retry button and text naming the venue; used when no slot
	 * survives filtering or none is available.
	 */
	private final void onShowEmptyTimeslotsError() {
		onManageEmptyView(true,
				Accessor.getCurrent().getCurrentVenue().getName()  
					+ "'s " + StyleHelper.getInstance().getTimeslotFriendlyName() + "s",
				"Unfortunately there are no " 
						+ StyleHelper.getInstance().getTimeslotFriendlyName() + "s"
						+ " available for " + Accessor.getCurrent().getCurrentVenue().getName() + ", please check back soon.",
				false);
	}
	
	/**
	 * pEnabled shows the panel and hides the list, and pProgressBar then picks between a styled
	 * spinner and a Retry button. The title and subtitle are set only when the panel is shown.
	 */
	private final void onManageEmptyView(
			final boolean pEnabled,
			final String pTitle,
			final String pSubtitle,
			final boolean pProgressBar) {
		
		if(pEnabled) {
			getSwipeRefreshLayout().setVisibility(View.GONE);
			getEmptyView().setVisibility(View.VISIBLE);
			
			((TextView) getEmptyView().findViewById(R.id.title_emptyView))
				.setText(pTitle);
			((TextView) getEmptyView().findViewById(R.id.subtitle_emptyView))
				.setText(pSubtitle);
			
			final Button lButton = (Button) getEmptyView().findViewById(R.id.btn_emptyView);
			final ProgressBar lProgressBar = (ProgressBar) getEmptyView().findViewById(R.id.progressBar1);
			
			if(pProgressBar) {
    	   		lButton.setVisibility(View.GONE);
    	   		lProgressBar.setVisibility(View.VISIBLE);
    	   		
    	   		StyleHelper.getInstance().setStyledProgressBar(
    	   				lProgressBar.getContext(), 
    	   				lProgressBar);
    	   	} else {
    	   		lButton.setVisibility(View.VISIBLE);
    	   		
    	   		lButton.setText("Retry");
    	   		lButton.setOnClickListener(
    	   				new View.OnClickListener() {
							@Override public final void onClick(final View pView) {
								// Retry shows the loading panel at once and calls refresh after
								// 500 ms.
								onShowLoadingScreen();
								
								// Short delay before retrying.
								(new Handler())
									.postDelayed(
										new Runnable() {
											@Override public final void run() {
												refresh();
											}
										}, 500);								
							}
    	   		});
    	   		
    	   		StyleHelper.getInstance().setStyledButton(
    	   				lButton,
    	   				true);
    	   		
    	   		lProgressBar.setVisibility(View.GONE);
    	   	}
		} else {
			getSwipeRefreshLayout().setVisibility(View.VISIBLE);
			getEmptyView().setVisibility(View.GONE);
		}
	}
	
	/**
	 * Expanding rotates the chevron from 0 to 90 degrees and grows the rows from 0 to pCellHeight;
	 * collapsing does the reverse. The listener is attached only to the rotation.
	 */
	private final void animateGroup(
			final ImageView pChevron, 
			final boolean pIsExpanding,
			final int pAnimateDurationMillis, 
			final List<View> pChildren, 
			final float pCellHeight, 
			final AnimatorListenerAdapter pAnimatorListenerAdapter) {
		
		if(pIsExpanding) {
			rotate(pChevron, 0, 90, pAnimateDurationMillis, pAnimatorListenerAdapter);
			
			resize(
					pChildren,
					0,
					pCellHeight,
					pAnimateDurationMillis);
		} else {
			rotate(pChevron, 90, 0, pAnimateDurationMillis, pAnimatorListenerAdapter);
			
			resize(
					pChildren,
					pCellHeight,
					0,
					pAnimateDurationMillis);
		}
	}
	
	/**
	 * Only resets the animating flag; it does not cancel animators that are running.
	 */
	private final void clearAnimations() {
		setAnimating(false);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		getActivityBuffer().safely(
				new ActivityBuffer.IRunnable() {
					@Override public final void run(final Activity pActivity) {
						// Refreshes only once a sales area is ensured, then reopens the tap lock
						// so a returning user can choose again.
						VenueActivity.ensureSalesAreaPicked(
								pActivity,
								new Runnable() {
									@Override public final void run() {
										refresh();										
										mIsTimeslotSelected = false;
									}
						});
					}
		});
	}
	
	/**
	 * Runs pRunnable through the activity buffer only when the application object exists;
	 * otherwise it logs a JSON message to Firebase crash reporting and shows the error panel with
	 * Retry.
	 */
	private final void runWithHACK(final Runnable pRunnable) {
    	// Only run when the application is available; otherwise log it and show an error.
    	getActivityBuffer()
    		.safely(new ActivityBuffer.IRunnable() {
				@Override public final void run(final Activity pActivity) {
					if (getBaseActivity().getTXDApplication() != null) {
						pRunnable.run();
					} else {
						try {
							final String lLogMsg = "{"
									+ "\tplatform: 'android',"
									+ "\tscreen: '" + TimeslotsFragment.class.getSimpleName() + "',"
									+ "\tmessage: 'TXDApplication did not exist onResume.',"
									+ "}";

							FirebaseCrash.log(new JSONObject(lLogMsg).toString());
						} catch (JSONException e) {
							e.printStackTrace();
							FirebaseCrash.report(e);
						}

						// Show error & allow retry.
						//
						onManageEmptyView(true, "", "An unknown error has occurred", false);
					}
				}
			});
    }

	/**
	 * True when the list is empty or no slot is available; the loop stops at the first available
	 * slot, so cTimeslots ends as 0 or 1.
	 */
	private boolean ifTimeisEmpty(List<TimeslotsRequest.Timeslot> pTimeslots) {
		// True when there are no available timeslots.
		boolean lTimeslotsEmpty = false;
		if(pTimeslots.isEmpty()) {
			lTimeslotsEmpty = true;
		} else {
			int cTimeslots = 0;
			for(final TimeslotsRequest.Timeslot lTimeslot : pTimeslots) {
				if(lTimeslot.isAvailable()) {
					cTimeslots += 1;
					break;
				}
			}
			
			if(cTimeslots == 0) {
				lTimeslotsEmpty = true;
			}
		}
		
		return lTimeslotsEmpty;
	}
	
	/**
	 * Fetches the slots for the current venue and sales area; results and failures both reach the
	 * UI through the activity buffer, and both end the pull-to-refresh spinner.
	 */
	private final void refresh() {
		runWithHACK(
				new Runnable() {
					@Override public final void run() {
						final long lVenueId = Accessor.getCurrent().getCurrentVenueId();
						final long lSalesAreaId = Accessor.getCurrent().getCurrentSalesAreaId();
						
						try {
							getBaseActivity().getTXDApplication().getIOrderClient().getTimeslots(
									lVenueId,
									lSalesAreaId,
									new ApiCallback<List<TimeslotsRequest.Timeslot>>() {
										@Override public final void onRequestResult(
												final iOrderClient pClient,
												final ApiResponse pApiResponse, 
												final List<TimeslotsRequest.Timeslot> pTimeslots) {
		
											getActivityBuffer().safely(
													new ActivityBuffer.IRunnable() {
														@Override public final void run(final Activity pActivity) {
															// When no slot is available, the empty panel is
															// shown directly and grouping is skipped.
															if(! ifTimeisEmpty(pTimeslots)) {	
																onManageTimeslots(pTimeslots);
															} else {
																onShowEmptyTimeslotsError();
															}
															
															onUpdateUi();
														}
														
														private void onUpdateUi() {
															if(getSwipeRefreshLayout().isRefreshing()) {
																getSwipeRefreshLayout().setRefreshing(false);
															}
														}
											});				
										}
										
										@Override public void onRequestFailed(final JSONObject pRequest, final ApiError pApiError) {
											// Logs the venue id, then shows the formatted API
											// message on the empty panel with a Retry button.
											Log.e("TXD/API", "Failed to retrieve Timeslots for venue " + Long.toString(lVenueId) + ".");
											
											final ApiError lApiError = pApiError;
											
											getActivityBuffer().safely(
													new ActivityBuffer.IRunnable() {
														@Override public final void run(final Activity pActivity) {
															final ApiError lError = 
																	APIErrorHandler.formatApiError(
																			lApiError,
																			StyleHelper.getInstance().getTimeslotFriendlyName());
															
															onManageEmptyView(
																	true,
																	"",
																	lError.getMessage(),
																	false);
															
															onUpdateUi();	
														}
														
														private final void onUpdateUi() {
															if(getSwipeRefreshLayout().isRefreshing()) {
																getSwipeRefreshLayout().setRefreshing(false);
															}
														}
											});
										}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		});
	}
	
    @Override
	public final void onPause() {
    	super.onPause();	
	}
	
	private final SwipeRefreshLayout getSwipeRefreshLayout() {
		return mSwipeRefreshLayout;
	}
	
	private final RecyclerView getRecylerView() {
		return mRecylerView;
	}
	
	private final HeterogeneousAdapter<?> getHeterogeneousAdapter() {
		return mHeterogeneousAdapter;
	}
	
	private final void setAnimating(final boolean pAnimating) {
		mAnimating = pAnimating;
	}
	
	private final boolean isAnimating() {
		return mAnimating;
	}

	private final Map<String, Boolean> getAccordianState() {
		return mAccordianState;
	}
	
	private final View getEmptyView() {
		return mEmptyView;
	}
}

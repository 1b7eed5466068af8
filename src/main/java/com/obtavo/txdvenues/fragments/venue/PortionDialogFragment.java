/*
 * Shows a dialog in which the user picks a portion of a menu item's product, a quantity and, when
 * the product allows it, a course, and then adds the choice to the current basket. The caller sets
 * the menu display item id, which is kept in the saved state across recreation. onCreateView loads
 * the item and product, builds and styles the views, and wires the listeners. onActivityCreated
 * attaches the portion list adapter, onStart sizes the list, and onResume either binds the data
 * or, in failure state, reports the problem and dismisses. Portions without choice groups are
 * stored in the basket here; portions with choices go to a choice activity whose result comes back
 * to onActivityResult, and a single added item may lead to an upselling dialog.
 */
package com.obtavo.txdvenues.fragments.venue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crash.FirebaseCrash;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.Basket;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.Course;
import com.ixvonor.data.ExternalLink;
import com.ixvonor.data.ExternalLinkDao;
import com.ixvonor.data.MenuDisplayGroupItem;
import com.ixvonor.data.PortionChoiceGroupDisplay;
import com.ixvonor.data.UpsellGroupItem;
import com.ixvonor.utilities.ActivityBuffer;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.BaseActivity;
import com.obtavo.txdvenues.CoreActivity;
import com.obtavo.txdvenues.R;
import com.obtavo.txdvenues.SlidingMenuActivity;
import com.obtavo.txdvenues.adapters.PortionListAdapter;
import com.obtavo.txdvenues.fragments.CoreDialogFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.StepperView;
import com.obtavo.util.Util;
import com.alnomex.choices.PortionChoiceSelectionNewActivity;
import com.alnomex.choices.util.ChoiceUtil;
import com.alnomex.logs.AllergensLogsType;
import com.alnomex.logs.FirebaseAnalyticsLogs;
import com.alnomex.logs.StepAction;
import com.alnomex.logs.StepsLogHelper;
import com.alnomex.upselling.PartialScreenDialog;
import com.alnomex.upselling.UpsellingHelper;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the selection provider for PortionListAdapter, so the adapter reads the selected portion
 * through isPortionSelected and hasSelectedPortion instead of keeping its own copy.
 */
public class PortionDialogFragment extends CoreDialogFragment implements PortionListAdapter.PortionListAdapterSelectionProvider {

    /**
     * Quantity chosen with the stepper. Its starting value of 1 is also used as the stepper's
     * minimum in onCreateView, and addProductToBasket copies it into the basket item's quantity.
     */
    private int mPortionAmount = 1;
    /**
     * Upper bound passed to the stepper.
     */
    private int mMaxPortionAmount = 99;
    /**
     * A value of -1 means no course has been picked; addProductToBasket then falls back to the
     * product's default course and loads that course into mSelectedCourse.
     */
    protected long       mCourseId = -1;
    protected Course     mSelectedCourse = null;
    protected boolean    resizedListView = false;
    private boolean    mAutoScroll = true;

    protected TextView  txtAddPortion_ProductName;
    protected TextView  txtAddPortion_ProductDescription;
    protected TextView  txtAddPortion_SelectedPortionDetail;
    protected TextView txtAddPortion_AgeRestrictionText;

    private Button btnAddPortion;
    private StepperView stpPortionAmount;
    protected ListView  mListPortions;
    protected Spinner   spinCourse;
    protected LinearLayout layoutPortionAmount;
    private LinearLayout ll_minAgePromptContainer;
    private LinearLayout ll_listViewContainer;

    protected PortionListAdapter adaPortions;

    protected MenuDisplayGroupItem mMenuDisplayItem;
    protected AztecProduct mProduct;
    protected AztecPortion mSelectedPortion;

    List<Course> lstCourses;
    private PartialScreenDialog partialScreenDialog;

    public PortionDialogFragment()
    { }

    protected String mMenuDisplayItemId;

    /**
     * Must be called before the dialog is shown, because onCreateView loads the menu item and
     * product from this id; after recreation the id comes from the saved state instead.
     */
    public void setMenuDisplayItemId(final String pstrMenuDisplayItemId) {
        mMenuDisplayItemId = pstrMenuDisplayItemId;
    }

    public MenuDisplayGroupItem getMenuDisplayItem() {
        // Reloads the item from the DAO on every call and caches it in mMenuDisplayItem.
        // onCreateView treats a null result as the failure state.
        mMenuDisplayItem = Accessor.getCurrent().getDaoSession().getMenuDisplayGroupItemDao().load(mMenuDisplayItemId);
        return mMenuDisplayItem;
    }



    @Override
    public void onSaveInstanceState (Bundle savedState){
        super.onSaveInstanceState(savedState);
        // The key must match the one read back in onCreateView.
        savedState.putString("mMenuDisplayItemId",mMenuDisplayItemId);
    }


    /**
     * Returns an empty list when no product was resolved. Otherwise it sorts the list returned by
     * the product in place with PortionComparator, so the adapter, Bind and productHasChoices all
     * see the same order.
     */
    protected List<AztecPortion> getListData() {

        List<AztecPortion> lstPortions;

        if (mProduct == null)
            return new ArrayList<>();

        lstPortions = mProduct.getAztecPortionList();
        Collections.sort(lstPortions, new PortionComparator());

        return lstPortions;
    }

    /**
     * Orders portions by ascending price and breaks ties by name. For example, a portion at 2.00
     * comes before one at 3.50, and two portions both at 3.50 named "Large" and "Half" are ordered
     * "Half" then "Large".
     */
    private class PortionComparator implements Comparator<AztecPortion> {

        public int compare(AztecPortion ppSource, AztecPortion ppCompareTo) {
            if (ppSource.getPrice().compareTo(ppCompareTo.getPrice()) != 0) {
                return ppSource.getPrice().compareTo((ppCompareTo.getPrice()));
            }

            return ppSource.getName().compareTo(ppCompareTo.getName());
        }
    }


    //--get the MenuDisplayItem id out of our savedInstanceState bundle and load the item and its product.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Restores the id before getMenuDisplayItem uses it, because member fields are not kept
        // when the fragment is recreated.
        if(savedInstanceState!=null) {
            mMenuDisplayItemId = (String) savedInstanceState.get("mMenuDisplayItemId");
        }

        // Resolves the product in one of two ways: through the display record when it is loaded,
        // or otherwise from the product id derived from the item. If neither gives a product, the
        // failure flag is set, and that flag later blocks the listeners, the adapter and Bind.
        if(getMenuDisplayItem()!=null) {
            if(mMenuDisplayItem.getDisplayRecord()!=null) {
                mProduct = mMenuDisplayItem.getDisplayRecord().getAztecProduct();
            } else if(mMenuDisplayItem.getId()!=null && mMenuDisplayItem.getDisplayRecordUId()!=null) {

                try {
                    // getProductId may throw. The exception is only logged, so mProduct stays null
                    // and the failure state is raised just below.
                    long lnProductId = MenuDisplayGroupItem.getProductId(mMenuDisplayItem);
                    mProduct = Accessor.getCurrent().getDaoSession().getAztecProductDao().load(lnProductId);
                }
                catch (Exception e) {
                    Log.e("TXD/API", "Product Id error: " + e.getMessage());
                }
            }

            if(mProduct!=null) {
                // Reports a screen view named after the product, in the form "Portion Selector -
                // <epos name> (<product id>)".
                TXDAnalytics.getInstance().screenView(getActivity(),String.format("Portion Selector - %s (%d)", mProduct.getEposName(), mProduct.getProductId()));
            } else {
                assertFailureState();
            }
        } else {
            assertFailureState();
        }

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // Inflated without a parent; the dialog window supplies the layout size later, in
        // onResume.
        View v = inflater.inflate(R.layout.dialog_addportion, null, false);

        onConfigureAllergensLink(v);

        txtAddPortion_ProductName = (TextView) v.findViewById(R.id.txtAddPortion_ProductName);
        txtAddPortion_ProductDescription =(TextView)v.findViewById(R.id.txtAddPortion_ProductDescription);
        txtAddPortion_SelectedPortionDetail =(TextView)v.findViewById(R.id.txtAddPortion_SelectedPortionDetail);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(txtAddPortion_SelectedPortionDetail);

        btnAddPortion= (Button)v.findViewById(R.id.btnAddPortion);
        StyleHelper.getInstance().setStyledButton(btnAddPortion);

        ll_listViewContainer = (LinearLayout)v.findViewById(R.id.ll_listViewContainer);

        mListPortions = (ListView)v.findViewById(R.id.lstPortions);
        layoutPortionAmount = (LinearLayout) v.findViewById(R.id.layoutPortionAmount);
        StyleHelper.getInstance().setStyledListViewRow(layoutPortionAmount, false);
        StyleHelper.getInstance().styleSeparators(ll_listViewContainer, "setBackgroundColor=tableView.row.separatorColor");
        StyleHelper.getInstance().styleSeparators(layoutPortionAmount, "setBackgroundColor=tableView.row.separatorColor");

        //----ADD THE PROMPT FOR MINIMUM AGE

        ll_minAgePromptContainer=v.findViewById(R.id.ll_minAgePromptContainer);
        txtAddPortion_AgeRestrictionText=v.findViewById(R.id.txtAddPortion_AgeRestrictionText);

        // Tints the triangle shape with the same background colour as the age prompt text, so the
        // two look like one speech bubble.
        View shape = v.findViewById(R.id.ageRestrictionTriangleShape);
        shape.getBackground().setColorFilter(Util.findColor(StyleHelper.getInstance().getMinAgePromptBackgroundColor()), PorterDuff.Mode.SRC_ATOP);

        txtAddPortion_AgeRestrictionText.setTextColor(Util.findColor(StyleHelper.getInstance().getMinAgePromptTextColor()));
        txtAddPortion_AgeRestrictionText.setBackgroundColor(Util.findColor(StyleHelper.getInstance().getMinAgePromptBackgroundColor()));



        stpPortionAmount = (StepperView)v.findViewById(R.id.stp_portionAmount);
        // The minimum is set from the current amount, which is 1 on a fresh dialog, so the user
        // cannot step below one portion.
        stpPortionAmount.setMinAmount(mPortionAmount);
        stpPortionAmount.setAmount(mPortionAmount);
        stpPortionAmount.setMaxAmount(mMaxPortionAmount);
        StyleHelper.getInstance().setStyledStepperView(stpPortionAmount);

        // In failure state no stepper, spinner or button listeners are attached, so no
        // data-dependent code runs on a product that was never loaded.
        if(!isFailureState()) {
            stpPortionAmount.setAmountChangedListener(new StepperView.IStepperValueListener() {
                @Override
                public void onChanged(final int pnv) {
                    // Stores the new quantity and refreshes the button label, which shows the unit
                    // price times this amount.
                    mPortionAmount = pnv;

                    if (!isFailureState())
                        updatePortionStatus();

                }
            });
        }


        // Kept for Bind, which looks up the default course's position in this list to set the
        // spinner selection.
        lstCourses = Accessor.getCurrent().getDaoSession().getCourseDao().loadAll();

        spinCourse = (Spinner)v.findViewById(R.id.spinCourse);

        StyleHelper.getInstance().setStyledListViewRow(spinCourse, false);

        // The spinner labels and the selection listener both use this list, so a spinner position
        // is an index into lCourses.
        final List<Course> lCourses = Accessor.getCurrent().getDaoSession().getCourseDao().loadAll();
        // The anonymous subclass's initializer fills the labels in the same order as lCourses,
        // which keeps positions aligned.
        final List<String> lstCoursesString = new ArrayList<String>( lCourses.size() )
        {{
                for (Course ccrs : lCourses) add(ccrs.getDisplayName());
        }};
        ArrayAdapter<String> adaCourse = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_1,
                lstCoursesString);

        adaCourse.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinCourse.setAdapter(adaCourse);

        if(!isFailureState()) {
            spinCourse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                // Records both the course and its id; addProductToBasket needs the entity for its
                // sort order and the id for the basket item.
                public void onItemSelected(AdapterView<?> ppadaView, View ppView, int pnPosition, long pnID) {
                    Course ccSelected = lCourses.get(pnPosition);
                    mSelectedCourse = ccSelected;
                    mCourseId = ccSelected.getId();
                }

                public void onNothingSelected(AdapterView<?> ppadaView) {
                    // Resetting to -1 makes addProductToBasket use the product's default course.
                    mCourseId = -1;
                }
            });

            btnAddPortion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Upselling is offered straight away only for portions without choices. For
                    // portions with choices the choice activity runs first, and onActivityResult
                    // triggers the upselling check with the quantity it returns.
                    boolean productHasChoices = mSelectedPortion.getPortionChoiceGroupDisplayList().size() > 0 ? true : false;
                    // The button is enabled only once updatePortionStatus has seen a selected
                    // portion, so mSelectedPortion is set here.
                    addProductToBasket(mProduct, mSelectedPortion, mMenuDisplayItem.getDisplayRecordUId(), false);

                    if (!productHasChoices)
                        checkUpselling(mPortionAmount);

                }
            });
        }

        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.PortionDialogAnimation;
        // The title feature has to be requested before the dialog's content is installed, which is
        // why it is done in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return v;
    }

    /**
     * Shows the allergens link only when styling enables it and the current venue has an allergen
     * external link; in every other case the link is hidden.
     */
    private void onConfigureAllergensLink(View dialogView) {

        StyleHelper styleHelper = StyleHelper.getInstance();
        final TextView allergensLink = (TextView) dialogView.findViewById(R.id.allergensLink);


        if(styleHelper.getShowAllergensButton()) {
            allergensLink.setText(styleHelper.getAllergensLinkTitle());
            styleHelper.setStyledAllergenMenuLink(allergensLink);
            // Takes at most one link for the current venue whose type matches the allergen type
            // through a LIKE condition.
            final ExternalLink lAllergenExternalLink =
                Accessor.getCurrent().getDaoSession().getExternalLinkDao().queryBuilder()
                    .where(ExternalLinkDao.Properties.VenueId.eq(Accessor.getCurrent().getCurrentVenueId()),
                            (ExternalLinkDao.Properties.Type.like(ExternalLink.ExternalLinkType.ALLERGEN.type))
                    ).limit(1).unique();

            if(lAllergenExternalLink!=null) {
                allergensLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        // Event Log: click allergens link

                        PortionDialogFragment.this.dismiss();

                        FirebaseAnalyticsLogs.logEventRegister(
                                PortionDialogFragment.this.getActivity(), AllergensLogsType.ALLERGENS_PORTION_DIALOG , 1L);

                        ((SlidingMenuActivity) PortionDialogFragment.this.getActivity()).onNavigateToSpecial(
                                lAllergenExternalLink.getUrl(),
                                "Allergens",
                                false,
                                new ArrayList<String>(0),
                                new ArrayList<String>(0),
                                null,
                                false,
                                null,
                                false);
                    }
                });
            } else {
                allergensLink.setVisibility(View.GONE);
            }


        } else {
            allergensLink.setVisibility(View.GONE);
        }
    }


    /**
     * Builds a basket item from the current quantity and course. When the portion has no choice
     * groups, the item is merged into or inserted into the basket and a sticky event is posted.
     * When it has choice groups, the unsaved item is handed to the choice activity instead.
     * pFromUpsell is passed on to that activity.
     */
    private void addProductToBasket(final AztecProduct pProduct, final AztecPortion pPortion, final String pDisplayUid, boolean pFromUpsell ) {

        boolean blnHasChoices = pPortion.getPortionChoiceGroupDisplayList().size() > 0 ? true : false;

        // If no course was picked, the product's default course is used. mSelectedCourse is then
        // null when that course has no row.
        if(mCourseId == -1) {
            mCourseId = pProduct.getDefaultCourseId();
            mSelectedCourse = Accessor.getCurrent().getDaoSession().getCourseDao().loadByRowId(mCourseId);
        }

        Basket currentBasket = Accessor.getCurrent().getCurrentBasket();

        Log.d("TXD/API","current basket is "+currentBasket.getId()+", "+currentBasket.getOrderType());

        BasketItem nuItem = new BasketItem();
        // The menu id starts at 0 and is replaced only by the menu item's own id.
        nuItem.setMenuId(Long.valueOf(0));

        if(mMenuDisplayItem != null) {
            if(mMenuDisplayItem.getMenuId()!=null) {
                final Long llMenuId = mMenuDisplayItem.getMenuId();
                if(llMenuId != Long.valueOf(0))
                    nuItem.setMenuId(llMenuId);
            }
        } else {
            Log.d("TXD/API","no menu item");
        }

        nuItem.setBasketId(currentBasket.getId());
        nuItem.setDateAdded(new Date());
        nuItem.setQuantity(mPortionAmount);
        nuItem.setPortionTypeId(pPortion.getPortionId());
        nuItem.setCourseId(mCourseId);

        // Without a course entity the item gets no sort order, so the user is told the product is
        // unavailable and nothing is written to the basket.
        if (mSelectedCourse == null) {
            ((BaseActivity)getActivity()).alert("Product Unavailable", "Sorry this product is currently unavailable.");
            return;
        } else {
            nuItem.setCourseSortOrder(mSelectedCourse.getSortOrder());
        }
        nuItem.setDisplayRecordUId(pDisplayUid);

        if(!blnHasChoices){

            StepsLogHelper.logAction(getContext(), StepAction.SELECT_PRODUCT);

            // itemAdded ends up as either the new item or the merged existing one, and it is sent
            // in the basket event.
            BasketItem existingItem = null, itemAdded = null;

            for(BasketItem thisItem: currentBasket.getItems()) {
                // Attaches the DAO session to each loaded item so that update() on a matched item
                // can write to the database.
                thisItem.__setDaoSession(Accessor.getCurrent().getDaoSession());

                // An item counts as the same line when both its display record uid and its portion
                // type id match. Such a match increases the quantity instead of adding a duplicate
                // row.
                if (thisItem.getDisplayRecordUId().equals(nuItem.getDisplayRecordUId()) &&
                    thisItem.getPortionTypeId() == nuItem.getPortionTypeId()) {
                    existingItem = thisItem;
                    break;
                }
            }

            if(existingItem==null) {
                // The row id returned by insert becomes the item's id before the item joins the
                // in-memory item list of the basket.
                nuItem.setId( Accessor.getCurrent().getDaoSession().getBasketItemDao().insert(nuItem));
                currentBasket.getItems().add(nuItem);
                itemAdded = nuItem;
                Log.d("TXD/API","updating item "+currentBasket.getId());
                Log.d("TXD/API","basket items are now "+currentBasket.getItems().size());
                Log.d("TXD/API","currentBasketitems are "+Accessor.getCurrent().getCurrentBasket().getItems().size());
            } else {
                // Adds the new quantity to the existing one. For example, 2 already in the basket
                // plus 3 chosen now gives 5.
                existingItem.setQuantity(existingItem.getQuantity() + nuItem.getQuantity());
                existingItem.update();
                itemAdded = existingItem;
            }


            try {
                // The event is posted as sticky so subscribers that register later still receive
                // it. Any exception is only printed, and the add still counts.
                EventBus.getDefault().postSticky(ChoiceUtil.getEventBasketItemAdded(itemAdded, pPortion, mPortionAmount) );
            }
            catch(Exception e) { e.printStackTrace(); }

            // The content is hidden rather than dismissed, so the fragment stays attached and
            // checkUpselling can still show the upsell dialog and receive its callbacks.
            getView().setVisibility(View.INVISIBLE);

        } else {
            try {
                // The item is not inserted here; it only gets an id and travels in the intent.
                // Request code 1 is matched in onActivityResult.
                nuItem.setId(BasketItem.getSafeId());
                Intent i = new Intent(getActivity(), PortionChoiceSelectionNewActivity.class);
                i.putExtra("INTENTKEY_PARENT_BASKETITEM", nuItem);
                i.putExtra("INTENTKEY_IS_UPSELLING", pFromUpsell);
                startActivityForResult(i, 1);
            } catch(Exception e) {
                Log.e("TXD/ERROR", " add choice fragment "+e.getMessage());
            }
        }
    }

    /**
     * An upsell is offered only when exactly one item was added. For any other amount, such as 2
     * from the stepper, the dialog simply closes.
     */
    private void checkUpselling(int amount){
        if(amount == 1){
            UpsellingHelper.UpsellingHelperListener listener = new UpsellingHelper.UpsellingHelperListener() {
                @Override
                public void onUpsellAdded(AztecProduct product, AztecPortion portion, UpsellGroupItem item) {
                    // An accepted upsell goes through the same add path with pFromUpsell set to
                    // true. It reuses the current mPortionAmount and whatever course id is already
                    // stored.
                    addProductToBasket(product, portion, item.getDisplayRecordUId(), true);
                }

                @Override
                public void onDeclineUpsell() {
                    dismiss();
                }
            };
            // The returned dialog is kept so onPause can dismiss it.
            partialScreenDialog = UpsellingHelper.checkUpselling(getActivity(), mMenuDisplayItem, listener);
        } else {
            dismiss();
        }

    }

    /**
     * True when any portion of the product, not just the selected one, has choice groups; Bind
     * then hides the quantity stepper.
     */
    private boolean productHasChoices(){

        boolean ret = false;
        for(AztecPortion portion : getListData()){
            if(portion.getPortionChoiceGroupDisplayList().size() > 0){
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Needs mSelectedPortion to be set. Bind calls this only in the single-portion case, right
     * after that portion has been selected.
     */
    private List<PortionChoiceGroupDisplay> getPortionChoiceGroups(){
        return mSelectedPortion.getPortionChoiceGroupDisplayList();
    }


    /**
     * Fills the dialog from mMenuDisplayItem and mProduct, picks the default portion and course,
     * decides which sections are visible, and builds the age prompt. It runs on every non-failed
     * onResume.
     */
    protected void Bind() {

        if (mMenuDisplayItem.getDisplayRecord() != null) {
            mMenuDisplayItem.getDisplayRecord().resetKeywordList();
            // The styled title is built asynchronously. The callback sets the text through the
            // activity buffer, so it is applied only while an activity is available.
            StyleHelper.getInstance().onRequestSpannableWithDrawables(getActivity(), mMenuDisplayItem.getDisplayRecord(), new StyleHelper.IStylizer<String>() {
                @Override public String stylize(final String pstrString) {
                    return StyleHelper.getInstance().applyStyledTableViewPrimaryTextTransformation(pstrString); }
            }, new StyleHelper.ISpannableListener() {
                public final void onSpannableCreated(final Spanned pSpannableString) {
                    getActivityBuffer().safely(new ActivityBuffer.IRunnable() {
                        @Override
                        public final void run(final Activity pActivity) {
                            txtAddPortion_ProductName.setText(pSpannableString,
                                    TextView.BufferType.SPANNABLE);
                        }
                    });
                }
            });
        }
        // The description row is shown only when the styled description text is not empty.
        String strDescription = StyleHelper.getInstance().getDescriptionText(mMenuDisplayItem.getDisplayRecord());
        if (!strDescription.isEmpty()) {
            txtAddPortion_ProductDescription.setText(strDescription);
            txtAddPortion_ProductDescription.setVisibility(View.VISIBLE);
        } else {
            txtAddPortion_ProductDescription.setVisibility(View.GONE);
        }

        StyleHelper.getInstance().setStyledTableViewPrimaryText(
                txtAddPortion_ProductName,
                StyleHelper.getInstance().getPortionDialogTitleDefaultColor(),
                StyleHelper.getInstance().getPortionDialogTitleDefaultColor(),
                false,
                false
        );

        StyleHelper.getInstance().setStyledTableViewRowDetailTitle(
                txtAddPortion_ProductDescription,
                "808080",
                "808080",
                true
        );

        final List<AztecPortion> lstPortions = getListData();

        // With no portions the user sees an error dialog whose OK button closes this fragment, but
        // binding still continues.
        if (lstPortions.size() == 0) {
            new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle)
                    .setTitle("Error adding product")
                    .setMessage("Sorry the product cannot be added to your basket at this time.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PortionDialogFragment.this.dismiss();
                        }
                    }).show();
        }

        //Default chosen portion on first load if defaultPortionId is set.
        if (mSelectedPortion == null) {
            // A default portion id of 0 or less means no default. Otherwise the first portion with
            // a matching id is chosen, and the labelled break stops the search there.
            if (mMenuDisplayItem.getDefaultPortionId() > 0) {

                search_done:{
                    for (AztecPortion thisPortion : lstPortions) {
                        if (thisPortion.getPortionId() == mMenuDisplayItem.getDefaultPortionId()) {
                            mSelectedPortion = thisPortion;
                            break search_done;
                        }
                    }
                }
            }

            // A single portion is always chosen, even if a different default id was set.
            if (lstPortions.size() == 1) {
                mSelectedPortion = lstPortions.get(0);
            }
        }

        // Selecting the default course here causes the spinner listener to fire, which fills
        // mCourseId and mSelectedCourse.
        Course ccDefault = Accessor.getCurrent().getDaoSession().getCourseDao()
                                    .loadByRowId(mProduct.getDefaultCourseId());

        if (ccDefault != null) spinCourse.setSelection(lstCourses.indexOf(ccDefault));
        else spinCourse.setSelection(0);



        // The course spinner stays hidden unless the product asks for a course dialog.
        int courseSpinnerVisibility = View.GONE;
        if(mProduct.getShowCourseDialog()){
            courseSpinnerVisibility = View.VISIBLE;
        }
        spinCourse.setVisibility(courseSpinnerVisibility);

        int portionAmountVisibility = View.VISIBLE;
        layoutPortionAmount.setVisibility(portionAmountVisibility);

        // With one portion the list is not needed. If that portion has choice groups, the quantity
        // is also hidden, because it is set in the choice activity instead.
        if (lstPortions.size() == 1){
            ll_listViewContainer.setVisibility(View.GONE);
            if(getPortionChoiceGroups().size() > 0) {
                layoutPortionAmount.setVisibility(View.GONE);
            }
        } else {
            ll_listViewContainer.setVisibility(View.VISIBLE);
            mListPortions.requestLayout();
        }

        // Quantity for products with choices is returned by the choice activity as
        // INTENTKEY_TOPLEVEL_QUANTITY, so the stepper is hidden here.
        if(productHasChoices()){
            layoutPortionAmount.setVisibility(View.GONE);
        }


        Date minAgeDate=null;
        String minAgePrompt=null;

        // A minimum age of -1 or lower means there is no restriction. Otherwise the cut-off birth
        // date is today minus that many years; for a minimum age of 18, the date is 18 years
        // before today.
        if(mProduct.getMinAge().intValue()>-1){

            Calendar minAgeCal = Calendar.getInstance();
            int minAge=mProduct.getMinAge().intValue();
            minAgeCal.getTime();
            minAgeCal.add(Calendar.YEAR, -minAge);
            minAgeDate=minAgeCal.getTime();
        }

        if(minAgeDate !=null){

            // The prompt phrase from styling receives the formatted date through String.format,
            // and the bold span then covers the first occurrence of that date text in the prompt.
            String dateText=dateFormat.format(minAgeDate);
            minAgePrompt = String.format(StyleHelper.getInstance().getMinAgePromptPhrase(),dateText);
            //----set the date to be bold.
            final SpannableStringBuilder sb = new SpannableStringBuilder(minAgePrompt);
            final StyleSpan bss = new StyleSpan(Typeface.BOLD); // Span to make text bold
            sb.setSpan(bss, minAgePrompt.indexOf(dateText), minAgePrompt.indexOf(dateText)+dateText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if(minAgePrompt!=null && minAgePrompt.length() >0) {
                txtAddPortion_AgeRestrictionText.setText(sb);
                ll_minAgePromptContainer.setVisibility(View.VISIBLE);
            } else {
                ll_minAgePromptContainer.setVisibility(View.GONE);
            }
        } else {
            ll_minAgePromptContainer.setVisibility(View.GONE);
        }

        // Runs last, so the button label and detail text reflect the portion chosen above.
        updatePortionStatus();
    }


    /**
     * Formats dates as day number, full month name and four-digit year, with UK month names.
     */
    protected SimpleDateFormat dateFormat = new SimpleDateFormat("d MMMM yyyy", Locale.UK);


    /**
     * Without a selection the button is disabled, labelled "Add", and the detail reads "x 1". With
     * a selection the label shows the total price in the venue locale's currency; for example,
     * 2.50 times 3 portions gives "Add" followed by the currency-formatted 7.50. The total is
     * computed in float.
     */
    protected void updatePortionStatus() {

        if (mSelectedPortion == null) {
            btnAddPortion.setText("Add");
            btnAddPortion.setEnabled(false);
            txtAddPortion_SelectedPortionDetail.setText("x 1");

            StyleHelper.getInstance().setStyledButton(btnAddPortion);
        } else {
            btnAddPortion.setText(String.format("Add (%s)",
                    NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale())
                            .format(mSelectedPortion.getPrice().floatValue() * mPortionAmount)));
            btnAddPortion.setEnabled(true);
            // Skips the pressed or enabled state animation, so the button shows its new state at
            // once.
            btnAddPortion.jumpDrawablesToCurrentState();
            txtAddPortion_SelectedPortionDetail.setText(mSelectedPortion.getName() + " x " + mPortionAmount);

            StyleHelper.getInstance().setStyledButton(btnAddPortion);
        }
    }


    /**
     * Runs after onCreateView and before onStart, so the adapter is attached before
     * setPortionsDialogHeight reads the row count.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(!isFailureState()) {

            adaPortions  = new PortionListAdapter(getActivity(), getListData(), R.layout.listitem_portion, PortionDialogFragment.this);
            mListPortions.setAdapter(adaPortions);

            mListPortions.setDivider(new ColorDrawable ( Util.findColor ( StyleHelper.getInstance().getListViewRowSeparatorColor() ) ) );
            // Gives a divider of about half a density-independent pixel, rounded. At density 2.0
            // this is 1.5, which becomes 1 px; at density 3.0 it is 2.0, so 2 px.
            int pixels = (int) (getResources().getDisplayMetrics().density * 0.5 + 0.5);
            mListPortions.setDividerHeight(pixels);

            mListPortions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                    // A tap selects that portion, updates the button, and redraws the rows so the
                    // adapter can mark the new selection through isPortionSelected.
                    final AztecPortion thisPortion = adaPortions.getItem(position);
                    mSelectedPortion = thisPortion;
                    updatePortionStatus();
                    adaPortions.notifyDataSetChanged();
                }
            });

        }

    }


    /**
     * Sizes the window and then either binds the data or handles the failure state. Because it
     * runs on every resume, Bind is repeated each time the dialog comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // The dialog is made 90% as wide as the visible frame; a 1080 px frame gives 972 px. The
        // height wraps its content.
        int width = (int) ( (float) displayRectangle.width() * 0.9f );
        int height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        getDialog().getWindow().setLayout(width, height);


        if(isFailureState())
        {
            Log.wtf("TXD/API","The PortionDialogFragment has encountered an error. The item you tried to order does not possess sufficient information in the cache.");

            // Crash logging and the unavailability message run through the activity buffer, so
            // they need an attached activity; dismiss below runs right away.
            getActivityBuffer().safely ( new ActivityBuffer.IRunnable() {
                @Override
                public void run(final Activity pActivity)
                {
                    try
                    {
                        // Records the venue id and menu id, plus the item id and display uid when
                        // the item was loaded, so the incomplete cache entry can be identified.
                        FirebaseCrash.log ( "[cacheError][siteId::" + Accessor.getCurrent().getCurrentVenueId() + "][menuId::" + Accessor.getCurrent().getCurrentMenuId( (CoreActivity)pActivity ) + "][PortionDialogFragment::388]" );
                        if ( mMenuDisplayItem != null )
                            FirebaseCrash.log ( "[cacheError][menuitemId::" + mMenuDisplayItem.getId() + "][Display Record UID::" + mMenuDisplayItem.getDisplayRecordUId() + "]" );
                    }

                    catch ( Throwable e )
                    {
                        e.printStackTrace();
                        FirebaseCrash.report ( e );
                    }

                    //-------display a warning dialog.
                    SlidingMenuActivity.showProductUnavailability ( (CoreActivity)pActivity, null, new DialogInterface.OnClickListener () {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, new DialogInterface.OnCancelListener () {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                        }
                    } );

                }

            });



            dismiss();

        } else Bind();


    }

    @Override
    public void onPause(){
        super.onPause();
        // Closes any upsell dialog that is still showing, so it does not outlive this dialog's
        // visible state.
        if(partialScreenDialog!= null && partialScreenDialog.isVisible()){
            partialScreenDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart(){
        super.onStart();
        setPortionsDialogHeight();
    }

    private void setPortionsDialogHeight() {
        Dialog d = getDialog();
        if (d != null && d.getWindow() != null) {
            // Lists with more than three portions are capped at 30% of the screen height; for
            // example, a 2000 px tall screen gives a 600 px list.
            if (mListPortions.getCount() > 3) {
                ViewGroup.LayoutParams l = mListPortions.getLayoutParams();
                l.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.3);
                mListPortions.setLayoutParams(l);
                mListPortions.requestLayout();
            }
        }
    }


    @Override
    public final void onActivityResult(
            final int pnRequestCode, final int pnResultCode, final Intent pintData)
    {
        // Request code 1 is the one used when starting the choice activity in addProductToBasket.
        if(pnRequestCode == 1) {

            // A cancelled choice selection closes the whole dialog. A RESULT_OK without a quantity
            // extra leaves it open but hidden.
            if (pnResultCode == Activity.RESULT_CANCELED)
                dismiss();
            else if (pnResultCode == Activity.RESULT_OK) {

                if (pintData.hasExtra("INTENTKEY_TOPLEVEL_QUANTITY")) {
                    final int tlQuantity = pintData.getIntExtra("INTENTKEY_TOPLEVEL_QUANTITY", 0);
                    // Hidden rather than dismissed, for the same reason as after a direct add:
                    // upselling still needs this fragment attached.
                    getView().setVisibility(View.INVISIBLE);

                    checkUpselling(tlQuantity);
                }
            }
        }
    }



    //----start interface to reduce duplicated code on adapter.
    public boolean isPortionSelected(AztecPortion ppPortion) {
        // Portions are matched by id rather than by reference.
        return (mSelectedPortion != null && mSelectedPortion.getId() == ppPortion.getId());
    }

    public boolean  hasSelectedPortion(){
        return mSelectedPortion != null;
    }



    private final void setAutoScroll(boolean n) {
        this.mAutoScroll = n;
    }



    private final boolean isAutoScroll() {
        return mAutoScroll;
    }

    //------------------------
    //         failure
    //------------------------



    //-------gracefully disables the PortionDialog when the cached item data is incomplete.
    private final void assertFailureState() {
        // Called from onCreateView when the menu item or its product cannot be loaded. onResume
        // then reports the problem and dismisses instead of binding.
        this.setFailureState(true);
    }



    private final void setFailureState(final boolean n) {
        mFailureState = n;
    }



    private final boolean isFailureState() {
        return mFailureState;
    }


    /**
     * Declared at the end of the class but initialised to false before any lifecycle method runs.
     */
    private boolean mFailureState = false;



}

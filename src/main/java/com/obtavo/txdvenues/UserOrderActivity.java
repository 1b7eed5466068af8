/*
 * Shows one past order read-only and offers to reorder its items or split the bill through PayPal.
 * onCreate restores a Basket parcel from the intent and reattaches the DAO session to it, closing
 * at once if no order arrived. It then fills an item list, an optional voucher list, the venue
 * block, a QR code, the table or timeslot row, the payment method and a total in the venue's
 * currency. Reordering targets the order-and-pay basket for the order's sales area. reorderItems
 * copies the order's non-promotion items into that basket, with line ids cleared and rows inserted
 * through addBasketItem, then opens the venue's menu or selects the venue.
 */
package com.obtavo.txdvenues;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.ixvonor.analytics.TXDAnalytics;
import com.ixvonor.data.Basket;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.BasketItemDao;
import com.ixvonor.data.Course;
import com.ixvonor.data.DaoVoucher;
import com.ixvonor.data.IBasketableVisitor;
import com.ixvonor.data.RewardItem;
import com.ixvonor.data.Venue;
import com.ixvonor.fragment.venue.TimeslotsFragment;
import com.ixvonor.utilities.RootDialogHandler;
import com.obtavo.model.Accessor;
import com.obtavo.txdvenues.adapters.BasketableListAdapter;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.txdvenues.views.TXDAlertDialogBuilder;
import com.obtavo.util.DividerItemDecoration;
import com.obtavo.util.PayPalUrlCreator;
import com.obtavo.util.QRCodeEncoder;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserOrderActivity extends BaseActivity {

    /**
     * Callers must put a Basket parcelable under this key; without it the activity finishes
     * immediately.
     */
    public final static String INTENTKEY_ORDER_BASKET = "INTENTKEY_ORDER_BASKET";

    protected TextView tv_tableNumberLabel;
    protected RecyclerView rv_basketItems;
    protected BasketableListAdapter adaBasketItems;
    protected RecyclerView rv_voucherItems;
    protected BasketableListAdapter adaVoucherItems;
    /**
     * Non-null for the rest of the activity once onCreate passes the validation check.
     */
    protected Basket userOrder;
    protected Venue orderVenue;
    /**
     * Fetched in onCreate, so the reorder dialog and reorderItems rely on it existing before any
     * click.
     */
    protected Basket reorderBasket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restore order basket from Intent parameter
        Bundle bundle = getIntent().getExtras();
        if (null != bundle && bundle.containsKey(INTENTKEY_ORDER_BASKET)) {
            // Retrieve object
            try {
                // Unparcelled entities carry no DAO session, so each item, voucher and reward gets
                // the current one before any of their relation getters query the database.
                userOrder = bundle.getParcelable(INTENTKEY_ORDER_BASKET);
                // Attach dao session to relations
                for (BasketItem basketItem : userOrder.getItems()) {
                    basketItem.__setDaoSession(getAccessor().getDaoSession());
                }
                for (DaoVoucher voucher : userOrder.getVouchers()) {
                    voucher.__setDaoSession(getAccessor().getDaoSession());
                }
                for (RewardItem reward : userOrder.getRewards()) {
                    reward.__setDaoSession(getAccessor().getDaoSession());
                }
            } catch (Exception ex) {
                // If getParcelable throws, userOrder stays null and the check below closes the
                // screen.
                ex.printStackTrace();
            }
        }

        // Validate order
        if (null == userOrder) {
            // This happens before setContentView, and the return keeps the rest of onCreate from
            // touching views that were never inflated.
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_out);
            return;
        }

        // Set relevant layout
        setContentView(R.layout.activity_userorder);

        TXDAnalytics.getInstance().screenView(this, "User Previous Order Detail");

        // Set up the Toolbar
        setSupportActionBar((Toolbar) $(R.id.toolbar));
        // Enable the up button
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Format the order date for the subtitle
        String formattedDate = null;
        if (null != userOrder.orderTimeStamp) {
            // The pattern gives an unpadded day, a short month name and 24-hour time, using UK
            // month names whatever the device locale.
            SimpleDateFormat df = new SimpleDateFormat("d MMM yyyy HH:mm", Locale.UK);
            formattedDate = df.format(userOrder.orderTimeStamp);
        }
        // The subtitle is null when the order has no timestamp.
        setBarTitle(String.format("Order #%s", userOrder.accountNumber), formattedDate);

        // Get venue details
        orderVenue = Accessor.getCurrent().getVenueById(userOrder.venueID);

        // Get reorder basket
        reorderBasket = Accessor.getCurrent().getOrderAndPayBasket(userOrder.getSalesAreaId());
        // reorderBasket is dereferenced here without a check, so getOrderAndPayBasket must return
        // a basket.
        Log.d("TXD/API", "reorder basket now has id " + reorderBasket.getId() + " and type " + reorderBasket.getOrderType());

        // Apply stylings
        View layoutMain = (View) findViewById(R.id.mainlayout);
        StyleHelper.getInstance().setStyledViewBackground(layoutMain);

        // Set up Basket Items RecyclerView Adapter
        rv_basketItems = $(R.id.rv_basketItems);
        // Scrolling is turned off so the list moves with its parent instead of scrolling on its
        // own.
        rv_basketItems.setNestedScrollingEnabled(false);
        rv_basketItems.setLayoutManager(new LinearLayoutManager(this));
        rv_basketItems.addItemDecoration(
                new DividerItemDecoration(this, 1,
                        0, false, true));

        // Instantiate read-only adapter
        adaBasketItems = new BasketableListAdapter(this, null, null, null, true, false);
        adaBasketItems.setIsEditable(false);
        adaBasketItems.setDisableProductIcon(true);
        if (null != orderVenue)
            adaBasketItems.setVenue(orderVenue);
        // The items are copied into a List of Basketable because a List of BasketItem is not
        // assignable to it under Java generics.
        List<IBasketableVisitor.Basketable> basketables = new ArrayList<>(0);
        basketables.addAll(userOrder.getItems());
        adaBasketItems.setBasketables(basketables);

        // Assign adapter to RecyclerView
        rv_basketItems.setAdapter(adaBasketItems);

        tv_tableNumberLabel = $(R.id.tv_tableNumberLabel);
        tv_tableNumberLabel.setText(String.format("%s Number", StyleHelper.getInstance().getTablePhrase()));

        // Set up Voucher Items RecyclerView Adapter
        rv_voucherItems = (RecyclerView) findViewById(R.id.rv_voucherItems);
        // When there are no vouchers the section is hidden and adaVoucherItems is never created,
        // so it stays null.
        if (userOrder.getVouchers().isEmpty())
            findViewById(R.id.ll_userOrderVoucherItems).setVisibility(View.GONE);
        else {
            findViewById(R.id.ll_userOrderVoucherItems).setVisibility(View.VISIBLE);
            rv_voucherItems.setNestedScrollingEnabled(false);
            rv_voucherItems.setLayoutManager(new LinearLayoutManager(this));
            rv_voucherItems.addItemDecoration(
                    new DividerItemDecoration(this, 1,
                            0, false, true));

            // Instantiate read-only adapter
            adaVoucherItems = new BasketableListAdapter(this, null, null, null, true, false);
            adaVoucherItems.setIsEditable(false);
            adaVoucherItems.setisOrderScreen(true);
            if (null != orderVenue)
                adaVoucherItems.setVenue(orderVenue);
            List<IBasketableVisitor.Basketable> vouchers = new ArrayList<>(0);
            vouchers.addAll(userOrder.getVouchers());
            adaVoucherItems.setBasketables(vouchers);

            // Assign adapter to RecyclerView
            rv_voucherItems.setAdapter(adaVoucherItems);
        }

        // Set up venue details
        LinearLayout ll_venueContainer = findViewById(R.id.ll_venueContainer);
        StyleHelper.getInstance().setStyledMenuProductRow(ll_venueContainer, false);
        if (null != orderVenue) {
            ll_venueContainer.setVisibility(View.VISIBLE);

            TextView tv_venueName = $(R.id.tv_venueName);
            tv_venueName.setText(orderVenue.getName());
            StyleHelper.getInstance().setStyledTableViewPrimaryText(tv_venueName);
            TextView tv_venueAddressLines = $(R.id.tv_venueAddressLines);
            tv_venueAddressLines.setText(orderVenue.getAddressString());
            StyleHelper.getInstance().setStyledTableViewRowDetailTitle(tv_venueAddressLines);
        } else {
            ll_venueContainer.setVisibility(View.GONE);
        }

        // Issue MOA QR code if we can
        ImageView img_orderqrcode = (ImageView) $(R.id.img_orderQRCode);
        TextView tv_orderQRCode = $(R.id.tv_orderQRCode);
        String moaQrCode = userOrder.moaOrderIdentifier;
        // Without an identifier the image and text keep whatever the layout gives them.
        if (moaQrCode != null) {
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(moaQrCode, null, "TEXT_TYPE",
                    BarcodeFormat.QR_CODE.toString(), 320);

            try {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                img_orderqrcode.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }

            tv_orderQRCode.setText(moaQrCode);
        }

        // Style details outer
        LinearLayout ll_userOrderDetails = $(R.id.ll_userOrderDetails);
        LinearLayout ll_userOrderQRCode = $(R.id.ll_userOrderQRCode);
        StyleHelper.getInstance().setStyledMenuProductRow(ll_userOrderDetails, false);
        StyleHelper.getInstance().setStyledMenuBorderRow(ll_userOrderQRCode);
        StyleHelper.getInstance().styleSeparators(ll_userOrderDetails, "setBackgroundColor=tableView.row.separatorColor");

        // hasTableNumber is true exactly when the order has a non-null table number.
        updateTableNumberRow((null == userOrder.getTableNumber() ? false : true), userOrder.getOrderMode());

        // Style payment method details
        TextView tv_paidby = $(R.id.tv_paidBy);
        StyleHelper.getInstance().setStyledListViewRowSecondaryText($(R.id.tv_paidBy));
        tv_paidby.setText(userOrder.paymentMethod);
        StyleHelper.getInstance().setStyledTableViewPrimaryText($(R.id.tv_paidByLabel));

        // Style order total details
        TextView tv_totalCost = $(R.id.tv_totalCost);
        StyleHelper.getInstance().setStyledListViewRowSecondaryText(tv_totalCost);
        StyleHelper.getInstance().setStyledTableViewPrimaryText($(R.id.tv_totalCostLabel));
        // For a venue with a UK locale, a total of 12.5 formats as "£12.50"; without a venue the
        // device's default currency is used.
        NumberFormat venueCurrencyFormat = (null != orderVenue) ? NumberFormat.getCurrencyInstance(orderVenue.getVenueLocale()) : NumberFormat.getCurrencyInstance();

        // The value is final because the PayPal listener captures it, and the formatted string,
        // not the raw number, is what gets sent on.
        final String totalAmount = venueCurrencyFormat.format(userOrder.basketTotal);
        tv_totalCost.setText(totalAmount);

        // Style basket items details
        LinearLayout ll_userOrderBasketItems = $(R.id.ll_userOrderBasketItems);
        StyleHelper.getInstance().setStyledMenuProductRow(ll_userOrderBasketItems, false);

        LinearLayout ll_userOrderVoucherItems = $(R.id.ll_userOrderVoucherItems);
        StyleHelper.getInstance().setStyledMenuProductRow(ll_userOrderVoucherItems, false);

        Button reorderButton = findViewById(R.id.btnReorderItems);
        StyleHelper.getInstance().setStyledButton(reorderButton);
        // hide the button if the order mode doesn't support reordering
        if (!userOrder.getOrderMode().isReOrderingSupported() || null == orderVenue) {
            // Hiding the button when the venue is null also protects the dialog below, which calls
            // finalVenue.getName() without a check.
            reorderButton.setVisibility(View.GONE);
        }

        // These are final copies so the anonymous listeners can capture them.
        final UserOrderActivity myself = this;
        final Venue finalVenue = orderVenue;

        getAccessor().getPreferences();

        reorderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final TXDAlertDialogBuilder dialog = new TXDAlertDialogBuilder(myself);

                dialog.setTitle(
                        String.format("It looks like you already have items in your basket at %s", finalVenue.getName()))
                        .setMessage("Would you like to add to your basket or would you like to clear basket and order?");
                // "Clear Basket" empties the target basket before copying, while "Add to Basket"
                // merges the old order into what is already there.
                dialog.setNeutralButton("Clear Basket", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reorderBasket.emptyBasket();
                        reorderItems();
                    }
                });
                dialog.setPositiveButton("Add to Basket", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        reorderItems();
                    }
                });

                // The choice is only offered when the target basket already holds items; an empty
                // basket is filled straight away.
                if (reorderBasket.getItems().size() > 0) {
                    StyleHelper.getInstance().styleAlert(dialog);
                    RootDialogHandler.getSingleton().show(myself, dialog.create());
                } else {
                    reorderItems();
                }
            }
        });


        // Configure SPLIT WITH PAYPAL button if setting is true
        Button btnSplitPaypal = findViewById(R.id.btnSplitPaypal);
        TextView textViewPayPalHint = findViewById(R.id.textViewPayPalHint);
        if (StyleHelper.getInstance().isSplitWithPayPalVisible()) {
            btnSplitPaypal.setVisibility(View.VISIBLE);
            StyleHelper.getInstance().setStyledButtonBackgroundImage(btnSplitPaypal,
                    this.getResources().getDrawable(R.drawable.splitwithpaypal_default),
                    this.getResources().getDrawable(R.drawable.splitwithpaypal_active));

            // The hint frame appears only when the configured description is non-empty.
            if (StyleHelper.getInstance().getSplitPaypalDescriptionText().length() > 0) {
                textViewPayPalHint.setText(StyleHelper.getInstance().getSplitPaypalDescriptionText());
                StyleHelper.getInstance().setStyledTableViewRowDetailTitle(textViewPayPalHint, false);
                ((FrameLayout) findViewById(R.id.framelayoutpaypalHint)).setVisibility(View.VISIBLE);
            }
        }

        // The listener is attached even when the button stays hidden; a missing venue sends empty
        // name and currency strings.
        btnSplitPaypal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //open PayPal payment request url in a web view
                String venueName = "";
                String venueCurrencyCode = "";
                if (null != orderVenue) {
                    venueName = orderVenue.getName();
                    venueCurrencyCode = orderVenue.getCurrencyCode();
                }

                String urlPayPal = getResources().getString(R.string.settings_paypal_url);

                String urlPaymentRequest = PayPalUrlCreator.createUrlSplitPayPal(urlPayPal, totalAmount, venueName, venueCurrencyCode, "");

                openWebPageActivity(urlPaymentRequest);
            }
        });

    }

    // Recursively clears line ids so the items can be added to a new basket
    private static final void onClearLineIds(BasketItem basketableItem) {

        // Attach a dao session to the deserialised item
        basketableItem.__setDaoSession(Accessor.getCurrent().getDaoSession());

        // Children are read only after the session is attached, since getChildren may load them
        // from the database.
        List<BasketItem> children = basketableItem.getChildren();

        // Clear child items line id
        if (null != children && children.size() > 0) {
            for (BasketItem child : basketableItem.getChildren())
                onClearLineIds(child);
        }

        // Each node is zeroed after its subtree, depth first, so the whole tree loses its old line
        // ids.
        basketableItem.lineId = 0;
    }

    public void reorderItems() {
        // The ordering mode is switched before any items are copied into the order-and-pay basket.
        Accessor.getCurrent().setOrderingMode(Basket.EOrderingMode.ORDER_AND_PAY);

        for (BasketItem item : userOrder.getItems()) {
            // Items are changed in place, so userOrder's own item objects become the reorder
            // entries; line ids are cleared even for items that are then skipped.
            onClearLineIds(item);

            //do not add items that were part of a promotion
            if (item.promotionId == 0) {

                // Only items with a promotionId of 0 get here; promotional lines are not copied.
                item.setBasketId(reorderBasket.getId());
                item.setDateAdded(new Date());
                // The sort order is copied from the item's course when one is found; otherwise the
                // item keeps its existing value.
                Course course = getAccessor().getDaoSession().getCourseDao().load(item.getCourseId());
                if (null != course) item.setCourseSortOrder(course.getSortOrder());

                // Only items with a non-negative basket group id are inserted into the database,
                // but every non-promotion item is added to the in-memory basket list.
                if (item.getBasketGroupId() >= 0)
                    addBasketItem(item);
                reorderBasket.getItems().add(item);
            }

        }

        Log.d("TXD/API", "reorder basket now has " + reorderBasket.getItems().size());

        // Clearing the session drops its cached entities, so later loads read the rows just
        // written instead of the objects changed here.
        Accessor.getCurrent().getDaoSession().clear();

        getAccessor().clearCurrentBasket();

        // if we are already at the sales area the items were ordered at, return to the menu list
        // else pick that venue up.
        if (getAccessor().getCurrentSalesArea() != null &&
                getAccessor().getCurrentSalesArea().getId().longValue() == reorderBasket.getSalesAreaId().longValue()) {
            // The ids above are compared with longValue() because == on two Long objects compares
            // references. When they match, this returns to the existing VenueActivity, showing the
            // menu list and launching the basket; otherwise selectVenue switches to the order's
            // venue and sales area.
            Intent i = new Intent(this, VenueActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("fragment", "menuList");
            i.putExtra("autolaunch", "BasketActivity");
            this.startActivity(i);
            this.finish();
        } else {
            selectVenue(orderVenue, reorderBasket.getSalesAreaId());
        }
    }

    /**
     * Inserts the item and then each child, recursively, giving every row a new id and linking
     * each child to its parent's new id.
     */
    public BasketItem addBasketItem(BasketItem item) {
        BasketItemDao dao = Accessor.getCurrent().getDaoSession().getBasketItemDao();
        item.setDateAdded(new Date());
        // portion choice items don't keep their display record
        if(item.getPortionChoiceGroupDisplayId() != null){
            // Items that belong to a portion choice group lose their display record before
            // insertion.
            item.setDisplayRecordUId(null);
            item.setDisplayRecord(null);
        }
        // Nulling the id makes insert create a new row instead of reusing the old key; insert
        // returns the new key, which is stored back on the item.
        item.setId(null);
        item.setId(dao.insert(item));

        for(BasketItem child : item.getChildren()){
            // The parent is inserted first so its new id exists before each child records it as
            // parentId.
            child.setParentId(item.getId());
            child.setDateAdded(new Date());
            addBasketItem(child);
        }
        // Resetting the cached children makes the next getChildren call re-query using the new
        // ids.
        item.resetChildren();
        return item;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The slide-out animation is applied, but the event is still passed to super instead
            // of being reported as handled.
            finish();
            overridePendingTransition(R.anim.stay, R.anim.slide_forward_positive);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * This method converts dp unit to equivalent pixels, depending on device density.
     *
     * @param dp      A value in dp (density independent pixels) unit. Which we need to convert into pixels
     * @param context Context to get resources and device specific display metrics
     * @return An int value to represent px equivalent to dp depending on device density
     */
    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5 px.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    /**
     * Fills the row that holds either the collection timeslot or the table number, depending on
     * the order mode, then styles it in every mode.
     */
    public void updateTableNumberRow(boolean hasTableNumber, Basket.EOrderingMode orderMode) {
        RelativeLayout rl_tableNumber_row = (RelativeLayout) findViewById(R.id.rl_tableNumber_row);
        TextView tv_tableNumber = (TextView) findViewById(R.id.tv_tableNumber);
        TextView tv_tableNumberLabel = (TextView) findViewById(R.id.tv_tableNumberLabel);

        switch (orderMode) {
            case CLICK_AND_COLLECT:
                // Format prior to styling
                if (userOrder.getTimeSlot() != null) {

                    // Adjust label phrase
                    tv_tableNumberLabel.setText(StyleHelper.getInstance().getTimeslotFriendlyName());

                    Date date = null;
                    try {
                        date = TimeslotsFragment.FORMAT_DATE_ISO_8601_TZ.parse(userOrder.getTimeSlot());
                    } catch (ParseException e) {
                    }

                    // Formatting and re-parsing with the day-only pattern removes the time, so
                    // today holds midnight of the slot's day. Its difference from
                    // getCoercedDate(new Date()) is then passed on as the offset.
                    String dateToday = TimeslotsFragment.FORMAT_DATE_yyyy_MM_dd.format(date);
                    Date today = null;
                    try {
                        today = TimeslotsFragment.FORMAT_DATE_yyyy_MM_dd.parse(dateToday);
                    } catch (ParseException e) {
                    }

                    tv_tableNumber.setText(TimeslotsFragment.getFriendlyDate(date, (today.getTime() - TimeslotsFragment.getCoercedDate(new Date()).getTime()), true, true, false));
                    StyleHelper.getInstance().setStyledTimeslot(tv_tableNumber, false, true, false, DateFormat.is24HourFormat(getApplicationContext()));
                }
                break;

            case ORDER_AND_PAY:
                // For order-and-pay, a missing table number hides the whole row; any other mode
                // leaves the row as it is apart from styling.
                if (!hasTableNumber)
                    rl_tableNumber_row.setVisibility(View.GONE);
                else
                    tv_tableNumber.setText(userOrder.getTableNumber());
                break;
        }

        // Style
        StyleHelper.getInstance().setStyledListViewRowSecondaryText(tv_tableNumber);
        StyleHelper.getInstance().setStyledTableViewPrimaryText(tv_tableNumberLabel);
    }
}

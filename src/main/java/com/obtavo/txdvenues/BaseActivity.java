/*
 * Extends CoreActivity with toolbar handling shared by subclasses. setSupportActionBar colours the
 * toolbar from intent extras or from StyleHelper. onCreateOptionsMenu keeps the menu so the
 * refresh methods can later update the basket count badge and the filter dot, pulsing each when it
 * changes. The navigation helpers store the chosen venue and sales area through getAccessor before
 * starting the venue screen, and also open the basket, portion dialog, bill and loyalty screens.
 * hideToolbar and showToolbar move the toolbar and its container together over the same duration.
 */
package com.obtavo.txdvenues;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.alnomex.paymybill.bilscreen.mvp.view.BillScreenActivity;
import com.alnomex.paymybill.tablescreen.mvp.presenter.SelectTablePresenterImpl;
import com.ixvonor.activity.loyalty.mvp.view.LoyaltyBalanceActivity;
import com.ixvonor.data.Basket;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.Venue;
import com.obtavo.txdvenues.fragments.user.LoyaltyCardFragment;
import com.obtavo.txdvenues.fragments.venue.PortionDialogFragment;
import com.obtavo.txdvenues.prefs.StyleHelper;
import com.obtavo.util.Util;

/**
 * Base of the screens that show a toolbar: titles, the basket and filter action views, and navigation to the venue,
 * basket, portion and bill screens.
 */
public abstract class BaseActivity extends CoreActivity {

    /**
     * One duration shared by the badge pulse and the toolbar slides.
     */
    private static final long TIME_ANIMATE_MILLIS = 200L;

    /** The options menu, holding the basket and filter action views. */
    protected Menu mTopMenu;

    /**
     * Unchecked cast of findViewById to the caller's type; a wrong type fails with
     * ClassCastException where the result is used, not here.
     */
    @SuppressWarnings("unchecked")
    protected <T> T $(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void setSupportActionBar(@Nullable Toolbar pToolbar) {
        super.setSupportActionBar(pToolbar);
        // A null toolbar still goes to super but gets no styling.
        if (pToolbar == null) return;
        // The intent colour wins whenever the extra is present; only without it does the
        // StyleHelper colour apply.
        pToolbar.setBackgroundColor(getIntent().hasExtra("INTENTKEY_TOOLBAR_COLOR")
                ? getIntent().getIntExtra("INTENTKEY_TOOLBAR_COLOR", Color.WHITE)
                : Util.findColor(StyleHelper.getInstance().getToolbarBackgroundColor()));
        pToolbar.setTitleTextColor(getApplyToolbarTintColor());
        pToolbar.setSubtitleTextColor(getApplyToolbarTintColor());
    }

    /** The colour of the toolbar's title and items. */
    public int getApplyToolbarTintColor() {
        // The extra's value is used directly as a colour int, and defaults to white when absent.
        return getIntent().getIntExtra("INTENTKEY_TOOLBAR_ITEM_COLOR_RES_ID", Color.WHITE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the no-argument refresh methods can find action items later; before this runs
        // they do nothing.
        mTopMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    public void setBarTitleWithVenueName(String pTitle) {
        final Venue lVenue = getAccessor().getCurrentVenue();
        // With no current venue the second argument is null.
        setBarTitle(pTitle, (lVenue != null) ? lVenue.getName() : null);
    }

    public void setBarTitleWithVenueAddress(String pTitle) {
        final Venue lVenue = getAccessor().getCurrentVenue();
        setBarTitle(pTitle, (lVenue != null) ? lVenue.getAddressString() : null);
    }

    public String getBarTitle() {
        // Null when there is no action bar or it has no title.
        return (getSupportActionBar() != null && getSupportActionBar().getTitle() != null) ? getSupportActionBar().getTitle().toString() : null;
    }

    /** Opens the filters; screens with a filter action view override it. */
    public void openFilterSettings() {
    }

    public void refreshBasketCount(boolean pAnimate) {
        if (mTopMenu != null) refreshBasketCount(mTopMenu.findItem(R.id.action_basket), pAnimate);
    }

    /** Shows the number of items in the current basket on the basket action view. */
    public void refreshBasketCount(MenuItem pItem, boolean pAnimate) {
        // Returns early for a missing item, or an item without an action view.
        if (pItem == null || pItem.getActionView() == null) return;
        final TextView lCount = pItem.getActionView().findViewById(R.id.tv_action_count);
        int lQuantity = 0;
        // no basket until a sales area is chosen
        final Basket lBasket = getAccessor().getCurrentBasket();
        if (lBasket != null) for (BasketItem lBasketItem : lBasket.getItems()) {
            // Only items without a parent id count. For example, top-level quantities 1 and 3 plus
            // one child item give 4.
            if (lBasketItem.getParentId() == null) lQuantity += lBasketItem.getQuantity();
        }
        final String lText = String.valueOf(lQuantity);
        // The old text is compared before it is overwritten. That way a pulse happens only on a
        // real change to a positive number; going from 0 to 0 just hides the badge.
        final boolean lChanged = !lText.contentEquals(lCount.getText());
        lCount.setText(lText);
        lCount.setVisibility(lQuantity > 0 ? View.VISIBLE : View.GONE);
        if (pAnimate && lChanged && lQuantity > 0) pulse(lCount);
    }

    public void refreshBasketIcon(MenuItem pItem) {
        if (pItem == null || pItem.getActionView() == null) return;
        final ImageView lIcon = pItem.getActionView().findViewById(R.id.iv_action_icon);
        lIcon.setImageResource(R.drawable.ic_action_basket);
        // The drawable is styled after each setImageResource, because a fresh drawable is loaded.
        StyleHelper.getInstance().setStyledToolbarItemDrawable(lIcon.getDrawable());
    }

    public void refreshFilterActive(boolean pAnimate, Long pFilterMode) {
        if (mTopMenu != null) refreshFilterActive(mTopMenu.findItem(R.id.action_showmenufilter), pAnimate, pFilterMode);
    }

    /** Marks the filter action view as active while filters of {@code pFilterMode} are stored. */
    public void refreshFilterActive(MenuItem pItem, boolean pAnimate, Long pFilterMode) {
        if (pItem == null || pItem.getActionView() == null) return;
        final ImageView lIcon = pItem.getActionView().findViewById(R.id.iv_action_icon);
        lIcon.setImageResource(R.drawable.ic_action_filter);
        StyleHelper.getInstance().setStyledToolbarItemDrawable(lIcon.getDrawable());
        final View lActive = pItem.getActionView().findViewById(R.id.v_action_active);
        // Whether the dot should show comes from the accessor, for the given filter mode.
        final boolean lIsActive = getAccessor().isFiltersEnabled(pFilterMode);
        // The change is detected from the dot's current visibility, before it is updated.
        final boolean lChanged = lIsActive != (lActive.getVisibility() == View.VISIBLE);
        lActive.setVisibility(lIsActive ? View.VISIBLE : View.GONE);
        if (pAnimate && lChanged && lIsActive) pulse(lActive);
    }

    private static void pulse(View pView) {
        // Starts at 1.5 times size and shrinks back to 1 over the shared duration.
        pView.setScaleX(1.5f);
        pView.setScaleY(1.5f);
        pView.animate().scaleX(1f).scaleY(1f).setDuration(TIME_ANIMATE_MILLIS).start();
    }

    public void openBasket() {
        startActivity(new Intent(this, BasketActivity.class));
        // The new screen slides up while the current one stays put.
        overridePendingTransition(R.anim.slide_up, R.anim.stay);
    }

    public void openPortionFragment(String pMenuDisplayItemId) {
        final PortionDialogFragment lFragment = new PortionDialogFragment();
        // The item id is set before show, so the fragment has it from the start.
        lFragment.setMenuDisplayItemId(pMenuDisplayItemId);
        lFragment.show(getSupportFragmentManager(), "portion");
    }

    public void openBill(long pOpenAccountId, int pTableNumber) {
        final Bundle lExtras = new Bundle();
        lExtras.putLong(SelectTablePresenterImpl.OPEN_ACCOUNT_ID, pOpenAccountId);
        lExtras.putInt(SelectTablePresenterImpl.TABEL_NUMBER, pTableNumber);
        // The table extras use the presenter's constant keys.
        openActivity(BillScreenActivity.class, false, lExtras);
    }

    public void selectVenue(Venue pVenue) {
        getAccessor().setCurrentVenue(pVenue.getId());
        openVenue();
    }

    /** Selects the venue with one of its sales areas already chosen. */
    public void selectVenue(Venue pVenue, Long pSalesAreaId) {
        getAccessor().setCurrentVenue(pVenue.getId());
        // The sales area is stored before openVenue starts the venue screen.
        getAccessor().getPreferences().setSalesAreaId(pSalesAreaId);
        openVenue();
    }

    private void openVenue() {
        final Intent lIntent = new Intent(this, VenueActivity.class);
        // CLEAR_TOP: if a VenueActivity is already in the task, the activities above it are closed
        // instead of stacking a new one.
        lIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(lIntent);
    }

    /** Opens the loyalty balance, over the loyalty card when {@code pShowLoyaltyCard} and the venue screen is given. */
    public static void onOpenLoyaltyBalance(BaseActivity pActivity, boolean pShowLoyaltyCard) {
        // The card fragment opens only when it is requested and the activity is the venue screen;
        // the balance activity opens in every case.
        if (pShowLoyaltyCard && pActivity instanceof VenueActivity) {
            ((VenueActivity) pActivity).openFragment(new LoyaltyCardFragment(), true);
        }
        pActivity.openActivity(LoyaltyBalanceActivity.class, false);
    }

    /**
     * Flags 0 means no special hide options.
     */
    public void hideKeyboard(EditText pEditText) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(pEditText.getWindowToken(), 0);
    }

    /** Slides the toolbar and the content under it up until the toolbar is gone. */
    public void hideToolbar(final Toolbar pToolbar, final LinearLayout pContainer) {
        // Both views move up by the toolbar's current height over the same duration.
        final int lHeight = pToolbar.getHeight();
        pContainer.animate().translationY(-lHeight).setDuration(TIME_ANIMATE_MILLIS).start();
        pToolbar.animate().translationY(-lHeight).setDuration(TIME_ANIMATE_MILLIS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Once GONE, the toolbar frees its layout space and the container already sits at
                // the top. Resetting translation avoids shifting it up twice.
                pToolbar.setVisibility(View.GONE);
                pContainer.setTranslationY(0);
            }
        }).start();
    }

    /** Slides the toolbar and the content under it back down. */
    public void showToolbar(final Toolbar pToolbar, final LinearLayout pContainer) {
        // Already visible: nothing to animate.
        if (pToolbar.getVisibility() == View.VISIBLE) return;
        final int lHeight = pToolbar.getHeight();
        pToolbar.setVisibility(View.VISIBLE);
        // Making the toolbar visible pushes the container down by its height. Translating it up
        // first keeps it in place, then both animate to 0; the toolbar starts at the offset
        // hideToolbar left on it.
        pContainer.setTranslationY(-lHeight);
        pContainer.animate().translationY(0).setDuration(TIME_ANIMATE_MILLIS).start();
        pToolbar.animate().translationY(0).setDuration(TIME_ANIMATE_MILLIS).start();
    }

}

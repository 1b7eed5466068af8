/*
 * Loads the upsell group of a menu item and keeps its items in sort order. It drops items that are
 * missing, already in the basket, without a usable portion or out of stock, and offers the rest in
 * a PartialScreenDialog. Three parallel lists hold item, product and portion at the same index as
 * each label, so a tapped position maps back to them. The listener must be non-null: it gets
 * onDeclineUpsell whenever nothing is offered or the offer is declined.
 */
package com.alnomex.upselling;

import android.app.Activity;

import com.ixvonor.data.AztecPortion;
import com.ixvonor.data.AztecProduct;
import com.ixvonor.data.BasketItem;
import com.ixvonor.data.DaoSession;
import com.ixvonor.data.DisplayRecord;
import com.ixvonor.data.MenuDisplayGroupItem;
import com.ixvonor.data.UpsellGroup;
import com.ixvonor.data.UpsellGroupItem;
import com.ixvonor.data.UpsellGroupItemDao;
import com.obtavo.model.Accessor;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Offers the items of the upsell group of a product that has just been added to the basket.
 */
public class UpsellingHelper {

    public interface UpsellingHelperListener {
        void onUpsellAdded(AztecProduct product, AztecPortion portion, UpsellGroupItem item);
        void onDeclineUpsell();
    }

    /**
     * @return the dialog shown, or null when there is nothing to offer (the listener is then told the upsell is declined)
     */
    public static PartialScreenDialog checkUpselling(Activity activity, MenuDisplayGroupItem item, final UpsellingHelperListener listener) {
        DaoSession lDaoSession = Accessor.getCurrent().getDaoSession();
        UpsellGroup lGroup = null;
        // A null activity or item, or a null or -1 group id, skips the lookup. The DAO key joins
        // sales area and group id, so sales area 3 with group 12 loads "3/12".
        if (activity != null && item != null && item.getUpsellGroupId() != null && item.getUpsellGroupId() != -1) {
            lGroup = lDaoSession.getUpsellGroupDao().load(Accessor.getCurrent().getCurrentSalesAreaId() + "/" + item.getUpsellGroupId());
        }
        if (lGroup == null) {
            listener.onDeclineUpsell();
            return null;
        }

        List<String> lInBasket = new ArrayList<>();
        // Display record ids already in the basket, so an item the customer already has is not
        // offered again.
        for (BasketItem lBasketItem : Accessor.getCurrent().getCurrentBasket().getItems()) {
            lInBasket.add(lBasketItem.getDisplayRecordUId());
        }

        NumberFormat lFormat = NumberFormat.getCurrencyInstance(Accessor.getCurrent().getCurrentVenue().getVenueLocale());
        final List<UpsellGroupItem> lItems = new ArrayList<>();
        final List<AztecProduct> lProducts = new ArrayList<>();
        final List<AztecPortion> lPortions = new ArrayList<>();
        List<String> lLabels = new ArrayList<>();
        for (UpsellGroupItem lItem : lDaoSession.getUpsellGroupItemDao().queryBuilder()
                .where(UpsellGroupItemDao.Properties.UpsellGroupUid.eq(lGroup.getId()))
                .orderAsc(UpsellGroupItemDao.Properties.SortOrder).list()) {
            DisplayRecord lRecord = lDaoSession.getDisplayRecordDao().load(lItem.getDisplayRecordUId());
            if (lRecord == null || lInBasket.contains(lItem.getDisplayRecordUId())) {
                continue;
            }
            AztecProduct lProduct = lRecord.getAztecProduct();
            AztecPortion lPortion = lProduct == null ? null : getPortion(lProduct, lItem.getPortionId());
            // lPortion is null whenever lProduct is null, so this check also guards the
            // out-of-stock call.
            if (lPortion == null || lProduct.getIsOutOfStock()) {
                continue;
            }
            lItems.add(lItem);
            lProducts.add(lProduct);
            lPortions.add(lPortion);
            // Example label: a display name "Chips" at 2.5 in a UK locale reads "Chips  £2.50",
            // with two spaces.
            lLabels.add(lRecord.getDisplayName() + "  " + lFormat.format(lPortion.getPrice()));
        }
        // When every item was filtered out, no dialog is shown and the upsell counts as declined.
        if (lItems.isEmpty()) {
            listener.onDeclineUpsell();
            return null;
        }

        PartialScreenDialog lDialog = PartialScreenDialog.newInstance(lGroup.getLabel(), lLabels,
                new PartialScreenDialog.PartialScreenDialogListener() {
                    @Override
                    public void onItemSelected(int position) {
                        AztecPortion lPortion = lPortions.get(position);
                        listener.onUpsellAdded(lProducts.get(position), lPortion, lItems.get(position));
                        // a product with choices comes back through the choices screen, the others are added at once
                        if (lPortion.getPortionChoiceGroupDisplayList().isEmpty()) {
                            listener.onDeclineUpsell();
                        }
                    }

                    @Override
                    public void onDecline() {
                        listener.onDeclineUpsell();
                    }
                });
        // Shown here, so callers receive a dialog that is already on screen.
        lDialog.show(activity.getFragmentManager(), "PartialScreenDialog");
        return lDialog;
    }

    private static AztecPortion getPortion(AztecProduct product, String portionId) {
        // A portionId of "-1" picks the cheapest portion. Any other value must parse as an int, or
        // Integer.parseInt throws NumberFormatException.
        if (!"-1".equals(portionId)) {
            return product.getPortionById(Integer.parseInt(portionId));
        }
        AztecPortion lCheapest = null;
        for (AztecPortion lPortion : product.getAztecPortionList()) {
            // Strict < keeps the first on ties, so prices 2.50, 1.80, 1.80 pick the first 1.80. An
            // empty portion list returns null, and the item is then skipped.
            if (lCheapest == null || lPortion.getPrice() < lCheapest.getPrice()) {
                lCheapest = lPortion;
            }
        }
        return lCheapest;
    }
}

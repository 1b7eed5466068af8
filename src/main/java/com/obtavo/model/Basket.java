/*
 * A basket model with quantity totals and a method that adds a portion. The totals sum the
 * quantities of items returned by getParentBasketItems, either for one course or for all courses.
 * AddPortion works inside one SQLite transaction: it either increases the quantity of a matching
 * stored item or inserts a new item with the given ids. Optional links are set only when they are
 * not -1.
 */
package com.obtavo.model;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;

import java.util.Date;
import java.util.Iterator;

@Deprecated
public class Basket extends com.obtavo.model.generated.Basket {
    @Deprecated
    public Basket(Accessor accessor) {
        super(accessor);
    }

    @Deprecated
    public int getPortionCount(Course course) {
        // Quantities are summed, not items counted: two items with quantities 2 and 3 give 5.
        int count = 0;
        Iterator<BasketItem> iterator = Accessor.getCurrent().getBasketItems().getParentBasketItems(course).iterator();
        while (iterator.hasNext()) {
            count += iterator.next().getQuantity();
        }
        return count;
    }

    @Deprecated
    public int getBasketCount() {
        // The same summing as above, but without a course filter.
        int count = 0;
        Iterator<BasketItem> iterator = Accessor.getCurrent().getBasketItems().getParentBasketItems().iterator();
        while (iterator.hasNext()) {
            count += iterator.next().getQuantity();
        }
        return count;
    }


    @Deprecated
    public BasketItem AddPortion(long menuId, long productId, long productDisplayRecordId, long portionTypeId, int quantity, long courseId, boolean addedToBasket, long parentBasketItemId, long choiceId, long choiceDisplayRecordId, boolean reuseExistingBasketItem) {
        long basketId = this.getId();
        BasketItem newBasketItem = null;
        SQLiteDatabase sqLiteDatabase = Accessor.getCurrent().getWritableDatabase();

        try {
            sqLiteDatabase.beginTransaction();

            BasketItem basketItem = null;

            // -1 means no parent / choice / priority was given
            boolean shouldFetch = (parentBasketItemId == -1L && reuseExistingBasketItem) && addedToBasket ? true : false;

            if (shouldFetch) {
                // A match needs the same product, portion type, menu, course, basket and display
                // record, an added-to-basket flag, and not removed; the choice id is not part of
                // the match.
                ExpressionCollection expressionCollection = new ExpressionCollection();
                expressionCollection.add(new Filter("product_id", 1, productId));
                expressionCollection.add(new Filter("portionType_id", 1, portionTypeId));
                expressionCollection.add(new Filter("menu_id", 1, menuId));
                expressionCollection.add(new Filter("course_id", 1, courseId));
                expressionCollection.add(new Filter("basket_id", 1, basketId));
                expressionCollection.add(new Filter("addedToBasket", 1, true));
                expressionCollection.add(new Filter("productDisplayRecord_id", 1, productDisplayRecordId));
                expressionCollection.add(new Filter("removed", 1, false));
                // The first matching item, if any, becomes the candidate for reuse.
                basketItem = (BasketItem) getAccessor().getBasketItems().filters(expressionCollection).getFirst(expressionCollection);
                newBasketItem = basketItem;
            }

            // A match that is not from the database falls through to creating a new item.
            if (basketItem != null && basketItem.isFromDatabase()) {
                // A null stored quantity counts as 0: a stored 2 plus quantity 3 gives 5.
                basketItem.setQuantity(((basketItem.getQuantity() == null) ? 0L : basketItem.getQuantity()) + (long) quantity);
                basketItem.update(sqLiteDatabase);
            } else {
                BasketItem basketItemInstance = Accessor.getCurrent().getBasketItems().createInstance();
                newBasketItem = basketItemInstance;
                basketItemInstance.setProductId(productId);
                basketItemInstance.setPortionTypeId(portionTypeId);
                basketItemInstance.setMenuId(menuId);
                basketItemInstance.setCourseId(courseId);
                basketItemInstance.setBasketId(basketId);
                basketItemInstance.setAddedToBasket(addedToBasket);
                basketItemInstance.setProductDisplayRecordId(productDisplayRecordId);
                basketItemInstance.setQuantity(Long.valueOf(quantity));

                // The parent link is set only when a parent id was given.
                if (parentBasketItemId != -1L) {
                    basketItemInstance.setParentOfChoiceBasketItemId(parentBasketItemId);
                }


                basketItemInstance.setCreatedTime(new Date());

                if (choiceId != -1L) {
                    basketItemInstance.setChoiceId(choiceId);
                }

                if (choiceDisplayRecordId != -1L) {
                    // The choice display record id is stored as the item's priority.
                    basketItemInstance.setPriority(choiceDisplayRecordId);
                }

                // The returned item replaces the unsaved instance as the method's result.
                newBasketItem = basketItemInstance.insertBasketItem(sqLiteDatabase);
            }
            // The modified time is set on the result in both the update and the insert path.
            newBasketItem.setModifiedTime(new Date());
            // This is reached only when no exception was thrown, so only then is the work
            // committed.
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e("TXD/API", "Cannot add portion to basket", e);
        } finally {
            // endTransaction always runs, and it rolls back unless setTransactionSuccessful was
            // reached.
            sqLiteDatabase.endTransaction();
        }

        return newBasketItem;
    }
}

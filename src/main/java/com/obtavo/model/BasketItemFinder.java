/*
 * Finds top-level basket items, those with no parent-of-choice link and marked addedToBasket,
 * oldest created first, optionally limited to one course.
 */
package com.obtavo.model;

import com.obtavo.sql.ExpressionCollection;
import com.obtavo.sql.Filter;
import com.obtavo.sql.Order;
import com.obtavo.sql.OrderDirection;

import java.util.List;

@Deprecated
public class BasketItemFinder extends com.obtavo.model.generated.BasketItemFinder {

    @Deprecated
    public BasketItemFinder(Accessor accessor) {
        super(accessor);
    }

    /**
     * Passing null means no course filter, so items from every course are returned.
     */
    @Deprecated
    public List<BasketItem> getParentBasketItems(){
        return getParentBasketItems(null);
    }

    @Deprecated
    public List<BasketItem> getParentBasketItems(Course course){
        ExpressionCollection<Order> orderCriteria = new ExpressionCollection<Order>();
        orderCriteria.add(new Order("createdTime", OrderDirection.Ascending));

        ExpressionCollection<Filter> basketItemFilters = new ExpressionCollection<Filter>();
        // The null parent filter keeps choice items out, leaving only the lines a customer added
        // directly.
        basketItemFilters.add(new Filter("parentOfChoiceBasketItem_id", 1, null));
        basketItemFilters.add(new Filter("addedToBasket", 1, true));

        if (course != null) {
            basketItemFilters.add(new Filter("course_id", 1, course.getId()));
        }

        // Queries the basket items of the static current accessor.
        return getAccessor().getCurrent().getBasketItems().getAll(basketItemFilters, orderCriteria);
    }
}

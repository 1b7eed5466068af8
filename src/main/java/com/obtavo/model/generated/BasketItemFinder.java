/*
 * Describes the tblBasketItems table to the base Finder: its name, its sixteen columns, its key
 * column basketItem_id, and how to make an empty com.obtavo.model.BasketItem bound to the finder's
 * accessor. It is abstract, so only its subclasses can be instantiated.
 */
package com.obtavo.model.generated;

@Deprecated
public abstract class BasketItemFinder
    extends com.obtavo.model.Finder<com.obtavo.model.BasketItem>
{
    // ------------------------------------------------------------
    // constructor
    // ------------------------------------------------------------
    @Deprecated
    public BasketItemFinder( com.obtavo.model.Accessor accessor )
    {
        super( accessor );
    }
    @Override
    @Deprecated
    public String getTableName()
    {
        return "tblBasketItems";
    }
    @Override
    @Deprecated
    public String[] getColumnNames()
    {
        // Returns a new array on each call. The names match the columns read in fillFromCursor and
        // written by insert.
        return new String[] { "basketItem_id", "basket_id", "portionType_id", "menu_id", "portionChoiceGroup_id", "quantity", "priority", "product_id", "parentOfChoiceBasketItem_id", "removed", "createdTime", "modifiedTime", "addedToBasket", "course_id", "productDisplayRecord_id", "choice_id" };
    }
    @Override
    @Deprecated
    public String getPrimaryKeyColumnName()
    {
        return "basketItem_id";
    }
    @Override
    @Deprecated
    public com.obtavo.model.BasketItem createInstance()
    {
        return new com.obtavo.model.BasketItem( getAccessor() );
    }
    @Override
    @Deprecated
    public String getClassName()
    {
        return "BasketItem";
    }
}

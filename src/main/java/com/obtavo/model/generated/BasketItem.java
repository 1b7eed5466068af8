/*
 * Holds one basket item as plain fields and moves it between three forms: a SQLite cursor row read
 * by fillFromCursor, SQL text written by save through insert or update, and a JSON object built by
 * toJson or read back by fillFromJsonObject. Parent getters run a new lookup through the accessor
 * on every call, while the finder of child items is built once and then cached. The isFromDatabase
 * flag, kept by the base class, decides whether save updates or inserts, and delete clears it so a
 * later save inserts the row again.
 */
package com.obtavo.model.generated;

import com.obtavo.sql.SqlHelper;

@Deprecated
public class BasketItem
    extends com.obtavo.model.XsObject
{
    // ------------------------------------------------------------
    // class attributes
    // ------------------------------------------------------------
    @Deprecated protected java.lang.Long basket_id;
    @Deprecated protected java.lang.Long portionType_id;
    @Deprecated protected java.lang.Long menu_id;
    @Deprecated protected java.lang.Long portionChoiceGroup_id;
    @Deprecated protected java.lang.Long quantity;
    @Deprecated protected java.lang.Long priority;
    @Deprecated protected java.lang.Long product_id;
    @Deprecated protected java.lang.Long parentOfChoiceBasketItem_id;
    /**
     * removed and addedToBasket are primitives, so they start as false and can never be null,
     * unlike the Long ids, which stay null until set.
     */
    @Deprecated protected boolean removed;
    /**
     * Dates are written to JSON with Util.formatDate, read from JSON with Util.getDateFormat, and
     * read from a cursor with SqlHelper.toDate.
     */
    @Deprecated protected java.util.Date createdTime;
    @Deprecated protected java.util.Date modifiedTime;
    @Deprecated protected boolean addedToBasket;
    @Deprecated protected java.lang.Long course_id;
    @Deprecated protected java.lang.Long productDisplayRecord_id;
    @Deprecated protected java.lang.Long choice_id;
    @Deprecated protected java.lang.Long choice_index;
    // ------------------------------------------------------------
    // class join variable Finders
    // ------------------------------------------------------------
    @Deprecated protected com.obtavo.model.BasketItemFinder mParentOfChoiceBasketItem_BasketItems;
    // ------------------------------------------------------------
    // constructor
    // ------------------------------------------------------------
    @Deprecated
    public BasketItem( com.obtavo.model.Accessor accessor )
    {
        super( accessor );
        // Starting this at null makes the first call to getParentOfChoiceBasketItem_BasketItems
        // build the finder.
        mParentOfChoiceBasketItem_BasketItems = null;
    }
    // ------------------------------------------------------------
    // getters/setters
    // ------------------------------------------------------------
    @Deprecated
    public java.lang.Long getBasketId()
    {
        return basket_id;
    }
    @Deprecated
    public void setBasketId( java.lang.Long aValue )
    {
        basket_id = aValue;
    }
    @Deprecated
    public java.lang.Long getPortionTypeId()
    {
        return portionType_id;
    }
    @Deprecated
    public void setPortionTypeId( java.lang.Long aValue )
    {
        portionType_id = aValue;
    }
    @Deprecated
    public java.lang.Long getMenuId()
    {
        return menu_id;
    }
    @Deprecated
    public void setMenuId( java.lang.Long aValue )
    {
        menu_id = aValue;
    }
    @Deprecated
    public java.lang.Long getPortionChoiceGroupId()
    {
        return portionChoiceGroup_id;
    }
    @Deprecated
    public void setPortionChoiceGroupId( java.lang.Long aValue )
    {
        portionChoiceGroup_id = aValue;
    }
    @Deprecated
    public java.lang.Long getQuantity()
    {
        return quantity;
    }
    @Deprecated
    public void setQuantity( java.lang.Long aValue )
    {
        quantity = aValue;
    }
    @Deprecated
    public java.lang.Long getPriority()
    {
        return priority;
    }
    @Deprecated
    public void setPriority( java.lang.Long aValue )
    {
        priority = aValue;
    }
    @Deprecated
    public java.lang.Long getProductId()
    {
        return product_id;
    }
    @Deprecated
    public void setProductId( java.lang.Long aValue )
    {
        product_id = aValue;
    }
    @Deprecated
    public java.lang.Long getParentOfChoiceBasketItemId()
    {
        return parentOfChoiceBasketItem_id;
    }
    @Deprecated
    public void setParentOfChoiceBasketItemId( java.lang.Long aValue )
    {
        parentOfChoiceBasketItem_id = aValue;
    }
    @Deprecated
    public boolean getRemoved()
    {
        return removed;
    }
    @Deprecated
    public void setRemoved( boolean aValue )
    {
        removed = aValue;
    }
    @Deprecated
    public java.util.Date getCreatedTime()
    {
        return createdTime;
    }
    @Deprecated
    public void setCreatedTime( java.util.Date aValue )
    {
        createdTime = aValue;
    }
    @Deprecated
    public java.util.Date getModifiedTime()
    {
        return modifiedTime;
    }
    @Deprecated
    public void setModifiedTime( java.util.Date aValue )
    {
        modifiedTime = aValue;
    }
    @Deprecated
    public boolean getAddedToBasket()
    {
        return addedToBasket;
    }
    @Deprecated
    public void setAddedToBasket( boolean aValue )
    {
        addedToBasket = aValue;
    }
    @Deprecated
    public java.lang.Long getCourseId()
    {
        return course_id;
    }
    @Deprecated
    public void setCourseId( java.lang.Long aValue )
    {
        course_id = aValue;
    }
    @Deprecated
    public java.lang.Long getProductDisplayRecordId()
    {
        return productDisplayRecord_id;
    }
    @Deprecated
    public void setProductDisplayRecordId( java.lang.Long aValue )
    {
        productDisplayRecord_id = aValue;
    }
    @Deprecated
    public java.lang.Long getChoiceId()
    {
        return choice_id;
    }
    @Deprecated
    public void setChoiceId( java.lang.Long aValue )
    {
        choice_id = aValue;
    }
    // ------------------------------------------------------------
    // class join variable Finder getters
    // ------------------------------------------------------------
    @Deprecated
    public com.obtavo.model.BasketItemFinder getParentOfChoiceBasketItem_BasketItems()
    {
        // Built on the first call and reused afterwards. The filter receives the value of getId()
        // at that moment, so if the id changes later, the cached finder still matches the old id.
        if ( mParentOfChoiceBasketItem_BasketItems == null )
        {
            // Child items are those whose parentOfChoiceBasketItem_id equals this item's id. The
            // item list comes from Accessor.getCurrent() rather than from this object's own
            // accessor, which the parent getters below use.
            mParentOfChoiceBasketItem_BasketItems = (com.obtavo.model.BasketItemFinder) com.obtavo.model.Accessor.getCurrent().getBasketItems().filter( new com.obtavo.sql.Filter("parentOfChoiceBasketItem_id", 1, getId()) );
        }
        return mParentOfChoiceBasketItem_BasketItems;
    }
    // ------------------------------------------------------------
    // PARENT GETTERS
    // ------------------------------------------------------------
    @Deprecated
    public com.obtavo.model.Product getProduct()
    {
        // A fresh lookup on every call with no caching: it filters products on product_id equal to
        // this item's product id and returns the first match. The four parent getters below follow
        // the same filter-then-getFirst pattern, each keyed by its own id column.
        return (com.obtavo.model.Product) getAccessor().getProducts().filter(new com.obtavo.sql.Filter("product_id", 1, getProductId())).getFirst();
    }
    @Deprecated
    public com.obtavo.model.Menu getMenu()
    {
        return (com.obtavo.model.Menu) getAccessor().getMenus().filter(new com.obtavo.sql.Filter("menu_id", 1, getMenuId())).getFirst();
    }
    @Deprecated
    public com.obtavo.model.BasketItem getParentOfChoiceBasketItem()
    {
        // Resolves the parent through the key column basketItem_id. This is the reverse of the
        // child finder above, which filters other items on parentOfChoiceBasketItem_id.
        return (com.obtavo.model.BasketItem) getAccessor().getBasketItems().filter(new com.obtavo.sql.Filter("basketItem_id", 1, getParentOfChoiceBasketItemId())).getFirst();
    }
    @Deprecated
    public com.obtavo.model.Basket getBasket()
    {
        return (com.obtavo.model.Basket) getAccessor().getBaskets().filter(new com.obtavo.sql.Filter("basket_id", 1, getBasketId())).getFirst();
    }
    @Deprecated
    public com.obtavo.model.Course getCourse()
    {
        return (com.obtavo.model.Course) getAccessor().getCourses().filter(new com.obtavo.sql.Filter("course_id", 1, getCourseId())).getFirst();
    }
    // ------------------------------------------------------------
    // toString
    // ------------------------------------------------------------
    @Override
    @Deprecated
    public String toString()
    {
        // Only the id is shown; the field values appear in toJson instead.
        return "BasketItem: " + getId();
    }
    // ------------------------------------------------------------
    // JSON
    // ------------------------------------------------------------
    @Override
    @Deprecated
    public org.json.JSONObject toJson()
    {
        // Keys match the table's column names, except the key column basketItem_id, which is
        // written here as id. fillFromJsonObject reads these same keys back.
        org.json.JSONObject c = new org.json.JSONObject();
        try
        {
            c.put( "id", this.id );
            c.put( "basket_id", this.basket_id );
            c.put( "portionType_id", this.portionType_id );
            c.put( "menu_id", this.menu_id );
            // With org.json, putting a null value removes the key. So when this id is null the key
            // is left out of the output rather than written as JSON null, and the same happens to
            // any other Long field below that is null.
            if ( this.portionChoiceGroup_id == null )
            {
                c.put( "portionChoiceGroup_id", null );
            }
            else
            {
                c.put( "portionChoiceGroup_id", this.portionChoiceGroup_id );
            }
            c.put( "quantity", this.quantity );
            c.put( "priority", this.priority );
            c.put( "product_id", this.product_id );
            if ( this.parentOfChoiceBasketItem_id == null )
            {
                c.put( "parentOfChoiceBasketItem_id", null );
            }
            else
            {
                c.put( "parentOfChoiceBasketItem_id", this.parentOfChoiceBasketItem_id );
            }
            c.put( "removed", this.removed );
            // formatDate here and Util.getDateFormat().parse in fillFromJsonObject must agree on a
            // single format, or a round trip through JSON fails with a ParseException.
            c.put( "createdTime", com.obtavo.util.Util.formatDate(this.createdTime) );
            c.put( "modifiedTime", com.obtavo.util.Util.formatDate(this.modifiedTime) );
            c.put( "addedToBasket", this.addedToBasket );
            c.put( "course_id", this.course_id );
            c.put( "productDisplayRecord_id", this.productDisplayRecord_id );
            c.put( "choice_id", this.choice_id );
        }
        catch ( org.json.JSONException e )
        {
            // Rethrown unchecked because toJson declares no checked exceptions.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
        }
        return c;
    }
    @Override
    @Deprecated
    public void fillFromJsonObject( org.json.JSONObject json )
        throws org.json.JSONException,
            java.text.ParseException
    {
        try
        {
            // A field changes only when its key is present, so a partial object updates just those
            // fields and leaves the rest as they were; an empty object changes nothing.
            if ( json.has( "id" )  )
            {
                setId( json.getLong("id"));
            }
            if ( json.has( "basket_id" )  )
            {
                // getLong on a key holding JSON null throws JSONException, which the catch below
                // turns into a RuntimeException. Only the two optional ids and the two dates check
                // isNull first.
                setBasketId( json.getLong("basket_id"));
            }
            if ( json.has( "portionType_id" )  )
            {
                setPortionTypeId( json.getLong("portionType_id"));
            }
            if ( json.has( "menu_id" )  )
            {
                setMenuId( json.getLong("menu_id"));
            }
            if ( json.has( "portionChoiceGroup_id" )  )
            {
                // An explicit JSON null clears the id; this is the only way to set it back to null
                // from JSON.
                if (json.isNull("portionChoiceGroup_id"))
                {
                    setPortionChoiceGroupId( null );
                }
                else
                {
                    setPortionChoiceGroupId( json.getLong("portionChoiceGroup_id"));
                }
            }
            if ( json.has( "quantity" )  )
            {
                setQuantity( json.getLong("quantity"));
            }
            if ( json.has( "priority" )  )
            {
                setPriority( json.getLong("priority"));
            }
            if ( json.has( "product_id" )  )
            {
                setProductId( json.getLong("product_id"));
            }
            if ( json.has( "parentOfChoiceBasketItem_id" )  )
            {
                if (json.isNull("parentOfChoiceBasketItem_id"))
                {
                    setParentOfChoiceBasketItemId( null );
                }
                else
                {
                    setParentOfChoiceBasketItemId( json.getLong("parentOfChoiceBasketItem_id"));
                }
            }
            if ( json.has( "removed" )  )
            {
                // getBoolean throws JSONException if the value is neither a boolean nor a string
                // such as "true", and that exception is wrapped below like the others.
                setRemoved( json.getBoolean("removed"));
            }
            if ( json.has( "createdTime" )  )
            {
                if (json.isNull("createdTime"))
                {
                    setCreatedTime( null );
                }
                else
                {
                    // A date the format can't parse throws ParseException, which is not caught
                    // here and leaves the method. Fields set earlier in this method keep their new
                    // values, so the object can be left half filled.
                    setCreatedTime( com.obtavo.util.Util.getDateFormat().parse(json.getString("createdTime")) );
                }
            }
            if ( json.has( "modifiedTime" )  )
            {
                if (json.isNull("modifiedTime"))
                {
                    setModifiedTime( null );
                }
                else
                {
                    setModifiedTime( com.obtavo.util.Util.getDateFormat().parse(json.getString("modifiedTime")) );
                }
            }
            if ( json.has( "addedToBasket" )  )
            {
                setAddedToBasket( json.getBoolean("addedToBasket"));
            }
            if ( json.has( "course_id" )  )
            {
                setCourseId( json.getLong("course_id"));
            }
            if ( json.has( "productDisplayRecord_id" )  )
            {
                setProductDisplayRecordId( json.getLong("productDisplayRecord_id"));
            }
            if ( json.has( "choice_id" )  )
            {
                setChoiceId( json.getLong("choice_id"));
            }
        }
        catch ( org.json.JSONException e )
        {
            // Only JSONException is converted, so JSON lookup errors reach callers as
            // RuntimeException, while ParseException still escapes as the declared checked
            // exception.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s",
                                                     e.getMessage()), e);
        }
    }
    // ------------------------------------------------------------
    // fillFromCursor
    // ------------------------------------------------------------
    @Override
    @Deprecated
    public void fillFromCursor( android.database.Cursor cursor )
    {
        // getColumnIndex returns -1 for a column that isn't in the cursor's projection. A query
        // that selects only some columns therefore fills just those fields and leaves the others
        // untouched.
        int index = -1;
        // The id comes from basketItem_id, the key column that update, insert and delete also use.
        index = cursor.getColumnIndex( "basketItem_id" );
        if ( index > -1 )
        {
            setId( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex( "basket_id" );
        if ( index > -1 )
        {
            setBasketId( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex( "portionType_id" );
        if ( index > -1 )
        {
            setPortionTypeId( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex( "menu_id" );
        if ( index > -1 )
        {
            setMenuId( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex( "portionChoiceGroup_id" );
        if ( index > -1 )
        {
            // The two optional ids use toNullableLong, matching the isNull handling in
            // fillFromJsonObject; the other ids use toLong.
            setPortionChoiceGroupId( SqlHelper.toNullableLong(cursor, index) );
        }
        index = cursor.getColumnIndex( "quantity" );
        if ( index > -1 )
        {
            setQuantity( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex( "priority" );
        if ( index > -1 )
        {
            setPriority( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex( "product_id" );
        if ( index > -1 )
        {
            setProductId( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex( "parentOfChoiceBasketItem_id" );
        if ( index > -1 )
        {
            setParentOfChoiceBasketItemId( SqlHelper.toNullableLong(cursor, index) );
        }
        index = cursor.getColumnIndex( "removed" );
        if ( index > -1 )
        {
            // The boolean and date readers must match how SqlHelper.toSql writes these values in
            // insert and update, or a saved row reads back differently.
            setRemoved( SqlHelper.toBoolean(cursor, index) );
        }
        index = cursor.getColumnIndex( "createdTime" );
        if ( index > -1 )
        {
            setCreatedTime( SqlHelper.toDate(cursor, index) );
        }
        index = cursor.getColumnIndex( "modifiedTime" );
        if ( index > -1 )
        {
            setModifiedTime( SqlHelper.toDate(cursor, index) );
        }
        index = cursor.getColumnIndex( "addedToBasket" );
        if ( index > -1 )
        {
            setAddedToBasket( SqlHelper.toBoolean(cursor, index) );
        }
        index = cursor.getColumnIndex( "course_id" );
        if ( index > -1 )
        {
            setCourseId( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex( "productDisplayRecord_id" );
        if ( index > -1 )
        {
            setProductDisplayRecordId( SqlHelper.toLong(cursor, index) );
        }
        index = cursor.getColumnIndex( "choice_id" );
        if ( index > -1 )
        {
            setChoiceId( SqlHelper.toLong(cursor, index) );
        }
    }
    // ------------------------------------------------------------
    // save
    // ------------------------------------------------------------
    @Override
    @Deprecated
    public void save()
    {
        // The no-argument form takes its database from this object's accessor and then follows the
        // same path as save(db).
        super.save();
        this.save( this.getAccessor().getDatabase() );
    }
    @Override
    @Deprecated
    public void save( android.database.sqlite.SQLiteDatabase db )
    {
        super.save( db );
        // isFromDatabase picks the statement: when true, the row with the current id is rewritten;
        // when false, a new row is inserted with the current id.
        if ( isFromDatabase() )
        {
            update( db );
        }
        else
        {
            insert( db );
        }
    }
    @Override
    @Deprecated
    public void update( android.database.sqlite.SQLiteDatabase db )
    {
        super.update( db );
        // Every column is rewritten, not just the ones that changed, with each value turned into a
        // SQL literal by SqlHelper.toSql. Because the WHERE clause matches on the current id, the
        // statement changes nothing and raises no error when no row has that id.
        String sql = " UPDATE tblBasketItems SET "+
              "basket_id" + " = " + SqlHelper.toSql(getBasketId()) + ", "+
              "portionType_id" + " = " + SqlHelper.toSql(getPortionTypeId()) + ", "+
              "menu_id" + " = " + SqlHelper.toSql(getMenuId()) + ", "+
              "portionChoiceGroup_id" + " = " + SqlHelper.toSql(getPortionChoiceGroupId()) + ", "+
              "quantity" + " = " + SqlHelper.toSql(getQuantity()) + ", "+
              "priority" + " = " + SqlHelper.toSql(getPriority()) + ", "+
              "product_id" + " = " + SqlHelper.toSql(getProductId()) + ", "+
              "parentOfChoiceBasketItem_id" + " = " + SqlHelper.toSql(getParentOfChoiceBasketItemId()) + ", "+
              "removed" + " = " + SqlHelper.toSql(getRemoved()) + ", "+
              "createdTime" + " = " + SqlHelper.toSql(getCreatedTime()) + ", "+
              "modifiedTime" + " = " + SqlHelper.toSql(getModifiedTime()) + ", "+
              "addedToBasket" + " = " + SqlHelper.toSql(getAddedToBasket()) + ", "+
              "course_id" + " = " + SqlHelper.toSql(getCourseId()) + ", "+
              "productDisplayRecord_id" + " = " + SqlHelper.toSql(getProductDisplayRecordId()) + ", "+
              "choice_id" + " = " + SqlHelper.toSql(getChoiceId())
            + " WHERE basketItem_id = " + SqlHelper.toSql(getId());
        // execSQL throws android.database.SQLException if the statement fails.
        db.execSQL( sql );
    }
    @Override
    @Deprecated
    public void insert( android.database.sqlite.SQLiteDatabase db )
    {
        super.insert( db );
        // The column list and the value list are in the same order and must stay paired when a
        // column is added or removed. The key comes from getId() rather than being assigned by the
        // database.
        String sql = " INSERT INTO tblBasketItems (basketItem_id, basket_id, portionType_id, menu_id, portionChoiceGroup_id, quantity, priority, product_id, parentOfChoiceBasketItem_id, removed, createdTime, modifiedTime, addedToBasket, course_id, productDisplayRecord_id, choice_id) VALUES ("+
                     SqlHelper.toSql(getId()) + ", "+
                     SqlHelper.toSql(getBasketId()) + ", "+
                     SqlHelper.toSql(getPortionTypeId()) + ", "+
                     SqlHelper.toSql(getMenuId()) + ", "+
                     SqlHelper.toSql(getPortionChoiceGroupId()) + ", "+
                     SqlHelper.toSql(getQuantity()) + ", "+
                     SqlHelper.toSql(getPriority()) + ", "+
                     SqlHelper.toSql(getProductId()) + ", "+
                     SqlHelper.toSql(getParentOfChoiceBasketItemId()) + ", "+
                     SqlHelper.toSql(getRemoved()) + ", "+
                     SqlHelper.toSql(getCreatedTime()) + ", "+
                     SqlHelper.toSql(getModifiedTime()) + ", "+
                     SqlHelper.toSql(getAddedToBasket()) + ", "+
                     SqlHelper.toSql(getCourseId()) + ", "+
                     SqlHelper.toSql(getProductDisplayRecordId()) + ", "+
                     SqlHelper.toSql(getChoiceId()) + ") ";
        // A failing insert, for example one that breaks a table constraint, throws
        // android.database.SQLException from execSQL.
        db.execSQL( sql );
    }
    // ------------------------------------------------------------
    // delete
    // ------------------------------------------------------------
    @Override
    @Deprecated
    public void delete( android.database.sqlite.SQLiteDatabase db )
    {
        // Unlike update and insert, this does not call the base-class step first.
        String sql = "DELETE FROM tblBasketItems WHERE basketItem_id = " + SqlHelper.toSql(getId());
        db.execSQL( sql );
        // With the flag cleared, a later save on this object takes the insert path and recreates
        // the row under the same id.
        this.setFromDatabase( false );
    }
    // ------------------------------------------------------------
    // getClassName
    // ------------------------------------------------------------
    @Override
    @Deprecated
    public String getClassName()
    {
        // Matches the string BasketItemFinder.getClassName returns.
        return "BasketItem";
    }
}

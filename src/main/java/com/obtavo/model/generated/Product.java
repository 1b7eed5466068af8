/*
 * Maps one row of tblProducts to a model object, moving the same thirteen values between an
 * Android Cursor, a JSONObject and SQL text. fillFromCursor and fillFromJsonObject load fields
 * through the setters, and toJson reads them back out. save chooses between update and insert from
 * the inherited fromDatabase flag, which delete clears again. Related rows come from finders that
 * filter another table by this object's id: six of them are built once and cached, while
 * getDefaultCourse and getDivision run a fresh lookup on every call. The id itself lives in the
 * superclass and is keyed as "id" in JSON but "product_id" in the database.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.Filter;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Product extends com.obtavo.model.XsObject {
    @Deprecated
    protected String name;
    @Deprecated
    protected String description;
    @Deprecated
    protected Long minAge;
    @Deprecated
    protected Long defaultCourse_id;
    @Deprecated
    protected Long division_id;
    @Deprecated
    protected String eposName;
    /**
     * product_uid is stored in its own column beside the primary key product_id, and setting one
     * never touches the other.
     */
    @Deprecated
    protected Long product_uid;
    @Deprecated
    protected Date createdTime;
    @Deprecated
    protected Date modifiedTime;
    @Deprecated
    protected boolean showCourseDialog;
    @Deprecated
    protected boolean isOutOfStock;
    @Deprecated
    protected boolean removed;
    @Deprecated
    protected com.obtavo.model.MenuDisplayItemChoiceFinder mProduct_MenuDisplayItemChoices = null;
	@Deprecated
	protected com.obtavo.model.DisplayRecordFinder mProduct_DisplayRecords = null;
    @Deprecated
    protected com.obtavo.model.MenuDisplayItemFinder mProduct_MenuDisplayItems = null;
    @Deprecated
    protected com.obtavo.model.PortionChoiceGroupFinder mProduct_PortionChoiceGroups = null;
    @Deprecated
    protected com.obtavo.model.PortionFinder mProduct_Portions = null;
    @Deprecated
    protected com.obtavo.model.BasketItemFinder mProduct_BasketItems = null;

    @Deprecated
    public Product(com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

    @Deprecated
    public Long getProductUID() {
        return product_uid;
    }

    @Deprecated
    public void setProductUID(Long productUID) {
        product_uid = productUID;
    }

    @Deprecated
    public String getEposName() {
        return eposName;
    }

    @Deprecated
    public void setEposName(String value) {
        eposName = value;
    }

    @Deprecated
    public Long getDivisionId() {
        return division_id;
    }

    @Deprecated
    public void setDivisionId(Long value) {
        division_id = value;
    }

    @Deprecated
    public Long getDefaultCourseId() {
        return defaultCourse_id;
    }

    @Deprecated
    public void setDefaultCourseId(Long value) {
        defaultCourse_id = value;
    }

    @Deprecated
    public String getName() {
        return name;
    }

    @Deprecated
    public void setName(String value) {
        name = value;
    }

    @Deprecated
    public String getDescription() {
        return description;
    }

    @Deprecated
    public void setDescription(String value) {
        description = value;
    }

    @Deprecated
    public boolean getShowCourseDialog() {
        return showCourseDialog;
    }

    @Deprecated
    public void setShowCourseDialog(boolean value) {
        showCourseDialog = value;
    }

    @Deprecated
    public boolean getIsOutOfStock() {
        return isOutOfStock;
    }

    @Deprecated
    public void setIsOutOfStock(boolean value) {
        isOutOfStock = value;
    }

    @Deprecated
    public Long getMinAge() {
        return minAge;
    }

    @Deprecated
    public void setMinAge(Long value) {
        minAge = value;
    }

    @Deprecated
    public boolean getRemoved() {
        return removed;
    }

    @Deprecated
    public void setRemoved(boolean value) {
        removed = value;
    }

    @Deprecated
    public Date getCreatedTime() {
        return createdTime;
    }

    @Deprecated
    public void setCreatedTime(Date value) {
        createdTime = value;
    }

    @Deprecated
    public Date getModifiedTime() {
        return modifiedTime;
    }

    @Deprecated
    public void setModifiedTime(Date value) {
        modifiedTime = value;
    }


    @Deprecated
    public com.obtavo.model.MenuDisplayItemChoiceFinder getProduct_MenuDisplayItemChoices() {
        // The same pattern is used by the five getters below. The finder comes from the static
        // current Accessor rather than the one passed to the constructor, and is filtered on
        // product_id against getId(). Every later call returns the cached instance instead of
        // querying again.
        if (mProduct_MenuDisplayItemChoices == null)
            mProduct_MenuDisplayItemChoices = (com.obtavo.model.MenuDisplayItemChoiceFinder)
                    com.obtavo.model.Accessor.getCurrent().getMenuDisplayItemChoices()
                            .filter(new Filter("product_id", 1, getId()));
        return mProduct_MenuDisplayItemChoices;
    }

    @Deprecated
    public com.obtavo.model.DisplayRecordFinder getProduct_DisplayRecords() {
        if (mProduct_DisplayRecords == null)
            mProduct_DisplayRecords = (com.obtavo.model.DisplayRecordFinder)
                    com.obtavo.model.Accessor.getCurrent().getDisplayRecords()
                            .filter(new Filter("product_id", 1, getId()));
        return mProduct_DisplayRecords;
    }

    @Deprecated
    public com.obtavo.model.MenuDisplayItemFinder getProduct_MenuDisplayItems() {
        if (mProduct_MenuDisplayItems == null)
            mProduct_MenuDisplayItems = (com.obtavo.model.MenuDisplayItemFinder)
                    com.obtavo.model.Accessor.getCurrent().getMenuDisplayItems()
                            .filter(new Filter("product_id", 1, getId()));
        return mProduct_MenuDisplayItems;
    }

    @Deprecated
    public com.obtavo.model.PortionChoiceGroupFinder getProduct_PortionChoiceGroups() {
        if (mProduct_PortionChoiceGroups == null)
            mProduct_PortionChoiceGroups = (com.obtavo.model.PortionChoiceGroupFinder)
                    com.obtavo.model.Accessor.getCurrent().getPortionChoiceGroups()
                            .filter(new Filter("product_id", 1, getId()));
        return mProduct_PortionChoiceGroups;
    }

    @Deprecated
    public com.obtavo.model.PortionFinder getProduct_Portions() {
        if (mProduct_Portions == null)
            mProduct_Portions = (com.obtavo.model.PortionFinder)
                    com.obtavo.model.Accessor.getCurrent().getPortions()
                            .filter(new Filter("product_id", 1, getId()));
        return mProduct_Portions;
    }

    @Deprecated
    public com.obtavo.model.BasketItemFinder getProduct_BasketItems() {
        if (mProduct_BasketItems == null)
            mProduct_BasketItems = (com.obtavo.model.BasketItemFinder)
                    com.obtavo.model.Accessor.getCurrent().getBasketItems()
                            .filter(new Filter("product_id", 1, getId()));
        return mProduct_BasketItems;
    }

    @Deprecated
    public com.obtavo.model.Course getDefaultCourse() {
        // Unlike the cached finders above, this goes through this object's own accessor on each
        // call. It matches course_id against defaultCourse_id and returns the first result cast to
        // Course, so a changed defaultCourse_id takes effect on the next call.
        return (com.obtavo.model.Course)
                getAccessor().getCourses().filter(new Filter("course_id", 1, getDefaultCourseId())).getFirst();
    }

    @Deprecated
    public com.obtavo.model.ProductDivision getDivision() {
        // Matches productDivision_id, the primary key column that ProductDivisionFinder reports,
        // against division_id. The lookup is repeated on every call and the first result is cast
        // to ProductDivision.
        return (com.obtavo.model.ProductDivision)
                getAccessor().getProductDivisions().filter(new Filter("productDivision_id", 1, getDivisionId())).getFirst();
    }

    @Override
    @Deprecated
    public String toString() {
        return "Product: " + getId();
    }

    @Override
    @Deprecated
    public JSONObject toJson() {
        // The keys written here are the ones fillFromJsonObject reads, with the superclass id
        // under "id". Dates go through Util.formatDate, and fillFromJsonObject parses them back
        // with Util.getDateFormat.
        JSONObject result = new JSONObject();
        try {
            result.put("id", id);
            result.put("product_uid", product_uid);
            result.put("eposName", eposName);
            result.put("division_id", division_id);
            result.put("defaultCourse_id", defaultCourse_id);
            result.put("name", name);
            result.put("description", description);
            result.put("showCourseDialog", showCourseDialog);
            result.put("isOutOfStock", isOutOfStock);
            // Both branches resolve to put(String, Object), and org.json removes a key put with a
            // null value rather than storing JSON null. A null minAge is therefore left out of the
            // output, and fillFromJsonObject then keeps whatever minAge the target already had.
            // The other nullable Long and String fields behave the same way.
            if (minAge == null)
                result.put("minAge", null);
            else
                result.put("minAge", minAge);
            result.put("removed", removed);
            result.put("createdTime", Util.formatDate(createdTime));
            result.put("modifiedTime", Util.formatDate(modifiedTime));
        } catch (JSONException e) {
            // Converts the checked exception to an unchecked one, so callers of toJson need no
            // catch.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
        }
        return result;
    }

    @Override
    @Deprecated
    public void fillFromJsonObject(JSONObject object) throws JSONException, ParseException {
        // Every key is optional: an absent key leaves its field as it was, so a partial object
        // updates only the fields it names. Fields are set in order, so a failure partway through
        // leaves the earlier ones already changed.
        try {
            if (object.has("id"))
                setId(object.getLong("id"));
            if (object.has("product_uid"))
                setProductUID(object.getLong("product_uid"));
            if (object.has("eposName"))
                setEposName(object.getString("eposName"));
            if (object.has("division_id"))
                setDivisionId(object.getLong("division_id"));
            if (object.has("defaultCourse_id"))
                setDefaultCourseId(object.getLong("defaultCourse_id"));
            if (object.has("name"))
                setName(object.getString("name"));
            if (object.has("description"))
                setDescription(object.getString("description"));
            if (object.has("showCourseDialog"))
                setShowCourseDialog(object.getBoolean("showCourseDialog"));
            if (object.has("isOutOfStock"))
                setIsOutOfStock(object.getBoolean("isOutOfStock"));
            // isNull is checked first because getLong throws on a JSON null. An explicit null
            // clears minAge; minAge and the two dates are the only fields that accept JSON null.
            if (object.has("minAge")) {
                if (object.isNull("minAge"))
                    setMinAge(null);
                else
                    setMinAge(object.getLong("minAge"));
            }
            if (object.has("removed"))
                setRemoved(object.getBoolean("removed"));
            // A string that the format from Util.getDateFormat cannot read throws ParseException.
            // That exception is not caught here, so it reaches the caller after every earlier
            // field has already been set.
            if (object.has("createdTime")) {
                if (object.isNull("createdTime"))
                    setCreatedTime(null);
                else
                    setCreatedTime(Util.getDateFormat().parse(object.getString("createdTime")));
            }
            if (object.has("modifiedTime")) {
                if (object.isNull("modifiedTime"))
                    setModifiedTime(null);
                else
                    setModifiedTime(Util.getDateFormat().parse(object.getString("modifiedTime")));
            }
        } catch (JSONException e) {
            // A JSONException, for example from a wrongly typed or null value read by getLong or
            // getBoolean, becomes a RuntimeException that carries its message. As a result,
            // ParseException is the only checked exception that actually leaves this method.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
        }
    }

    @Override
    @Deprecated
    public void fillFromCursor(Cursor cursor) {
        int index;
        // getColumnIndex returns -1 for a column the cursor lacks. Each field is therefore set
        // only when its column is in the projection and otherwise keeps its current value. The
        // cursor must already be positioned on a row, and the id is read from product_id, not id.
        index = cursor.getColumnIndex("product_id");
        if (index > -1)
            setId(SqlHelper.toLong(cursor, index));
        index = cursor.getColumnIndex("product_uid");
        if (index > -1)
            setProductUID(SqlHelper.toLong(cursor, index));
        index = cursor.getColumnIndex("eposName");
        if (index > -1)
            setEposName(SqlHelper.toString(cursor, index));
        index = cursor.getColumnIndex("division_id");
        if (index > -1)
            setDivisionId(SqlHelper.toLong(cursor, index));
        index = cursor.getColumnIndex("defaultCourse_id");
        if (index > -1)
            setDefaultCourseId(SqlHelper.toLong(cursor, index));
        index = cursor.getColumnIndex("name");
        if (index > -1)
            setName(SqlHelper.toString(cursor, index));
        index = cursor.getColumnIndex("description");
        if (index > -1)
            setDescription(SqlHelper.toString(cursor, index));
        index = cursor.getColumnIndex("showCourseDialog");
        if (index > -1)
            setShowCourseDialog(SqlHelper.toBoolean(cursor, index));
        index = cursor.getColumnIndex("isOutOfStock");
        if (index > -1)
            setIsOutOfStock(SqlHelper.toBoolean(cursor, index));
        index = cursor.getColumnIndex("minAge");
        // minAge is read with toNullableLong while the other Long columns use toLong. What each of
        // these returns for a SQL NULL is decided inside SqlHelper.
        if (index > -1)
            setMinAge(SqlHelper.toNullableLong(cursor, index));
        index = cursor.getColumnIndex("removed");
        if (index > -1)
            setRemoved(SqlHelper.toBoolean(cursor, index));
        index = cursor.getColumnIndex("createdTime");
        if (index > -1)
            setCreatedTime(SqlHelper.toDate(cursor, index));
        index = cursor.getColumnIndex("modifiedTime");
        if (index > -1)
            setModifiedTime(SqlHelper.toDate(cursor, index));
    }

    @Override
    @Deprecated
    public void save() {
        // super.save() runs first, then save(db) on the accessor's database, which in turn calls
        // super.save(db). Both superclass hooks therefore run on this path, in that order.
        super.save();
        save(getAccessor().getDatabase());
    }

    @Override
    @Deprecated
    public void save(SQLiteDatabase db) {
        super.save(db);
        // isFromDatabase selects UPDATE for a row already stored and INSERT otherwise. Because
        // delete sets the flag back to false, a later save on the same object inserts the row
        // again.
        if (isFromDatabase()) {
            update(db);
        } else {
            insert(db);
        }
    }

    @Override
    @Deprecated
    public void update(SQLiteDatabase db) {
        super.update(db);
        // Every column except product_id is rewritten, each value rendered as a SQL literal by
        // SqlHelper.toSql. The row is found by product_id, so if the id has changed since loading,
        // a different row is updated, or none.
        db.execSQL(" UPDATE tblProducts" +
                " SET product_uid = " + SqlHelper.toSql(getProductUID()) +
                ", eposName = " + SqlHelper.toSql(getEposName()) +
                ", division_id = " + SqlHelper.toSql(getDivisionId()) +
                ", defaultCourse_id = " + SqlHelper.toSql(getDefaultCourseId()) +
                ", name = " + SqlHelper.toSql(getName()) +
                ", description = " + SqlHelper.toSql(getDescription()) +
                ", showCourseDialog = " + SqlHelper.toSql(getShowCourseDialog()) +
                ", isOutOfStock = " + SqlHelper.toSql(getIsOutOfStock()) +
                ", minAge = " + SqlHelper.toSql(getMinAge()) +
                ", removed = " + SqlHelper.toSql(getRemoved()) +
                ", createdTime = " + SqlHelper.toSql(getCreatedTime()) +
                ", modifiedTime = " + SqlHelper.toSql(getModifiedTime()) +
                " WHERE product_id = " + SqlHelper.toSql(getId()));
    }

    @Override
    @Deprecated
    public void insert(SQLiteDatabase db) {
        super.insert(db);
        // product_id is written explicitly, so the id must already be set before inserting. The
        // column list and the value list must stay in the same order when a field is added or
        // removed.
        db.execSQL(" INSERT INTO tblProducts" +
                " (product_id" +
                ", product_uid" +
                ", eposName" +
                ", division_id" +
                ", defaultCourse_id" +
                ", name" +
                ", description" +
                ", showCourseDialog" +
                ", isOutOfStock" +
                ", minAge" +
                ", removed" +
                ", createdTime" +
                ", modifiedTime" +
                ")" + " VALUES (" +
                SqlHelper.toSql(getId()) +
                ", " + SqlHelper.toSql(getProductUID()) +
                ", " + SqlHelper.toSql(getEposName()) +
                ", " + SqlHelper.toSql(getDivisionId()) +
                ", " + SqlHelper.toSql(getDefaultCourseId()) +
                ", " + SqlHelper.toSql(getName()) +
                ", " + SqlHelper.toSql(getDescription()) +
                ", " + SqlHelper.toSql(getShowCourseDialog()) +
                ", " + SqlHelper.toSql(getIsOutOfStock()) +
                ", " + SqlHelper.toSql(getMinAge()) +
                ", " + SqlHelper.toSql(getRemoved()) +
                ", " + SqlHelper.toSql(getCreatedTime()) +
                ", " + SqlHelper.toSql(getModifiedTime()) +
                ")" +
                " ");
    }

    @Override
    @Deprecated
    public void delete(SQLiteDatabase db) {
        // Removes the row by product_id alone. Clearing fromDatabase afterwards makes a later save
        // take the insert branch.
        db.execSQL("DELETE FROM tblProducts WHERE product_id = " + SqlHelper.toSql(getId()));
        setFromDatabase(false);
    }

    @Override
    @Deprecated
    public String getClassName() {
        return "Product";
    }
}

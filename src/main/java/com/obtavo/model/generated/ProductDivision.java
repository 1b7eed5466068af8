/*
 * Maps one row of tblProductDivisions to a model object holding six values: the id, two
 * bar-account flags, removed and two timestamps. Values come in through fillFromCursor or
 * fillFromJsonObject, go out through toJson, and reach the database through save, which updates
 * when isFromDatabase is set and inserts otherwise; delete clears that flag. getDivision_Products
 * lists the products whose division_id equals this id, the reverse of Product.getDivision, and
 * caches that finder after its first call.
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
public class ProductDivision extends com.obtavo.model.XsObject {
    @Deprecated
    protected boolean canPayOnBarAccount;
    @Deprecated
    protected boolean canSaveOnBarAccount;
    @Deprecated
    protected Date createdTime;
    @Deprecated
    protected Date modifiedTime;
    @Deprecated
    protected boolean removed;
    /**
     * Stays null until getDivision_Products first runs. It then holds a finder built with the id
     * at that moment, which is not rebuilt if the id later changes.
     */
    @Deprecated
    protected com.obtavo.model.ProductFinder mDivision_Products = null;

    @Deprecated
    public ProductDivision(com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

    @Deprecated
    public boolean getCanPayOnBarAccount() {
        return canPayOnBarAccount;
    }

    @Deprecated
    public void setCanPayOnBarAccount(boolean value) {
        canPayOnBarAccount = value;
    }

    @Deprecated
    public boolean getCanSaveOnBarAccount() {
        return canSaveOnBarAccount;
    }

    @Deprecated
    public void setCanSaveOnBarAccount(boolean value) {
        canSaveOnBarAccount = value;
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
    public com.obtavo.model.ProductFinder getDivision_Products() {
        // Uses the static current Accessor, not getAccessor(), and filters products on division_id
        // against this id. Product.getDivision follows the same link in the other direction
        // through productDivision_id.
        if (mDivision_Products == null)
            mDivision_Products = (com.obtavo.model.ProductFinder)
                    com.obtavo.model.Accessor.getCurrent().getProducts()
                            .filter(new Filter("division_id", 1, getId()));
        return mDivision_Products;
    }

    @Override
    @Deprecated
    public String toString() {
        return "ProductDivision: " + getId();
    }

    @Override
    @Deprecated
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // The keys written here mirror those fillFromJsonObject reads. Dates are written with
            // Util.formatDate and parsed back with Util.getDateFormat.
            result.put("id", id);
            result.put("canPayOnBarAccount", canPayOnBarAccount);
            result.put("canSaveOnBarAccount", canSaveOnBarAccount);
            result.put("removed", removed);
            result.put("createdTime", Util.formatDate(createdTime));
            result.put("modifiedTime", Util.formatDate(modifiedTime));
        } catch (JSONException e) {
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
        }
        return result;
    }

    @Override
    @Deprecated
    public void fillFromJsonObject(JSONObject object) throws JSONException, ParseException {
        try {
            // Absent keys leave their fields unchanged. The three booleans must hold real boolean
            // values, because getBoolean throws on a JSON null and the exception is wrapped below.
            // The two dates, by contrast, accept an explicit null.
            if (object.has("id"))
                setId(object.getLong("id"));
            if (object.has("canPayOnBarAccount"))
                setCanPayOnBarAccount(object.getBoolean("canPayOnBarAccount"));
            if (object.has("canSaveOnBarAccount"))
                setCanSaveOnBarAccount(object.getBoolean("canSaveOnBarAccount"));
            if (object.has("removed"))
                setRemoved(object.getBoolean("removed"));
            // An unreadable date throws ParseException, which is not caught here. It reaches the
            // caller after the earlier fields have already been set.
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
            // Any JSONException is rethrown unchecked, with its message included.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
        }
    }

    @Override
    @Deprecated
    public void fillFromCursor(Cursor cursor) {
        int index;
        // The id is read from productDivision_id. Any column missing from the cursor (index -1) is
        // skipped, so that field keeps its current value.
        index = cursor.getColumnIndex("productDivision_id");
        if (index > -1)
            setId(SqlHelper.toLong(cursor, index));
        index = cursor.getColumnIndex("canPayOnBarAccount");
        if (index > -1)
            setCanPayOnBarAccount(SqlHelper.toBoolean(cursor, index));
        index = cursor.getColumnIndex("canSaveOnBarAccount");
        if (index > -1)
            setCanSaveOnBarAccount(SqlHelper.toBoolean(cursor, index));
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
        // Both superclass save hooks run: super.save() here and super.save(db) inside save(db).
        super.save();
        save(getAccessor().getDatabase());
    }

    @Override
    @Deprecated
    public void save(SQLiteDatabase db) {
        super.save(db);
        // A row already loaded from or written to the database is updated; anything else is
        // inserted.
        if (isFromDatabase()) {
            update(db);
        } else {
            insert(db);
        }
    }

    @Override
    public void update(SQLiteDatabase db) {
        super.update(db);
        // All columns except the key are rewritten, and the row is matched on productDivision_id
        // using the current id.
        db.execSQL(" UPDATE tblProductDivisions" +
                " SET canPayOnBarAccount = " + SqlHelper.toSql(getCanPayOnBarAccount()) +
                ", canSaveOnBarAccount = " + SqlHelper.toSql(getCanSaveOnBarAccount()) +
                ", removed = " + SqlHelper.toSql(getRemoved()) +
                ", createdTime = " + SqlHelper.toSql(getCreatedTime()) +
                ", modifiedTime = " + SqlHelper.toSql(getModifiedTime()) +
                " WHERE productDivision_id = " + SqlHelper.toSql(getId()));
    }

    @Override
    @Deprecated
    public void insert(SQLiteDatabase db) {
        super.insert(db);
        // The id is written explicitly, so it must be set beforehand. The columns appear in the
        // same order as ProductDivisionFinder.getColumnNames lists them.
        db.execSQL(" INSERT INTO tblProductDivisions" +
                " (productDivision_id" +
                ", canPayOnBarAccount" +
                ", canSaveOnBarAccount" +
                ", removed" +
                ", createdTime" +
                ", modifiedTime" +
                ")" + " VALUES (" +
                SqlHelper.toSql(getId()) +
                ", " + SqlHelper.toSql(getCanPayOnBarAccount()) +
                ", " + SqlHelper.toSql(getCanSaveOnBarAccount()) +
                ", " + SqlHelper.toSql(getRemoved()) +
                ", " + SqlHelper.toSql(getCreatedTime()) +
                ", " + SqlHelper.toSql(getModifiedTime()) +
                ")" +
                " ");
    }

    @Override
    @Deprecated
    public void delete(SQLiteDatabase db) {
        // Deletes by productDivision_id. It then clears fromDatabase so that a later save inserts
        // the row again.
        db.execSQL("DELETE FROM tblProductDivisions WHERE productDivision_id = " + SqlHelper.toSql(getId()));
        setFromDatabase(false);
    }

    @Override
    @Deprecated
    public String getClassName() {
        return "ProductDivision";
    }
}

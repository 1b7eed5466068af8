/*
 * Holds one row of the tblPortions table and moves it between three forms: a JSON object, an
 * SQLite cursor row and SQL statements. fillFromCursor and fillFromJsonObject copy only the
 * columns or keys that are present, so anything absent keeps its previous value, while toJson
 * writes every field out under the same key names. save chooses between update and insert from the
 * inherited isFromDatabase flag, and delete clears that flag. The primary key lives in the
 * inherited id and is stored in the portion_id column.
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
public class Portion extends com.obtavo.model.XsObject {

    @Deprecated
    protected String name;

    @Deprecated
    protected Float supplementPrice;

    @Deprecated
    protected float price;

    @Deprecated
    protected Long product_id;

    @Deprecated
    protected boolean removed;

    @Deprecated
    protected Date createdTime;

    @Deprecated
    protected Date modifiedTime;

    @Deprecated
    protected Long displayRecord_id;

    @Deprecated
    protected Long portionType_id;

    @Deprecated
    public Portion(final com.obtavo.model.Accessor accessor) {
        super(accessor);
    }

    @Deprecated
    public String getName() {
        return name;
    }

    @Deprecated
    public void setName(String name){
        this.name = name;
    }

    @Deprecated
    public Float getSupplementPrice() {
        return supplementPrice;
    }

    @Deprecated
    public void setSupplementPrice(Float supplementPrice){
        this.supplementPrice = supplementPrice;
    }

    @Deprecated
    public float getPrice() {
        return price;
    }

    @Deprecated
    public void setPrice(float price){
        this.price = price;
    }

    @Deprecated
    public Long getProductId() {
        return product_id;
    }

    @Deprecated
    public void setProductId(Long product_id){
        this.product_id = product_id;
    }

    @Deprecated
    public boolean getRemoved() {
        return removed;
    }

    @Deprecated
    public void setRemoved(boolean removed){
        this.removed = removed;
    }

    @Deprecated
    public Date getCreatedTime() {
        return createdTime;
    }

    @Deprecated
    public void setCreatedTime(Date createdTime){
        this.createdTime = createdTime;
    }

    @Deprecated
    public Date getModifiedTime() {
        return modifiedTime;
    }

    @Deprecated
    public void setModifiedTime(Date modifiedTime){
        this.modifiedTime = modifiedTime;
    }

    @Deprecated
    public Long getDisplayRecordId() {
        return displayRecord_id;
    }

    @Deprecated
    public void setDisplayRecordId(Long displayRecord_id){
        this.displayRecord_id = displayRecord_id;
    }

    @Deprecated
    public Long getPortionTypeId() {
        return portionType_id;
    }

    @Deprecated
    public void setPortionTypeId(Long portionType_id){
        this.portionType_id = portionType_id;
    }

    @Deprecated
    public com.obtavo.model.Product getProduct() {
        // Asks the accessor's product finder for rows whose product_id equals this object's
        // product_id and returns the first. A null product_id is passed into the filter unchanged,
        // and what comes back when nothing matches depends on getFirst.
        return getAccessor().getProducts().filter(new Filter("product_id", 1, getProductId())).getFirst();
    }

    @Deprecated
    public String toString() {
        return "Portion: " + getId();
    }

    @Deprecated
    public JSONObject toJson() {

        JSONObject jsonObj = new JSONObject();

        try {
            // The keys match the column names except the key, which is written as id rather than
            // portion_id. This is the same key fillFromJsonObject reads, so this output can be fed
            // back in.
            jsonObj.put("id", this.id);
            jsonObj.put("name", this.name);
            // org.json's put with a null value removes the key instead of storing JSON null. So a
            // null supplementPrice, like any null Long field below, leaves its key out, and a
            // later fillFromJsonObject on that output keeps the old value.
            if (this.supplementPrice == null) {
                jsonObj.put("supplementPrice", null);
            } else {
                jsonObj.put("supplementPrice", this.supplementPrice);
            }
            jsonObj.put("price", this.price);
            jsonObj.put("product_id", this.product_id);
            jsonObj.put("removed", this.removed);
            // fillFromJsonObject parses these strings with Util.getDateFormat(), so the two must
            // agree on the format for a round trip to work.
            jsonObj.put("createdTime", Util.formatDate(this.createdTime));
            jsonObj.put("modifiedTime", Util.formatDate(this.modifiedTime));
            jsonObj.put("displayRecord_id", this.displayRecord_id);
            jsonObj.put("portionType_id", this.portionType_id);
        } catch (JSONException ex) {
            // The checked JSONException is wrapped, so callers of toJson need not declare it.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", ex);
        }
        return jsonObj;
    }

    @Deprecated
    public void fillFromJsonObject(final JSONObject jsonObj) throws JSONException, ParseException {
        // Each key is applied only if present, so a partial object updates just those fields. A
        // JSONException inside the try is rethrown as RuntimeException, so of the declared
        // exceptions only ParseException from the date parsing reaches the caller.
        try {
            if (jsonObj.has("id")) {
                setId(jsonObj.getLong("id"));
            }
            if (jsonObj.has("name")) {
                setName(jsonObj.getString("name"));
            }
            if (jsonObj.has("supplementPrice")) {
                if (jsonObj.isNull("supplementPrice")) {
                    setSupplementPrice(null);
                } else {
                    // The value is parsed from its string form, so a JSON number and a numeric
                    // string both work: 2.5 and "2.5" both give 2.5f. A non-numeric string throws
                    // NumberFormatException, which is not caught here.
                    setSupplementPrice(Float.parseFloat(jsonObj.getString("supplementPrice")));
                }
            }
            if (jsonObj.has("price")) {
                setPrice(Float.parseFloat(jsonObj.getString("price")));
            }
            if (jsonObj.has("product_id")) {
                // getLong fails on a JSON null, and that failure surfaces as the wrapped
                // RuntimeException. Unlike the dates and supplementPrice, the Long ids have no
                // null branch.
                setProductId(jsonObj.getLong("product_id"));
            }
            if (jsonObj.has("removed")) {
                setRemoved(jsonObj.getBoolean("removed"));
            }
            if (jsonObj.has("createdTime")) {
                if (jsonObj.isNull("createdTime")) {
                    setCreatedTime(null);
                } else {
                    setCreatedTime(com.obtavo.util.Util.getDateFormat().parse(jsonObj.getString("createdTime")));
                }
            }
            if (jsonObj.has("modifiedTime")) {
                if (jsonObj.isNull("modifiedTime")) {
                    setModifiedTime(null);
                } else {
                    setModifiedTime(com.obtavo.util.Util.getDateFormat().parse(jsonObj.getString("modifiedTime")));
                }
            }
            if (jsonObj.has("displayRecord_id")) {
                setDisplayRecordId(jsonObj.getLong("displayRecord_id"));
            }
            if (jsonObj.has("portionType_id")) {
                setPortionTypeId(jsonObj.getLong("portionType_id"));
            }
        } catch (JSONException ex) {
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", ex.getMessage()), ex);
        }
    }

    @Deprecated
    public void fillFromCursor(final Cursor cursor) {
        // getColumnIndex returns -1 for a column that is not in the query, so only the selected
        // columns are copied and every other field keeps its value. The id is read from
        // portion_id, the same column PortionFinder names as primary key.
        int columnIndex = cursor.getColumnIndex("portion_id");
        if (columnIndex > -1) {
            this.setId(SqlHelper.toLong(cursor, columnIndex));
        }
        columnIndex = cursor.getColumnIndex("name");
        if (columnIndex > -1) {
            this.setName(SqlHelper.toString(cursor, columnIndex));
        }
        columnIndex = cursor.getColumnIndex("supplementPrice");
        if (columnIndex > -1) {
            // The nullable read keeps an SQL NULL as null instead of turning it into 0.
            this.setSupplementPrice(SqlHelper.toNullableFloat(cursor, columnIndex));
        }
        columnIndex = cursor.getColumnIndex("price");
        if (columnIndex > -1) {
            this.setPrice(SqlHelper.toFloat(cursor, columnIndex));
        }
        columnIndex = cursor.getColumnIndex("product_id");
        if (columnIndex > -1) {
            this.setProductId(SqlHelper.toLong(cursor, columnIndex));
        }
        columnIndex = cursor.getColumnIndex("removed");
        if (columnIndex > -1) {
            this.setRemoved(SqlHelper.toBoolean(cursor, columnIndex));
        }
        columnIndex = cursor.getColumnIndex("createdTime");
        if (columnIndex > -1) {
            this.setCreatedTime(SqlHelper.toDate(cursor, columnIndex));
        }
        columnIndex = cursor.getColumnIndex("modifiedTime");
        if (columnIndex > -1) {
            this.setModifiedTime(SqlHelper.toDate(cursor, columnIndex));
        }
        columnIndex = cursor.getColumnIndex("displayRecord_id");
        if (columnIndex > -1) {
            this.setDisplayRecordId(SqlHelper.toLong(cursor, columnIndex));
        }
        columnIndex = cursor.getColumnIndex("portionType_id");
        if (columnIndex > -1) {
            this.setPortionTypeId(SqlHelper.toLong(cursor, columnIndex));
        }
    }

    @Deprecated
    public void save() {
        // Runs the inherited no-argument save, then persists through the database the accessor
        // provides.
        super.save();
        save(this.getAccessor().getDatabase());
    }

    @Deprecated
    public void save(SQLiteDatabase db) {
        super.save(db);
        // Rows already known to exist are updated and all others are inserted. delete resets this
        // flag, so saving after a delete inserts the row again.
        if (isFromDatabase()) {
            update(db);
        } else {
            insert(db);
        }
    }

    @Deprecated
    public void update(SQLiteDatabase db) {
        super.update(db);
        // Rewrites every column from the current field values, each rendered by SqlHelper.toSql,
        // for the row whose portion_id equals getId(). If no row has that key, the statement
        // changes nothing.
        db.execSQL(" UPDATE tblPortions " +
        "SET name = "                + SqlHelper.toSql(getName()) + ", " +
        "supplementPrice = "         + SqlHelper.toSql(getSupplementPrice()) + ", " +
        "price = "                   + SqlHelper.toSql(getPrice()) + ", " +
        "product_id = "              + SqlHelper.toSql(getProductId()) + ", " +
        "removed = "                 + SqlHelper.toSql(getRemoved()) + ", " +
        "createdTime = "             + SqlHelper.toSql(getCreatedTime()) + ", " +
        "modifiedTime = "            + SqlHelper.toSql(getModifiedTime()) + ", " +
        "displayRecord_id = "        + SqlHelper.toSql(getDisplayRecordId()) + ", " +
        "portionType_id = "          + SqlHelper.toSql(getPortionTypeId()) + " " +
        "WHERE portion_id = "        + SqlHelper.toSql(getId()));
    }

    @Deprecated
    public void insert(SQLiteDatabase db) {
        super.insert(db);
        // The key column is written explicitly from getId(), so the id must be assigned before
        // inserting. The column list and the VALUES list follow the same order and must be kept
        // aligned when a column is added.
        db.execSQL(" INSERT INTO tblPortions " +
        "(" +
          "portion_id, " +
          "name, " +
          "supplementPrice, " +
          "price, " +
          "product_id, " +
          "removed, " +
          "createdTime, " +
          "modifiedTime, " +
          "displayRecord_id, " +
          "portionType_id" +
        ") " +
        "VALUES (" +
          SqlHelper.toSql(getId()) + ", " +
          SqlHelper.toSql(getName()) + ", " +
          SqlHelper.toSql(getSupplementPrice()) + ", " +
          SqlHelper.toSql(getPrice()) + ", " +
          SqlHelper.toSql(getProductId()) + ", " +
          SqlHelper.toSql(getRemoved()) + ", " +
          SqlHelper.toSql(getCreatedTime()) + ", " +
          SqlHelper.toSql(getModifiedTime()) + ", " +
          SqlHelper.toSql(getDisplayRecordId()) + ", " +
          SqlHelper.toSql(getPortionTypeId()) +
          ") ");
    }

    @Deprecated
    public void delete(SQLiteDatabase db){
        // Removes the row by portion_id and clears isFromDatabase, so a following save goes down
        // the insert path.
        db.execSQL("DELETE FROM tblPortions WHERE portion_id = " + SqlHelper.toSql(getId()));
        setFromDatabase(false);
    }

    @Deprecated
    public String getClassName() {
        // Returns the same string as PortionFinder.getClassName.
        return "Portion";
    }

}

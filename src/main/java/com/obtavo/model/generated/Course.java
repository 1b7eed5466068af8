/*
 * Stores one course row of tblCourses and converts it to and from JSON and database cursors, with
 * lazy access to its related products, basket items and sales area. Loading goes through
 * fillFromCursor or fillFromJsonObject, and each sets only the fields whose column or key is
 * present. Writing goes through save, which uses the inherited fromDatabase flag to choose between
 * update and insert. The two collection getters cache a filtered finder on first use, while
 * getSalesArea runs a new query on every call. All SQL is built as text from SqlHelper.toSql
 * values and run with execSQL.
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

/**
 * Class Course
 */

@Deprecated
public class Course extends com.obtavo.model.XsObject {
    // Member variables
    @Deprecated
    protected String displayName ;

    /**
     * Boxed Long, so it can hold null; toJson leaves the key out when it is null.
     */
    @Deprecated
    protected Long priority ;

    /**
     * Foreign key that getSalesArea filters on; a null value is passed into that filter as it is.
     */
    @Deprecated
    protected Long salesArea_id ;

    /**
     * Primitive boolean, so it defaults to false and can never be null, unlike the other fields.
     */
    @Deprecated
    protected boolean removed ;

    /**
     * Written by toJson with Util.formatDate and parsed by fillFromJsonObject with
     * Util.getDateFormat, so the two must use the same format.
     */
    @Deprecated
    protected Date createdTime ;

    @Deprecated
    protected Date modifiedTime ;

    // 1 -> M Relationships
    @Deprecated
    protected com.obtavo.model.ProductFinder mDefaultCourse_Products = null;

    /**
     * Null until getCourse_BasketItems first runs; from then on it stays bound to the id this
     * course had at that moment.
     */
    @Deprecated
    protected com.obtavo.model.BasketItemFinder mCourse_BasketItems = null;

    // End member variables

    // Constructor
    @Deprecated
    public Course(com.obtavo.model.Accessor accessor) {
        // The base class keeps the accessor, which later supplies the database for save() and the
        // sales-area finder for getSalesArea.
        super(accessor);
    }

    @Deprecated
    public String getDisplayName(){
        return this.displayName ;
    }

    @Deprecated
    public void setDisplayName(String value){
        this.displayName = value;
    }

    @Deprecated
    public Long getPriority(){
        return this.priority ;
    }

    @Deprecated
    public void setPriority(Long value){
        this.priority = value;
    }

    @Deprecated
    public Long getSalesAreaId(){
        return this.salesArea_id ;
    }

    @Deprecated
    public void setSalesAreaId(Long value){
        this.salesArea_id = value;
    }

    @Deprecated
    public boolean getRemoved(){
        return this.removed ;
    }

    @Deprecated
    public void setRemoved(boolean value){
        this.removed = value;
    }

    @Deprecated
    public Date getCreatedTime(){
        return this.createdTime ;
    }

    @Deprecated
    public void setCreatedTime(Date value){
        this.createdTime = value;
    }

    @Deprecated
    public Date getModifiedTime(){
        return this.modifiedTime ;
    }

    @Deprecated
    public void setModifiedTime(Date value){
        this.modifiedTime = value;
    }

    // Getters for Collections
    @Deprecated
    public com.obtavo.model.ProductFinder getDefaultCourse_Products() {
        // The finder is built only once and captures getId() at this first call, so set the id
        // before calling; a later id change does not reach the cached finder.
        if(this.mDefaultCourse_Products == null) {
            // Uses the static Accessor.getCurrent() rather than this object's own accessor, and
            // selects products whose defaultCourse_id equals this course's id.
            this.mDefaultCourse_Products = (com.obtavo.model.ProductFinder)com.obtavo.model.Accessor.getCurrent().getProducts().filter(new Filter("defaultCourse_id", 1, this.getId()));
        }
        return this.mDefaultCourse_Products;
    }

    @Deprecated
    public com.obtavo.model.BasketItemFinder getCourse_BasketItems() {
        if(this.mCourse_BasketItems == null) {
            // Cached in the same way as the products finder, keyed on the basket items' course_id
            // column.
            this.mCourse_BasketItems = (com.obtavo.model.BasketItemFinder)com.obtavo.model.Accessor.getCurrent().getBasketItems().filter(new Filter("course_id", 1, this.getId()));
        }
        return this.mCourse_BasketItems;
    }

    //Getters for M to 1 relationships
    @Deprecated
    public com.obtavo.model.SalesArea getSalesArea() {
        // Not cached: each call runs a new filtered lookup on salesArea_id and returns the first
        // match that getFirst yields.
        return (com.obtavo.model.SalesArea)this.getAccessor().getSalesAreas().filter(new Filter("salesArea_id", 1, this.getSalesAreaId())).getFirst();
    }

    // Helper functions
    @Deprecated
    public String toString() {
        // A course with id 42 prints as "Course: 42".
        return "Course: " + getId();
    }

    @Deprecated
    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try{
            // org.json's put removes the key when the value is null, so null fields such as an
            // unset priority are left out of the output, not written as JSON null.
            object.put("id", this.id);
            object.put("displayName", this.displayName);
            object.put("priority", this.priority);
            object.put("salesArea_id", this.salesArea_id);
            object.put("removed", this.removed);
            object.put("createdTime", Util.formatDate(this.createdTime));
            object.put("modifiedTime", Util.formatDate(this.modifiedTime));

            return object;
        } catch (JSONException e){
            // The checked JSONException becomes unchecked, so toJson declares no exceptions.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
        }
    }

    @Deprecated
    public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException {

        // A field is set only when its key is present, so missing keys keep the current value and
        // a partial JSON object updates just those fields.
        try {
            if (json.has("id")) {

                this.setId(json.getLong("id"));

            }

            if (json.has("displayName")) {

                this.setDisplayName(json.getString("displayName"));

            }

            // Unlike the two timestamps, priority and salesArea_id have no isNull check, so an
            // explicit JSON null here is not turned into a null field.
            if (json.has("priority")) {

                this.setPriority(json.getLong("priority"));

            }

            if (json.has("salesArea_id")) {

                this.setSalesAreaId(json.getLong("salesArea_id"));

            }

            if (json.has("removed")) {

                this.setRemoved(json.getBoolean("removed"));

            }

            // An explicit JSON null clears the timestamp; otherwise the string is parsed, and a
            // ParseException from a malformed date is not caught below.
            if (json.has("createdTime")) {
                if (json.isNull("createdTime")) {
                    this.setCreatedTime(null);
                } else {

                    this.setCreatedTime(Util.getDateFormat().parse(json.getString("createdTime")));

                }
            }

            if (json.has("modifiedTime")) {
                if (json.isNull("modifiedTime")) {
                    this.setModifiedTime(null);
                } else {

                    this.setModifiedTime(Util.getDateFormat().parse(json.getString("modifiedTime")));

                }
            }

        } catch (JSONException e) {
            // Any JSONException, such as a non-numeric priority, is rethrown as a
            // RuntimeException, so the JSONException in the signature never escapes from this
            // body.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
        }
    }

    @Deprecated
    public void fillFromCursor(Cursor cursor) {
        int iPos;
        // getColumnIndex returns -1 for a column missing from the cursor, so a query that selects
        // only some columns fills only those fields. The id comes from course_id, not from a
        // column named id.
        iPos = cursor.getColumnIndex("course_id");
        if(iPos > -1) {
            this.setId(SqlHelper.toLong(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("displayName");
        if(iPos > -1) {
            this.setDisplayName(SqlHelper.toString(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("priority");
        if(iPos > -1) {
            this.setPriority(SqlHelper.toLong(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("salesArea_id");
        if(iPos > -1) {
            this.setSalesAreaId(SqlHelper.toLong(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("removed");
        if(iPos > -1) {
            this.setRemoved(SqlHelper.toBoolean(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("createdTime");
        if(iPos > -1) {
            this.setCreatedTime(SqlHelper.toDate(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("modifiedTime");
        if(iPos > -1) {
            this.setModifiedTime(SqlHelper.toDate(cursor, iPos));
        }

    }

    @Deprecated
    public void save() {
        // Runs the base save() first and then the database-level save on the accessor's database,
        // which calls super.save(database) in turn, so both base hooks run in that order.
        super.save();
        this.save(this.getAccessor().getDatabase());
    }

    @Deprecated
    public void save(SQLiteDatabase database) {
        super.save(database);
        // When the inherited flag is set, the row is updated by course_id; otherwise a new row is
        // inserted that carries the current id.
        if(this.isFromDatabase()) {
            this.update(database);
        } else {
            this.insert(database);
        }
    }

    @Deprecated
    public void update(SQLiteDatabase database) {
        // The base update runs before the SQL. Every column except course_id is rewritten, so a
        // field that was never filled writes its Java default, such as null or removed=false, over
        // the stored value.
        super.update(database);
        database.execSQL(" UPDATE tblCourses " +
                "SET displayName = " + SqlHelper.toSql(this.getDisplayName()) +
                ", priority = " + SqlHelper.toSql(this.getPriority()) +
                ", salesArea_id = " + SqlHelper.toSql(this.getSalesAreaId()) +
                ", removed = " + SqlHelper.toSql(this.getRemoved()) +
                ", createdTime = " + SqlHelper.toSql(this.getCreatedTime()) +
                ", modifiedTime = " + SqlHelper.toSql(this.getModifiedTime()) +
                " WHERE course_id = " + SqlHelper.toSql(this.getId()));
    }

    @Deprecated
    public void insert(SQLiteDatabase database) {
        super.insert(database);
        // The column list and the VALUES list must stay in the same order. A new column has to be
        // added to both, to update, to fillFromCursor and to CourseFinder.getColumnNames.
        database.execSQL(" INSERT INTO tblCourses" +
                " (course_id, displayName, priority, salesArea_id, removed, createdTime, modifiedTime)" +
                " VALUES (" + SqlHelper.toSql(this.getId()) +
                ", " + SqlHelper.toSql(this.getDisplayName()) +
                ", " + SqlHelper.toSql(this.getPriority()) +
                ", " + SqlHelper.toSql(this.getSalesAreaId()) +
                ", " + SqlHelper.toSql(this.getRemoved()) +
                ", " + SqlHelper.toSql(this.getCreatedTime()) +
                ", " + SqlHelper.toSql(this.getModifiedTime()) +
                ") ");
    }

    @Deprecated
    public void delete(SQLiteDatabase database) {
        database.execSQL("DELETE FROM tblCourses WHERE course_id = " + SqlHelper.toSql(this.getId()));
        // Clearing the flag means a later save inserts the row again instead of updating a row
        // that is gone.
        this.setFromDatabase(false);
    }

    @Deprecated
    public String getClassName() {
        return "Course";
    }

}

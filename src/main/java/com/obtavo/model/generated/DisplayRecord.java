/*
 * Stores one row of tblDisplayRecords, which holds a name, a description, an image URL and
 * optional links to a product, a choice and a choice group, and converts it to and from JSON and
 * cursors. fillFromCursor and fillFromJsonObject each set only the fields whose column or key
 * exists. save uses the inherited fromDatabase flag to choose between update and insert. The menu
 * display items finder is cached on first access, while the three single-object getters query
 * every time. SQL text is assembled from SqlHelper.toSql values and run with execSQL.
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
 * Class DisplayRecord
 */

@Deprecated
public class DisplayRecord extends com.obtavo.model.XsObject {
    // Member variables
    @Deprecated
    protected String name ;

    @Deprecated
    protected String description ;

    /**
     * Optional; a JSON null clears it in fillFromJsonObject, and toJson leaves the key out when it
     * is null.
     */
    @Deprecated
    protected String imageUrl ;

    /**
     * Nullable link that fillFromCursor reads with SqlHelper.toNullableLong, unlike the id, which
     * uses toLong; getProduct filters on it.
     */
    @Deprecated
    protected Long product_id ;

    /**
     * Nullable link read the same way as product_id and used by getChoice.
     */
    @Deprecated
    protected Long choice_id ;

    /**
     * Nullable link read the same way as product_id and used by getChoiceGroup.
     */
    @Deprecated
    protected Long choiceGroup_id ;

    /**
     * Primitive boolean, so it is false until set and never null.
     */
    @Deprecated
    protected boolean removed ;

    /**
     * Formatted by Util.formatDate in toJson and parsed by Util.getDateFormat in
     * fillFromJsonObject, so both must agree on the format.
     */
    @Deprecated
    protected Date createdTime ;

    @Deprecated
    protected Date modifiedTime ;

    // 1 -> M Relationships
    @Deprecated
    protected com.obtavo.model.MenuDisplayItemFinder mProductDisplayRecord_MenuDisplayItems = null;

    // End member variables

    // Constructor
    @Deprecated
    public DisplayRecord(com.obtavo.model.Accessor accessor) {
        // The base class keeps the accessor, which supplies the database for save() and the
        // finders used by the single-object getters.
        super(accessor);
    }

    @Deprecated
    public String getName(){
        return this.name ;
    }

    @Deprecated
    public void setName(String value){
        this.name = value;
    }

    @Deprecated
    public String getDescription(){
        return this.description ;
    }

    @Deprecated
    public void setDescription(String value){
        this.description = value;
    }

    @Deprecated
    public String getImageUrl(){
        return this.imageUrl ;
    }

    @Deprecated
    public void setImageUrl(String value){
        this.imageUrl = value;
    }

    @Deprecated
    public Long getProductId(){
        return this.product_id ;
    }

    @Deprecated
    public void setProductId(Long value){
        this.product_id = value;
    }

    @Deprecated
    public Long getChoiceId(){
        return this.choice_id ;
    }

    @Deprecated
    public void setChoiceId(Long value){
        this.choice_id = value;
    }

    @Deprecated
    public Long getChoiceGroupId(){
        return this.choiceGroup_id ;
    }

    @Deprecated
    public void setChoiceGroupId(Long value){
        this.choiceGroup_id = value;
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
    public com.obtavo.model.MenuDisplayItemFinder getProductDisplayRecord_MenuDisplayItems() {
        // Built once from the id at first call, so the id must be set beforehand; a later id
        // change does not reach the cached finder.
        if(this.mProductDisplayRecord_MenuDisplayItems == null) {
            // Reaches the finder through the static Accessor.getCurrent() and matches menu display
            // items whose productDisplayRecord_id equals this record's id.
            this.mProductDisplayRecord_MenuDisplayItems = (com.obtavo.model.MenuDisplayItemFinder)com.obtavo.model.Accessor.getCurrent().getMenuDisplayItems().filter(new Filter("productDisplayRecord_id", 1, this.getId()));
        }
        return this.mProductDisplayRecord_MenuDisplayItems;
    }

    //Getters for M to 1 relationships
    @Deprecated
    public com.obtavo.model.Product getProduct() {
        // A new query runs on every call; when product_id is null, that null goes into the filter
        // as it is, and the result is whatever getFirst yields.
        return (com.obtavo.model.Product)this.getAccessor().getProducts().filter(new Filter("product_id", 1, this.getProductId())).getFirst();
    }

    @Deprecated
    public com.obtavo.model.ChoiceGroup getChoiceGroup() {
        // Not cached; filters choice groups on choiceGroup_id and returns the first match.
        return (com.obtavo.model.ChoiceGroup)this.getAccessor().getChoiceGroups().filter(new Filter("choiceGroup_id", 1, this.getChoiceGroupId())).getFirst();
    }

    @Deprecated
    public com.obtavo.model.Choice getChoice() {
        // Not cached; filters choices on choice_id and returns the first match.
        return (com.obtavo.model.Choice)this.getAccessor().getChoices().filter(new Filter("choice_id", 1, this.getChoiceId())).getFirst();
    }

    // Helper functions
    @Deprecated
    public String toString() {
        // A record with id 7 prints as "DisplayRecord: 7".
        return "DisplayRecord: " + getId();
    }

    @Deprecated
    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try{
            object.put("id", this.id);
            // put with a null value removes the key in org.json, so a null name or description is
            // absent from the output.
            object.put("name", this.name);
            object.put("description", this.description);
            // Both branches call the same put; for a null imageUrl the key is simply left out
            // rather than written as JSON null.
            if(this.imageUrl == null) {
                object.put("imageUrl", null);
            } else {
                object.put("imageUrl", this.imageUrl);
            }
            // The three link ids follow the same pattern, so a null id never appears in the JSON.
            if(this.product_id == null) {
                object.put("product_id", null);
            } else {
                object.put("product_id", this.product_id);
            }
            if(this.choice_id == null) {
                object.put("choice_id", null);
            } else {
                object.put("choice_id", this.choice_id);
            }
            if(this.choiceGroup_id == null) {
                object.put("choiceGroup_id", null);
            } else {
                object.put("choiceGroup_id", this.choiceGroup_id);
            }
            object.put("removed", this.removed);
            // Util.formatDate is the counterpart of the Util.getDateFormat parsing in
            // fillFromJsonObject.
            object.put("createdTime", Util.formatDate(this.createdTime));
            object.put("modifiedTime", Util.formatDate(this.modifiedTime));

            return object;
        } catch (JSONException e){
            // The checked JSONException is rethrown unchecked, so toJson declares nothing.
            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
        }
    }

    @Deprecated
    public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException {

        // Each field changes only when its key is present. Because toJson drops null values,
        // filling a record that already has an imageUrl from such JSON keeps its old value rather
        // than clearing it.
        try {
            if (json.has("id")) {

                this.setId(json.getLong("id"));

            }

            // name and description have no isNull check, unlike imageUrl and the link ids, so they
            // are not cleared by an explicit JSON null.
            if (json.has("name")) {

                this.setName(json.getString("name"));

            }

            if (json.has("description")) {

                this.setDescription(json.getString("description"));

            }

            // An explicit JSON null clears the field, a missing key leaves it untouched, and any
            // other value is read as a string.
            if (json.has("imageUrl")) {
                if (json.isNull("imageUrl")) {
                    this.setImageUrl(null);
                } else {

                    this.setImageUrl(json.getString("imageUrl"));

                }
            }

            // The same three cases as imageUrl, except that a non-numeric value makes getLong
            // throw, which ends up in the RuntimeException below.
            if (json.has("product_id")) {
                if (json.isNull("product_id")) {
                    this.setProductId(null);
                } else {

                    this.setProductId(json.getLong("product_id"));

                }
            }

            if (json.has("choice_id")) {
                if (json.isNull("choice_id")) {
                    this.setChoiceId(null);
                } else {

                    this.setChoiceId(json.getLong("choice_id"));

                }
            }

            if (json.has("choiceGroup_id")) {
                if (json.isNull("choiceGroup_id")) {
                    this.setChoiceGroupId(null);
                } else {

                    this.setChoiceGroupId(json.getLong("choiceGroup_id"));

                }
            }

            if (json.has("removed")) {

                this.setRemoved(json.getBoolean("removed"));

            }

            // A malformed date string raises a ParseException, which escapes to the caller because
            // only JSONException is caught.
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
            // Wraps every JSONException from the body, so the declared JSONException never reaches
            // callers from here.
            throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
        }
    }

    @Deprecated
    public void fillFromCursor(Cursor cursor) {
        int iPos;
        // getColumnIndex returns -1 for a column the cursor lacks, so a narrower projection fills
        // only the fields it selects and leaves the rest unchanged.
        iPos = cursor.getColumnIndex("displayRecord_id");
        if(iPos > -1) {
            this.setId(SqlHelper.toLong(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("name");
        if(iPos > -1) {
            this.setName(SqlHelper.toString(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("description");
        if(iPos > -1) {
            this.setDescription(SqlHelper.toString(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("imageUrl");
        if(iPos > -1) {
            this.setImageUrl(SqlHelper.toString(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("product_id");
        if(iPos > -1) {
            // The link columns use toNullableLong while the id uses toLong.
            this.setProductId(SqlHelper.toNullableLong(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("choice_id");
        if(iPos > -1) {
            this.setChoiceId(SqlHelper.toNullableLong(cursor, iPos));
        }

        iPos = cursor.getColumnIndex("choiceGroup_id");
        if(iPos > -1) {
            this.setChoiceGroupId(SqlHelper.toNullableLong(cursor, iPos));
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
        // The base save() runs first, then the database-level save with the accessor's database,
        // which calls super.save(database) before writing.
        super.save();
        this.save(this.getAccessor().getDatabase());
    }

    @Deprecated
    public void save(SQLiteDatabase database) {
        super.save(database);
        // The inherited flag selects an UPDATE keyed on displayRecord_id or an INSERT that carries
        // the current id.
        if(this.isFromDatabase()) {
            this.update(database);
        } else {
            this.insert(database);
        }
    }

    @Deprecated
    public void update(SQLiteDatabase database) {
        // The base update runs first. All nine data columns are then overwritten, so unset fields
        // write their Java defaults, such as null links or removed=false.
        super.update(database);
        database.execSQL(" UPDATE tblDisplayRecords " +
                "SET name = " + SqlHelper.toSql(this.getName()) +
                ", description = " + SqlHelper.toSql(this.getDescription()) +
                ", imageUrl = " + SqlHelper.toSql(this.getImageUrl()) +
                ", product_id = " + SqlHelper.toSql(this.getProductId()) +
                ", choice_id = " + SqlHelper.toSql(this.getChoiceId()) +
                ", choiceGroup_id = " + SqlHelper.toSql(this.getChoiceGroupId()) +
                ", removed = " + SqlHelper.toSql(this.getRemoved()) +
                ", createdTime = " + SqlHelper.toSql(this.getCreatedTime()) +
                ", modifiedTime = " + SqlHelper.toSql(this.getModifiedTime()) +
                " WHERE displayRecord_id = " + SqlHelper.toSql(this.getId()));
    }

    @Deprecated
    public void insert(SQLiteDatabase database) {
        super.insert(database);
        // Column names and VALUES must stay in the same order and match
        // DisplayRecordFinder.getColumnNames and the columns fillFromCursor reads.
        database.execSQL(" INSERT INTO tblDisplayRecords" +
                " (displayRecord_id, name, description, imageUrl, product_id, choice_id, choiceGroup_id, removed, createdTime, modifiedTime)" +
                " VALUES (" + SqlHelper.toSql(this.getId()) +
                ", " + SqlHelper.toSql(this.getName()) +
                ", " + SqlHelper.toSql(this.getDescription()) +
                ", " + SqlHelper.toSql(this.getImageUrl()) +
                ", " + SqlHelper.toSql(this.getProductId()) +
                ", " + SqlHelper.toSql(this.getChoiceId()) +
                ", " + SqlHelper.toSql(this.getChoiceGroupId()) +
                ", " + SqlHelper.toSql(this.getRemoved()) +
                ", " + SqlHelper.toSql(this.getCreatedTime()) +
                ", " + SqlHelper.toSql(this.getModifiedTime()) +
                ") ");
    }

    @Deprecated
    public void delete(SQLiteDatabase database) {
        // Removes the row by displayRecord_id and clears the flag, so a following save inserts it
        // again.
        database.execSQL("DELETE FROM tblDisplayRecords WHERE displayRecord_id = " + SqlHelper.toSql(this.getId()));
        this.setFromDatabase(false);
    }

    @Deprecated
    public String getClassName() {
        return "DisplayRecord";
    }

}

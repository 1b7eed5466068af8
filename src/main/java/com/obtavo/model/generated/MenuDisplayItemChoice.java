/*
 * Maps one row of the tblMenuDisplayItemChoices table onto a Java object that ties a menu display
 * item to a product, a choice and two display records. Data comes in through fillFromCursor (a
 * database row) or fillFromJsonObject, and goes out through toJson and the SQL built in insert and
 * update. save() picks insert or update from the inherited isFromDatabase flag, and delete clears
 * that flag. The related-object getters look up the accessor's collections by the stored foreign
 * keys each time they are called.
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
 * The primary key is not declared here; getId and setId come from the base class, and every SQL
 * statement maps it to the menuDisplayItemChoice_id column.
 */
@Deprecated
public class MenuDisplayItemChoice extends com.obtavo.model.XsObject  {

	/** Deprecated MenuDisplayItemChoice(accessor)
	 * @param accessor
	 */
	@Deprecated
	public MenuDisplayItemChoice(com.obtavo.model.Accessor accessor) 	{
		// The base class supplies getAccessor(), which the lookup getters and save() rely on.
		super(accessor);
	}

	/** Deprecated getMenuDisplayItemId()
	 * Gets the menuDisplayItemId
	 */
	@Deprecated
	public Long getMenuDisplayItemId()	{
		return this.menuDisplayItem_id;
	}

	/** Deprecated setMenuDisplayItemId(menuDisplayItemId)
	 * Sets the menuDisplayItemId
	 */
	@Deprecated
	public void setMenuDisplayItemId(Long menuDisplayItemId)	{
		this.menuDisplayItem_id = menuDisplayItemId;
	}

	/** Deprecated getProductId()
	 * Gets the productId
	 */
	@Deprecated
	public Long getProductId()	{
		return this.product_id;
	}

	/** Deprecated setProductId(productId)
	 * Sets the productId
	 */
	@Deprecated
	public void setProductId(Long productId)	{
		this.product_id = productId;
	}

	/** Deprecated getPriority()
	 * Gets the priority
	 */
	@Deprecated
	public Long getPriority()	{
		return this.priority;
	}

	/** Deprecated setPriority(priority)
	 * Sets the priority
	 */
	@Deprecated
	public void setPriority(Long priority)	{
		this.priority = priority;
	}

	/** Deprecated getProductDisplayRecordId()
	 * Gets the productDisplayRecordId
	 */
	@Deprecated
	public Long getProductDisplayRecordId()	{
		return this.productDisplayRecord_id;
	}

	/** Deprecated setProductDisplayRecordId(productDisplayRecordId)
	 * Sets the productDisplayRecordId
	 */
	@Deprecated
	public void setProductDisplayRecordId(Long productDisplayRecordId)	{
		this.productDisplayRecord_id = productDisplayRecordId;
	}

	/** Deprecated getChoiceDisplayRecordId()
	 * Gets the choiceDisplayRecordId
	 */
	@Deprecated
	public Long getChoiceDisplayRecordId()	{
		return this.choiceDisplayRecord_id;
	}

	/** Deprecated setChoiceDisplayRecordId(choiceDisplayRecordId)
	 * Sets the choiceDisplayRecordId
	 */
	@Deprecated
	public void setChoiceDisplayRecordId(Long choiceDisplayRecordId)	{
		this.choiceDisplayRecord_id = choiceDisplayRecordId;
	}

	/** Deprecated getChoiceId()
	 * Gets the choiceId
	 */
	@Deprecated
	public Long getChoiceId()	{
		return this.choice_id;
	}

	/** Deprecated setChoiceId(choiceId)
	 * Sets the choiceId
	 */
	@Deprecated
	public void setChoiceId(Long choiceId)	{
		this.choice_id = choiceId;
	}

	/** Deprecated getRemoved()
	 * Gets the removed
	 */
	@Deprecated
	public boolean getRemoved()	{
		// Unlike the Long fields, removed is a primitive, so a fresh object reads as false rather
		// than null.
		return this.removed;
	}

	/** Deprecated setRemoved(removed)
	 * Sets the removed
	 */
	@Deprecated
	public void setRemoved(boolean removed)	{
		this.removed = removed;
	}

	/** Deprecated getCreatedTime()
	 * Gets the createdTime
	 */
	@Deprecated
	public Date getCreatedTime()	{
		return this.createdTime;
	}

	/** Deprecated setCreatedTime(createdTime)
	 * Sets the createdTime
	 */
	@Deprecated
	public void setCreatedTime(Date createdTime)	{
		this.createdTime = createdTime;
	}

	/** Deprecated getModifiedTime()
	 * Gets the modifiedTime
	 */
	@Deprecated
	public Date getModifiedTime()	{
		return this.modifiedTime;
	}

	/** Deprecated setModifiedTime(modifiedTime)
	 * Sets the modifiedTime
	 */
	@Deprecated
	public void setModifiedTime(Date modifiedTime)	{
		this.modifiedTime = modifiedTime;
	}

	/** Deprecated getMenuDisplayItem()
	 * Gets the corresponding MenuDisplayItem
	 */
	@Deprecated
	public com.obtavo.model.MenuDisplayItem getMenuDisplayItem()	{
	    // A fresh filter is built from the current id on every call, so changing
	    // setMenuDisplayItemId changes which item is returned; only the first match is taken.
	    return (com.obtavo.model.MenuDisplayItem)getAccessor().getMenuDisplayItems().filter(new Filter("menuDisplayItem_id", 1, getMenuDisplayItemId())).getFirst();
	}

	/** Deprecated getProduct()
	 * Gets the corresponding Product
	 */
	@Deprecated
	public com.obtavo.model.Product getProduct()	{
	    return (com.obtavo.model.Product)getAccessor().getProducts().filter(new Filter("product_id", 1, getProductId())).getFirst();
	}

	/** Deprecated getChoice()
	 * Gets the corresponding Choice
	 */
	@Deprecated
	public com.obtavo.model.Choice getChoice()	{
	    return (com.obtavo.model.Choice)getAccessor().getChoices().filter(new Filter("choice_id", 1, getChoiceId())).getFirst();
	}

	/** Deprecated toString()
	 * String representation of this object
	 */
	@Deprecated
	public String toString()	{
		// Uses the inherited id, so an unsaved object shows whatever id the base class holds.
		return "MenuDisplayItemChoice: " + getId();
	}

	/** Deprecated toJson()
	 * This object as a JSONObject
	 */
	@Deprecated
	public JSONObject toJson()	{
		// Key names match the column names, except the primary key, which is written as "id";
		// fillFromJsonObject reads the same keys, so the two must change together.
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("menuDisplayItem_id", menuDisplayItem_id);
			json.put("product_id", product_id);
			json.put("priority", priority);
			json.put("productDisplayRecord_id", productDisplayRecord_id);
			json.put("choiceDisplayRecord_id", choiceDisplayRecord_id);
			json.put("choice_id", choice_id);
			json.put("removed", removed);
			// Dates go out through Util.formatDate and come back through
			// Util.getDateFormat().parse, so a round trip only works while those two agree on the
			// format.
			json.put("createdTime", Util.formatDate(createdTime));
			json.put("modifiedTime", Util.formatDate(modifiedTime));
		} catch (JSONException e) {
			// Wrapping in RuntimeException means callers of toJson need not handle the checked
			// JSONException.
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
		}
		return json;
	}

	/** Deprecated fillFromJsonObject(json)
	 * Fills this object using a JSONObject
	 */
	@Deprecated
	public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException 	{
		// Each field is set only when its key is present, so a partial object updates just those
		// fields; for example {"priority":3} changes priority to 3 and leaves the rest as they
		// were.
		try {
			if (json.has("id")) {
				setId(json.getLong("id"));
			}
			if (json.has("menuDisplayItem_id")) {
				setMenuDisplayItemId(json.getLong("menuDisplayItem_id"));
			}
			if (json.has("product_id")) {
				setProductId(json.getLong("product_id"));
			}
			if (json.has("priority")) {
				setPriority(json.getLong("priority"));
			}
			if (json.has("productDisplayRecord_id")) {
				setProductDisplayRecordId(json.getLong("productDisplayRecord_id"));
			}
			if (json.has("choiceDisplayRecord_id")) {
				setChoiceDisplayRecordId(json.getLong("choiceDisplayRecord_id"));
			}
			if (json.has("choice_id")) {
				setChoiceId(json.getLong("choice_id"));
			}
			if (json.has("removed")) {
				setRemoved(json.getBoolean("removed"));
			}
			if (json.has("createdTime")) {
				// An explicit JSON null clears the date instead of being passed to the parser; a
				// ParseException from a badly formatted date reaches the caller unwrapped.
				if (json.isNull("createdTime")) {
					setCreatedTime(null);
				} else {
					setCreatedTime(Util.getDateFormat().parse(json.getString("createdTime")));
				}
			}
			if (json.has("modifiedTime")) {
				if (json.isNull("modifiedTime")) {
					setModifiedTime(null);
				} else {
					setModifiedTime(Util.getDateFormat().parse(json.getString("modifiedTime")));
				}
			}
		} catch (JSONException e) {
			// Every JSONException raised inside the block ends up here, so it reaches callers as a
			// RuntimeException.
			throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
		}
	}

	/** Deprecated fillFromCursor(cursor)
	 * Fills this object using a cursor to the database
	 */
	@Deprecated
	public void fillFromCursor(Cursor cursor)	{
		// getColumnIndex returns -1 for a column the query did not select, so a cursor over a
		// subset of columns fills only those fields and leaves the others untouched.
		int col = cursor.getColumnIndex("menuDisplayItemChoice_id");
		if (col > -1) {
			setId(SqlHelper.toLong(cursor, col));
		}
		col = cursor.getColumnIndex("menuDisplayItem_id");
		if (col > -1) {
			setMenuDisplayItemId(SqlHelper.toLong(cursor, col));
		}
		col = cursor.getColumnIndex("product_id");
		if (col > -1) {
			setProductId(SqlHelper.toLong(cursor, col));
		}
		col = cursor.getColumnIndex("priority");
		if (col > -1) {
			setPriority(SqlHelper.toLong(cursor, col));
		}
		col = cursor.getColumnIndex("productDisplayRecord_id");
		if (col > -1) {
			setProductDisplayRecordId(SqlHelper.toLong(cursor, col));
		}
		col = cursor.getColumnIndex("choiceDisplayRecord_id");
		if (col > -1) {
			setChoiceDisplayRecordId(SqlHelper.toLong(cursor, col));
		}
		col = cursor.getColumnIndex("choice_id");
		if (col > -1) {
			setChoiceId(SqlHelper.toLong(cursor, col));
		}
		col = cursor.getColumnIndex("removed");
		if (col > -1) {
			// The stored value is converted by SqlHelper.toBoolean, matching the
			// SqlHelper.toSql(getRemoved()) form written by insert and update.
			setRemoved(SqlHelper.toBoolean(cursor, col));
		}
		col = cursor.getColumnIndex("createdTime");
		if (col > -1) {
			setCreatedTime(SqlHelper.toDate(cursor, col));
		}
		col = cursor.getColumnIndex("modifiedTime");
		if (col > -1) {
			setModifiedTime(SqlHelper.toDate(cursor, col));
		}
	}

	/** Deprecated save()
	 * Saves this object to the database
	 */
	@Deprecated
	public void save()	{
		// The base save hook runs before the database write, and save(database) then runs the base
		// hook for the database as well.
		super.save();
		save(getAccessor().getDatabase());
	}

	/** Deprecated save(db)
	 * Saves this object to the database, updating it if it came from there and inserting it otherwise
	 */
	@Deprecated
	public void save(SQLiteDatabase database)	{
		super.save(database);
	    // An object loaded from the database is updated in place; one that is new or was deleted
	    // is inserted, reusing its current id.
	    if (isFromDatabase()) {
	        update(database);
	    } else {
	        insert(database);
		}
	}

	/** Deprecated update(db)
	 * Updates this object in the database
	 */
	@Deprecated
	public void update(SQLiteDatabase database)	{
		super.update(database);
		// Every column, createdTime included, is overwritten from the fields, matched on the
		// primary key. If no row has this id, SQLite changes nothing and no insert follows.
		database.execSQL(
		    " UPDATE tblMenuDisplayItemChoices" +
		    " SET menuDisplayItem_id = " + SqlHelper.toSql(getMenuDisplayItemId()) + ", "+
		    "product_id = " + SqlHelper.toSql(getProductId()) + ", "+
		    "priority = " + SqlHelper.toSql(getPriority()) + ", "+
		    "productDisplayRecord_id = " + SqlHelper.toSql(getProductDisplayRecordId()) + ", "+
		    "choiceDisplayRecord_id = " + SqlHelper.toSql(getChoiceDisplayRecordId()) + ", "+
		    "choice_id = " + SqlHelper.toSql(getChoiceId()) + ", "+
		    "removed = " + SqlHelper.toSql(getRemoved()) + ", "+
		    "createdTime = " + SqlHelper.toSql(getCreatedTime()) + ", "+
		    "modifiedTime = " + SqlHelper.toSql(getModifiedTime()) +
		    " WHERE menuDisplayItemChoice_id = " + SqlHelper.toSql(getId())
		);
	}

	/** Deprecated insert(db)
	 * Inserts this object in the database
	 */
	@Deprecated
	public void insert(SQLiteDatabase database)	{
		super.insert(database);
		// The id is written explicitly rather than generated. The column list and the value list
		// must stay in the same order, and in step with the Finder's column names and
		// fillFromCursor.
		database.execSQL(
		    " INSERT INTO tblMenuDisplayItemChoices (menuDisplayItemChoice_id, " +
		    "menuDisplayItem_id, " +
		    "product_id, " +
		    "priority, " +
		    "productDisplayRecord_id, " +
		    "choiceDisplayRecord_id, " +
		    "choice_id, " +
		    "removed, " +
		    "createdTime, " +
		    "modifiedTime) VALUES (" +
		    SqlHelper.toSql(getId()) + ", " +
		    SqlHelper.toSql(getMenuDisplayItemId()) + ", " +
		    SqlHelper.toSql(getProductId()) + ", " +
		    SqlHelper.toSql(getPriority()) + ", " +
		    SqlHelper.toSql(getProductDisplayRecordId()) + ", " +
		    SqlHelper.toSql(getChoiceDisplayRecordId()) + ", " +
		    SqlHelper.toSql(getChoiceId()) + ", " +
		    SqlHelper.toSql(getRemoved()) + ", " +
		    SqlHelper.toSql(getCreatedTime()) + ", " +
		    SqlHelper.toSql(getModifiedTime()) + ") "
	    );
	}

	/** Deprecated delete(db)
	 * Deletes this object from the database
	 */
	@Deprecated
	public void delete(SQLiteDatabase database) {
		// The row is removed by primary key, and the flag is cleared so that a later save()
		// inserts it again rather than updating a missing row.
		database.execSQL("DELETE FROM tblMenuDisplayItemChoices WHERE menuDisplayItemChoice_id = " + SqlHelper.toSql(getId()));
		setFromDatabase(false);
	}

	/** Deprecated getClassName()
	 * Gets the name of this object
	 */
	@Deprecated
	public String getClassName()	{
		// Matches the prefix used by toString and the name returned by the Finder for this type.
		return "MenuDisplayItemChoice";
	}

	/**
	 * The Long reference fields stay null until a setter or fill method assigns them, and toJson
	 * writes them out as they are.
	 */
	@Deprecated
	protected Long menuDisplayItem_id;

	@Deprecated
	protected Long product_id;

	@Deprecated
	protected Long priority;

	@Deprecated
	protected Long productDisplayRecord_id;

	@Deprecated
	protected Long choiceDisplayRecord_id;

	@Deprecated
	protected Long choice_id;

	@Deprecated
	protected boolean removed;

	/**
	 * Neither timestamp is set automatically here; only the setters and the two fill methods
	 * change them, and insert and update store them as they stand.
	 */
	@Deprecated
	protected Date createdTime;

	@Deprecated
	protected Date modifiedTime;

}

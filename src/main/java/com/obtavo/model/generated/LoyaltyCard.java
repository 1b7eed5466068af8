package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** LoyaltyCard model class.
 * 
 */
@Deprecated
public class LoyaltyCard extends com.obtavo.model.XsObject {
	
	@Deprecated
	protected String cardName;
	
	@Deprecated
	protected String cardNumber;
	
	@Deprecated
	protected boolean removed;
	
	@Deprecated
	protected Date createdTime;
	
	@Deprecated
	protected Date modifiedTime;
	
	/** Constructor, used by the finder for the model class.
	 */
	@Deprecated
	public LoyaltyCard (com.obtavo.model.Accessor accessor) {
		super(accessor);
	}
	
	/**
	 * @return a String representing the cardName field value
	 */
	@Deprecated
	public String getCardName() { return cardName; }
	
	/**
	 * Set the cardName field 
	 */
	@Deprecated
	public void setCardName(String value) {
		cardName = value;
	}
	
	/**
	 * @return a String representing the cardNumber field value
	 */
	@Deprecated
	public String getCardNumber() { return cardNumber; }
	
	/**
	 * Set the cardNumber field 
	 */
	@Deprecated
	public void setCardNumber(String value) {
		cardNumber = value;
	}
	
	/**
	 * @return a boolean representing the removed field value
	 */
	@Deprecated
	public boolean getRemoved() { return removed; }
	
	/**
	 * Set the removed field 
	 */
	@Deprecated
	public void setRemoved(boolean value) {
		removed = value;
	}
	
	/**
	 * @return a Date representing the createdTime field value
	 */
	@Deprecated
	public Date getCreatedTime() { return createdTime; }
	
	/**
	 * Set the createdTime field 
	 */
	@Deprecated
	public void setCreatedTime(Date value) {
		createdTime = value;
	}
	
	/**
	 * @return a Date representing the modifiedTime field value
	 */
	@Deprecated
	public Date getModifiedTime() { return modifiedTime; }
	
	/**
	 * Set the modifiedTime field 
	 */
	@Deprecated
	public void setModifiedTime(Date value) {
		modifiedTime = value;
	}
	
	/**
	 * Standard getClassName
	 */
	@Override
	@Deprecated
	public String getClassName() { return "LoyaltyCard"; }
	
	/** Standard toString Method.
	 * @return The object represented as a String
	 */
	@Override
	@Deprecated
	public String toString() {
		return "LoyaltyCard: " + this.getId();
	}
	
	/**
	 * Standard toJson method.
	 */
	@Override
	@Deprecated
	public JSONObject toJson() {
		JSONObject json;
		try {
			// Create a JSONObject and fill it from the member data.
			json = new JSONObject();
			// The row id goes out under the key "id", while the table column is loyaltyCard_id.
			// fillFromJsonObject reads the same "id" key.
			json.put("id", this.id);
			// org.json drops a key whose value is null, so a null cardName or cardNumber is left
			// out. A later fillFromJsonObject then keeps the target's existing value instead of
			// clearing it.
			json.put("cardName", this.cardName);
			json.put("cardNumber", this.cardNumber);
			json.put("removed", this.removed);
			json.put("createdTime", Util.formatDate(this.createdTime));
			json.put("modifiedTime", Util.formatDate(this.modifiedTime));
		} catch (JSONException e) {
			// JSONException is rethrown unchecked, so toJson declares no checked exception.
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
		}
		return json;
	}
	
	/**
	 * Standard fillFromJsonObject method.
	 */
	@Override
	@Deprecated
	public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException {
		// Any JSONException raised in this block is rethrown as a RuntimeException, so callers
		// never see it as the declared checked type. A ParseException from a malformed date string
		// does propagate as declared.
		try {
			// We use an if statement for each fields to account for the possibility not all fields have been included
			// in the JSON object. If that is the case then we do not necessarily want to overwrite what is currently set.
			if (json.has("id")) { setId(json.getLong("id")); }
			if (json.has("cardName")) { setCardName(json.getString("cardName")); }
			if (json.has("cardNumber")) { setCardNumber(json.getString("cardNumber")); }
			if (json.has("removed")) { setRemoved(json.getBoolean("removed")); }
			if (json.has("createdTime")) {
				// An explicit JSON null clears the date, while a missing key leaves it unchanged.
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
			throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
		}
	}
	
	/**
	 * Standard fillFromCursor method, uses all the fields of this object.
	 * 
	 * @param cursor the cursor returned from a SQLite operation.
	 */
	@Override
	@Deprecated
	public void fillFromCursor(Cursor cursor) {
		int i;
		// get id from cursor, if the exist
		i = cursor.getColumnIndex("loyaltyCard_id");
		// getColumnIndex returns -1 for a column the cursor lacks, so a partial projection sets
		// only the fields it contains and leaves the rest as they were. The id comes from
		// loyaltyCard_id, not "id".
		if (i > -1) { setId(SqlHelper.toLong(cursor, i)); }
		// get cardName from cursor, if the exist
		i = cursor.getColumnIndex("cardName");
		if (i > -1) { setCardName(SqlHelper.toString(cursor, i)); }
		// get cardNumber from cursor, if the exist
		i = cursor.getColumnIndex("cardNumber");
		if (i > -1) { setCardNumber(SqlHelper.toString(cursor, i)); }
		// get removed from cursor, if the exist
		i = cursor.getColumnIndex("removed");
		if (i > -1) { setRemoved(SqlHelper.toBoolean(cursor, i)); }
		// get createdTime from cursor, if the exist
		i = cursor.getColumnIndex("createdTime");
		if (i > -1) { setCreatedTime(SqlHelper.toDate(cursor, i)); }
		// get modifiedTime from cursor, if the exist
		i = cursor.getColumnIndex("modifiedTime");
		if (i > -1) { setModifiedTime(SqlHelper.toDate(cursor, i)); }
	}
	
	/** Standard save method.
	 */
	@Override
	@Deprecated
	public void save() {
		// The superclass hook runs first, then save(db), which runs its own super.save(db) before
		// writing.
		super.save();
		save(getAccessor().getDatabase());
	}
	
	/** Standard save method.
	 * @param db The SQLiteDatabase object to use to execute the SQL
	 */
	@Override
	@Deprecated
	public void save(SQLiteDatabase db) {
		super.save(db);
		// isFromDatabase chooses UPDATE or INSERT. A new object is inserted with its current id,
		// so the id must be set before saving.
		if (this.isFromDatabase()){
			update(db);
		} else {
			insert(db);
		}
	}
	
	/** Standard update method.
	 * @param db The SQLiteDatabase object to use to execute the SQL
	 */
	@Override
	@Deprecated
	public void update(SQLiteDatabase db) {
		super.update(db);
		// Matches on loyaltyCard_id only. If no row has that id, SQLite changes nothing and raises
		// no error.
		String sql = 
			" UPDATE tblLoyaltyCards" +
			" SET cardName = " + SqlHelper.toSql(this.getCardName()) +
			", cardNumber = " + SqlHelper.toSql(this.getCardNumber()) +
			", removed = " + SqlHelper.toSql(this.getRemoved()) +
			", createdTime = " + SqlHelper.toSql(this.getCreatedTime()) +
			", modifiedTime = " + SqlHelper.toSql(this.getModifiedTime()) +
			" WHERE loyaltyCard_id = " + SqlHelper.toSql(this.getId()) + 
			"";
		db.execSQL(sql);
	}
	
	/** Standard insert method.
	 * @param db The SQLiteDatabase object to use to execute the SQL
	 */
	@Override
	@Deprecated
	public void insert(SQLiteDatabase db) {
		super.insert(db);
		// The column list and the VALUES list must stay in the same order.
		String sql =
			" INSERT INTO tblLoyaltyCards" + 
			" (loyaltyCard_id, cardName, cardNumber, removed, createdTime, modifiedTime)" +
			" VALUES (" +
			SqlHelper.toSql(this.getId()) + 
			", " + SqlHelper.toSql(this.getCardName()) +
			", " + SqlHelper.toSql(this.getCardNumber()) +
			", " + SqlHelper.toSql(this.getRemoved()) +
			", " + SqlHelper.toSql(this.getCreatedTime()) +
			", " + SqlHelper.toSql(this.getModifiedTime()) +
		") ";
		db.execSQL(sql);
	}
	
	/** Standard delete method.
	 * @param db The SQLiteDatabase object to use to execute the SQL
	 */
	@Override
	@Deprecated
	public void delete(SQLiteDatabase db) {
		String sql = "DELETE FROM tblLoyaltyCards WHERE loyaltyCard_id = " + SqlHelper.toSql(this.getId());
		db.execSQL(sql);
		// Clearing the flag makes a later save() insert the row again rather than update a row
		// that is gone.
		this.setFromDatabase(false);
	}
}

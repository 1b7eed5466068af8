/*
 * Maps one row of tblSpecialPromotions to an object holding colours, a title, a link, a venue id,
 * a removal flag and two timestamps, and moves it between JSON, a database cursor and SQL. Values
 * come in through fillFromJsonObject or fillFromCursor, which call the setters only for keys or
 * columns that are present. Values go out through toJson, or through the SQL built in update and
 * insert. save picks update or insert from the isFromDatabase flag, and delete clears that flag so
 * a later save inserts a new row.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SpecialPromotion extends com.obtavo.model.XsObject {

	/**
	 * Creates a new SpecialPromotion.
	 */
	public SpecialPromotion(Accessor accessor) {
		// Passes the accessor up; the no-argument save later gets its database from it.
		super(accessor);
	}

	/**
	 * Gets the currently set value of the backgroundColour property.
	 */
	public String getBackgroundColour() {
		return backgroundColour;
	}

	/**
	 * Sets the value of the backgroundColour property.
	 */
	public void setBackgroundColour(String backgroundColour) {
		this.backgroundColour = backgroundColour;
	}

	/**
	 * Gets the currently set value of the textColour property.
	 */
	public String getTextColour() {
		return textColour;
	}

	/**
	 * Sets the value of the textColour property.
	 */
	public void setTextColour(String textColour) {
		this.textColour = textColour;
	}

	/**
	 * Gets the currently set value of the title property.
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the value of the title property.
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Gets the currently set value of the promotionUrl property.
	 */
	public String getPromotionUrl() {
		return promotionUrl;
	}

	/**
	 * Sets the value of the promotionUrl property.
	 */
	public void setPromotionUrl(String promotionUrl) {
		this.promotionUrl = promotionUrl;
	}

	/**
	 * Gets the currently set value of the venue_id property.
	 */
	public Long getVenueId() {
		return venue_id;
	}

	/**
	 * Sets the value of the venue_id property.
	 */
	public void setVenueId(Long venue_id) {
		this.venue_id = venue_id;
	}

	/**
	 * Gets the currently set value of the removed property.
	 */
	public boolean getRemoved() {
		return removed;
	}

	/**
	 * Sets the value of the removed property.
	 */
	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	/**
	 * Gets the currently set value of the createdTime property.
	 */
	public Date getCreatedTime() {
		return createdTime;
	}

	/**
	 * Sets the value of the createdTime property.
	 */
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	/**
	 * Gets the currently set value of the modifiedTime property.
	 */
	public Date getModifiedTime() {
		return modifiedTime;
	}

	/**
	 * Sets the value of the modifiedTime property.
	 */
	public void setModifiedTime(Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	public String toString() {
		// Identifies the object only by its id, so two unsaved objects with a null id print alike.
		return "SpecialPromotion: " + getId();
	}

	public JSONObject toJson() {
		// Android's JSONObject removes a key when put is given null, so a null id, string or
		// venue_id is left out of the result rather than written as a JSON null.
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("backgroundColour", backgroundColour);
			json.put("textColour", textColour);
			json.put("title", title);
			json.put("promotionUrl", promotionUrl);
			json.put("venue_id", venue_id);
			json.put("removed", removed);
			// Dates become strings through Util.formatDate, while fillFromJsonObject reads them
			// back with Util.getDateFormat, so both must use the same pattern for a JSON round
			// trip to work.
			json.put("createdTime", Util.formatDate(createdTime));
			json.put("modifiedTime", Util.formatDate(modifiedTime));
			return json;
		} catch (JSONException e) {
			// Turns the checked JSONException into an unchecked one, so callers of toJson need no
			// handler.
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
		}
	}

	/**
	 * Only keys present in json are applied, and absent keys keep the object's current values; for
	 * example {"title":"Quiz"} changes only the title.
	 */
	public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException {
		try {
			if (json.has("id"))
				this.setId(json.getLong("id"));
			if (json.has("backgroundColour"))
				this.setBackgroundColour(json.getString("backgroundColour"));
			if (json.has("textColour"))
				this.setTextColour(json.getString("textColour"));
			if (json.has("title"))
				this.setTitle(json.getString("title"));
			if (json.has("promotionUrl"))
				this.setPromotionUrl(json.getString("promotionUrl"));
			// getLong accepts a number or a numeric string; a JSON null under venue_id makes it
			// throw, and that reaches the caller as the RuntimeException below.
			if (json.has("venue_id"))
				this.setVenueId(json.getLong("venue_id"));
			if (json.has("removed"))
				this.setRemoved(json.getBoolean("removed"));
			// Only the two dates check isNull, so an explicit null clears them instead of being
			// parsed; a malformed date string raises ParseException, which is not caught here.
			if (json.has("createdTime"))
				this.setCreatedTime(json.isNull("createdTime") ? null : Util.getDateFormat().parse(json.getString("createdTime")));
			if (json.has("modifiedTime"))
				this.setModifiedTime(json.isNull("modifiedTime") ? null : Util.getDateFormat().parse(json.getString("modifiedTime")));
		} catch (JSONException e) {
			// Wraps any JSONException, such as a key holding the wrong type, in a RuntimeException
			// that carries its message.
			throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
		}
	}

	public void fillFromCursor(Cursor cursor) {
		int index;
		// The id comes from the specialPromotion_id column, not from id; getColumnIndex returns -1
		// for a column the query did not select, so each field is set only when its column is
		// present.
		index = cursor.getColumnIndex("specialPromotion_id");
		if (index > -1)
			this.setId(SqlHelper.toLong(cursor, index));
		index = cursor.getColumnIndex("backgroundColour");
		if (index > -1)
			this.setBackgroundColour(SqlHelper.toString(cursor, index));
		index = cursor.getColumnIndex("textColour");
		if (index > -1)
			this.setTextColour(SqlHelper.toString(cursor, index));
		index = cursor.getColumnIndex("title");
		if (index > -1)
			this.setTitle(SqlHelper.toString(cursor, index));
		index = cursor.getColumnIndex("promotionUrl");
		if (index > -1)
			this.setPromotionUrl(SqlHelper.toString(cursor, index));
		index = cursor.getColumnIndex("venue_id");
		if (index > -1)
			this.setVenueId(SqlHelper.toLong(cursor, index));
		index = cursor.getColumnIndex("removed");
		if (index > -1)
			this.setRemoved(SqlHelper.toBoolean(cursor, index));
		index = cursor.getColumnIndex("createdTime");
		if (index > -1)
			this.setCreatedTime(SqlHelper.toDate(cursor, index));
		index = cursor.getColumnIndex("modifiedTime");
		if (index > -1)
			this.setModifiedTime(SqlHelper.toDate(cursor, index));
	}

	/**
	 * Runs the base save first, then writes through the accessor's database by way of the overload
	 * below.
	 */
	public void save() {
		super.save();
		save(this.getAccessor().getDatabase());
	}

	public void save(SQLiteDatabase db) {
		super.save(db);
		// The flag chooses UPDATE for an object already marked as stored and INSERT for any other
		// object.
		if (isFromDatabase()) {
			update(db);
		} else {
			insert(db);
		}
	}

	public void update(SQLiteDatabase db) {
		super.update(db);
		// Rewrites every column, createdTime included, from the current fields and matches the row
		// by specialPromotion_id; if no row has that id, SQLite changes nothing and raises no
		// error.
		db.execSQL(" UPDATE tblSpecialPromotions" +
				" SET backgroundColour = " + SqlHelper.toSql(this.getBackgroundColour()) +
 ", textColour = " + SqlHelper.toSql(this.getTextColour()) +
 ", title = " + SqlHelper.toSql(this.getTitle()) +
 ", promotionUrl = " + SqlHelper.toSql(this.getPromotionUrl()) +
 ", venue_id = " + SqlHelper.toSql(this.getVenueId()) +
 ", removed = " + SqlHelper.toSql(this.getRemoved()) +
 ", createdTime = " + SqlHelper.toSql(this.getCreatedTime()) +
 ", modifiedTime = " + SqlHelper.toSql(this.getModifiedTime()) +
				" WHERE specialPromotion_id = " + SqlHelper.toSql(this.getId()));
	}

	public void insert(SQLiteDatabase db) {
		super.insert(db);
		// Writes the id explicitly together with the other columns, in the same order as
		// SpecialPromotionFinder.getColumnNames.
		db.execSQL(" INSERT INTO tblSpecialPromotions" +
			" (specialPromotion_id, backgroundColour, textColour, title, promotionUrl, venue_id, removed, createdTime, modifiedTime)" +
			" VALUES (" +
			 SqlHelper.toSql(this.getId()) + ", " +
			 SqlHelper.toSql(this.getBackgroundColour()) + ", " +
			 SqlHelper.toSql(this.getTextColour()) + ", " +
			 SqlHelper.toSql(this.getTitle()) + ", " +
			 SqlHelper.toSql(this.getPromotionUrl()) + ", " +
			 SqlHelper.toSql(this.getVenueId()) + ", " +
			 SqlHelper.toSql(this.getRemoved()) + ", " +
			 SqlHelper.toSql(this.getCreatedTime()) + ", " +
			 SqlHelper.toSql(this.getModifiedTime()) +
			") ");
	}

	public void delete(SQLiteDatabase db) {
		db.execSQL("DELETE FROM tblSpecialPromotions WHERE specialPromotion_id = " + SqlHelper.toSql(this.getId()));
		// Clearing the flag after the row is removed makes a later save on this object take the
		// insert path.
		setFromDatabase(false);
	}

	public String getClassName() {
		// Returns the same name that toString uses as its prefix and that
		// SpecialPromotionFinder.getClassName returns.
		return "SpecialPromotion";
	}

	protected String backgroundColour;
	protected String textColour;
	protected String title;
	protected String promotionUrl;
	/**
	 * Boxed so that null can mean no venue; the column name matches the primary key column that
	 * VenueFinder gives for tblVenues.
	 */
	protected Long venue_id;
	/**
	 * Primitive, so a new object starts as false and toJson always writes this field.
	 */
	protected boolean removed;
	protected Date createdTime;
	protected Date modifiedTime;

}

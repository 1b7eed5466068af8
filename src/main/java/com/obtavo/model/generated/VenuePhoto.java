/*
 * Maps one row of tblVenuePhotos, holding a photo link, a venue id, a removal flag and two
 * timestamps, to an object and back. fillFromJsonObject and fillFromCursor fill it, setting only
 * the fields whose key or column is present. toJson, update and insert write it out. save uses the
 * isFromDatabase flag to choose between UPDATE and INSERT, and delete resets that flag after
 * removing the row.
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
public class VenuePhoto extends com.obtavo.model.XsObject {

	/**
	 * Creates a new VenuePhoto.
	 */
	public VenuePhoto(Accessor accessor) {
		// Passes the accessor up; the no-argument save gets its database from it.
		super(accessor);
	}

	/**
	 * Gets the currently set value of the photoUrl property.
	 */
	public String getPhotoUrl() {
		return photoUrl;
	}

	/**
	 * Sets the value of the photoUrl property.
	 */
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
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
		return "VenuePhoto: " + getId();
	}

	public JSONObject toJson() {
		// Null values for id, photoUrl or venue_id drop their key, because Android's
		// JSONObject.put removes a mapping when given null.
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("photoUrl", photoUrl);
			json.put("venue_id", venue_id);
			json.put("removed", removed);
			// Util.formatDate writes the dates that fillFromJsonObject parses with
			// Util.getDateFormat, so both must agree on the pattern for a round trip.
			json.put("createdTime", Util.formatDate(createdTime));
			json.put("modifiedTime", Util.formatDate(modifiedTime));
			return json;
		} catch (JSONException e) {
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
		}
	}

	/**
	 * Missing keys leave the current values alone; for example {"removed":true} only sets the
	 * flag.
	 */
	public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException {
		try {
			if (json.has("id"))
				this.setId(json.getLong("id"));
			if (json.has("photoUrl"))
				this.setPhotoUrl(json.getString("photoUrl"));
			// A JSON null here makes getLong throw, and that surfaces as the RuntimeException
			// below.
			if (json.has("venue_id"))
				this.setVenueId(json.getLong("venue_id"));
			if (json.has("removed"))
				this.setRemoved(json.getBoolean("removed"));
			// An explicit null clears a date rather than being parsed, and a badly formed date
			// raises ParseException to the caller.
			if (json.has("createdTime"))
				this.setCreatedTime(json.isNull("createdTime") ? null : Util.getDateFormat().parse(json.getString("createdTime")));
			if (json.has("modifiedTime"))
				this.setModifiedTime(json.isNull("modifiedTime") ? null : Util.getDateFormat().parse(json.getString("modifiedTime")));
		} catch (JSONException e) {
			throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
		}
	}

	public void fillFromCursor(Cursor cursor) {
		int index;
		// The id column is venuePhoto_id; getColumnIndex returns -1 for columns absent from the
		// query, and those fields keep their values.
		index = cursor.getColumnIndex("venuePhoto_id");
		if (index > -1)
			this.setId(SqlHelper.toLong(cursor, index));
		index = cursor.getColumnIndex("photoUrl");
		if (index > -1)
			this.setPhotoUrl(SqlHelper.toString(cursor, index));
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
	 * Runs the base save, then saves through the accessor's database.
	 */
	public void save() {
		super.save();
		save(this.getAccessor().getDatabase());
	}

	public void save(SQLiteDatabase db) {
		super.save(db);
		// A stored object gets UPDATE and any other object gets INSERT.
		if (isFromDatabase()) {
			update(db);
		} else {
			insert(db);
		}
	}

	public void update(SQLiteDatabase db) {
		super.update(db);
		// Overwrites every column from the current fields and matches the row by venuePhoto_id; a
		// missing row means nothing is changed and no error is raised.
		db.execSQL(" UPDATE tblVenuePhotos" +
				" SET photoUrl = " + SqlHelper.toSql(this.getPhotoUrl()) +
 ", venue_id = " + SqlHelper.toSql(this.getVenueId()) +
 ", removed = " + SqlHelper.toSql(this.getRemoved()) +
 ", createdTime = " + SqlHelper.toSql(this.getCreatedTime()) +
 ", modifiedTime = " + SqlHelper.toSql(this.getModifiedTime()) +
				" WHERE venuePhoto_id = " + SqlHelper.toSql(this.getId()));
	}

	public void insert(SQLiteDatabase db) {
		super.insert(db);
		// The column order matches VenuePhotoFinder.getColumnNames, with the id written
		// explicitly.
		db.execSQL(" INSERT INTO tblVenuePhotos" +
			" (venuePhoto_id, photoUrl, venue_id, removed, createdTime, modifiedTime)" +
			" VALUES (" +
			 SqlHelper.toSql(this.getId()) + ", " +
			 SqlHelper.toSql(this.getPhotoUrl()) + ", " +
			 SqlHelper.toSql(this.getVenueId()) + ", " +
			 SqlHelper.toSql(this.getRemoved()) + ", " +
			 SqlHelper.toSql(this.getCreatedTime()) + ", " +
			 SqlHelper.toSql(this.getModifiedTime()) +
			") ");
	}

	public void delete(SQLiteDatabase db) {
		db.execSQL("DELETE FROM tblVenuePhotos WHERE venuePhoto_id = " + SqlHelper.toSql(this.getId()));
		// Resetting the flag sends a later save on this object down the insert path.
		setFromDatabase(false);
	}

	public String getClassName() {
		return "VenuePhoto";
	}

	protected String photoUrl;
	/**
	 * Boxed so that null can mean no venue, under the same column name as the tblVenues primary
	 * key.
	 */
	protected Long venue_id;
	/**
	 * Primitive, so it defaults to false and toJson always writes it.
	 */
	protected boolean removed;
	protected Date createdTime;
	protected Date modifiedTime;

}

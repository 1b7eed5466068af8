/*
 * Maps a row of tblCountries, a code and a name, with the code serving as the row key instead of a
 * numeric id. Loading goes through fillFromCursor or fillFromJsonObject, and export goes through
 * toJson. save picks update or insert from isFromDatabase(). None of the methods here use the
 * inherited id.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.XsObject;
import com.obtavo.sql.SqlHelper;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Country extends XsObject {
	
	/**
	 * Code - attribute
	 */
	@Deprecated
	protected String countryCode;

	/**
	 * Name - attribute
	 */
	@Deprecated
	protected String countryName;	

	@Deprecated
	public Country(Accessor accessor) {
		super(accessor);
	}
	
	@Deprecated
	public String getCountryCode() {
		return countryCode;
	}
	
	@Deprecated
	public void setCountryCode(String code) {
		this.countryCode = code;
	}
	
	@Deprecated
	public String getCountryName() {
		return countryName;
	}
	
	@Deprecated
	public void setCountryName(String desc) {
		this.countryName = desc;
	}
	
	/**
	 * Only countryName is set. The WHERE clause uses the current countryCode, so changing the code
	 * and then calling update targets the row with the new code, not the one originally loaded.
	 */
	@Deprecated
	public void update(SQLiteDatabase db) {
		super.update(db);
		StringBuilder builder = new StringBuilder();
		builder.append("UPDATE tblCountries SET ");
		builder.append("countryName = " + SqlHelper.toSql(getCountryName()));
		builder.append(" WHERE ");
		builder.append("countryCode");
		builder.append(" = ");
		builder.append(SqlHelper.toSql(getCountryCode()));
		db.execSQL(builder.toString());
		
	}

	@Deprecated
	public void insert(SQLiteDatabase db) {
		super.insert(db);
		StringBuilder builder = new StringBuilder();
		builder.append("INSERT INTO tblCountries (");
		builder.append("countryCode");
		builder.append(", ");
		builder.append("countryName");
		builder.append(")");
		builder.append(" VALUES ");
		builder.append("(");
		builder.append(SqlHelper.toSql(getCountryCode()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(getCountryName()));
		builder.append(") ");
		db.execSQL(builder.toString());
	}

	/**
	 * Deletes by countryCode and clears the from-database flag, so a later save inserts the row
	 * again.
	 */
	@Deprecated
	public void delete(SQLiteDatabase db) {
		db.execSQL("DELETE FROM tblCountries WHERE countryCode = " + SqlHelper.toSql(getCountryCode()));
		setFromDatabase(false);		
		
	}
	
	@Deprecated
	public void save() {
		super.save();
		save(getAccessor().getDatabase());
	}

	@Deprecated
	public void save(SQLiteDatabase db) {
		super.save(db);
		if (isFromDatabase()) {
			update(db);
		} else {
			insert(db);
		}
	}
	
	/**
	 * Each key is applied only when present, and absent keys keep the current value; any
	 * JSONException raised while reading is rethrown as RuntimeException.
	 */
	@Deprecated
	public void fillFromJsonObject(JSONObject j) throws JSONException, ParseException {
		try {
			if (j.has("countryCode"))
					setCountryCode(
					j.getString("countryCode"));
			
			if (j.has("countryName"))
				setCountryName(
				j.getString("countryName"));
		
		} catch (JSONException e) {
			throw new RuntimeException(String.format(
					"Failed attempting to create a JSONObject from this object: %s",
					e.getMessage()), e);
		}
	}

	/**
	 * Columns missing from the cursor are skipped; there is no numeric key column to read.
	 */
	@Deprecated
	public void fillFromCursor(Cursor c) {
		int i;
		
		i = c.getColumnIndex("countryCode");
		if (i > -1)
			setCountryCode(SqlHelper.toString(c, i));
		
		i = c.getColumnIndex("countryName");
		if (i > -1)
			setCountryName(SqlHelper.toString(c, i));
	}

	/**
	 * A null code or name is left out of the output, since org.json drops keys put with null.
	 */
	@Deprecated
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put("countryCode", countryCode);
			j.put("countryName", countryName);
			

		} catch (JSONException e) {
			throw new RuntimeException(
					"Failed attempting to create a JSONObject in toJson", e);
		}
		return j;
	}
	
	@Deprecated
	public String toString() {
		return "Country: " + getCountryCode();
	}
	
	@Deprecated
	public String getClassName() {
		return "Country";
	}
}

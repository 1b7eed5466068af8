/*
 * Maps one row of tblOpeningTimes to a mutable object holding two labels, an opening and a closing
 * Date, two flags, a venue_id and two audit timestamps, and moves it between a JSONObject, the
 * current Cursor row and SQL statements on an SQLiteDatabase. Each reader overwrites only fields
 * whose JSON key or cursor column exists, letting partial sources merge into the current state.
 * save runs the superclass hooks and then updates or inserts depending on the inherited
 * isFromDatabase flag, while delete clears that flag. The identifier is "id" in JSON but
 * openingTime_id in the table.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the tblOpeningTimes table
 **/
@Deprecated
public class OpeningTime extends com.obtavo.model.XsObject {

    @Deprecated
	protected String label;

    @Deprecated
	protected String shortLabel;

    /**
     * Both times are full Dates that go through the same Util.formatDate and Util.getDateFormat()
     * pair as the audit timestamps, so they round-trip through that one format.
     */
    @Deprecated
	protected Date openingTime;

    @Deprecated
	protected Date closingTime;

    /**
     * Primitive, so it starts as false and is never null; the "is" prefix is kept in the getter
     * name, the JSON key and the column.
     */
    @Deprecated
	protected boolean isClosed;

    @Deprecated
	protected boolean isSpecialDate;

    /**
     * Boxed Long stored as venue_id in both JSON and the table, with accessors named getVenueId
     * and setVenueId.
     */
    @Deprecated
	protected Long venue_id;

    @Deprecated
	protected boolean removed;

    /**
     * Both insert and update write this field, so an update replaces the stored creation time with
     * whatever the object holds.
     */
    @Deprecated
	protected Date createdTime;

    @Deprecated
	protected Date modifiedTime;

    /**
     * Construct a new OpeningTime.
     *
     * @param accessor
     */
    @Deprecated
	public OpeningTime(com.obtavo.model.Accessor accessor) {
        // The accessor later supplies the default database to save() through getAccessor().
        super(accessor);
    }

    
    /**
     * Returns the label.
     */
    @Deprecated
	public String getLabel() {
    	return this.label;
    }

    /**
     * Sets the label.
     */
    @Deprecated
	public void setLabel(String label) {
        this.label = label;
    }
    
    /**
     * Returns the shortLabel.
     */
    @Deprecated
	public String getShortLabel() {
    	return this.shortLabel;
    }

    /**
     * Sets the shortLabel.
     */
    @Deprecated
	public void setShortLabel(String shortLabel) {
        this.shortLabel = shortLabel;
    }
    
    /**
     * Returns the openingTime.
     */
    @Deprecated
	public Date getOpeningTime() {
    	return this.openingTime;
    }

    /**
     * Sets the openingTime.
     */
    @Deprecated
	public void setOpeningTime(Date openingTime) {
        this.openingTime = openingTime;
    }
    
    /**
     * Returns the closingTime.
     */
    @Deprecated
	public Date getClosingTime() {
    	return this.closingTime;
    }

    /**
     * Sets the closingTime.
     */
    @Deprecated
	public void setClosingTime(Date closingTime) {
        this.closingTime = closingTime;
    }

    /**
     * Returns the isClosed.
     */
    @Deprecated
	public boolean getIsClosed() {
    	return this.isClosed;
    }

    /**
     * Sets the isClosed.
     */
    @Deprecated
	public void setIsClosed(boolean isClosed) {
        this.isClosed = isClosed;
    }

    /**
     * Returns the isSpecialDate.
     */
    @Deprecated
	public boolean getIsSpecialDate() {
    	return this.isSpecialDate;
    }

    /**
     * Sets the isSpecialDate.
     */
    @Deprecated
	public void setIsSpecialDate(boolean isSpecialDate) {
        this.isSpecialDate = isSpecialDate;
    }

    /**
     * Returns the venue_id.
     */
    @Deprecated
	public Long getVenueId() {
    	return this.venue_id;
    }

    /**
     * Sets the venue_id.
     */
    @Deprecated
	public void setVenueId(Long venue_id) {
        this.venue_id = venue_id;
    }

    /**
     * Returns the removed.
     */
    @Deprecated
	public boolean getRemoved() {
    	return this.removed;
    }

    /**
     * Sets the removed.
     */
    @Deprecated
	public void setRemoved(boolean removed) {
        this.removed = removed;
    }

    /**
     * Returns the createdTime.
     */
    @Deprecated
	public Date getCreatedTime() {
    	return this.createdTime;
    }

    /**
     * Sets the createdTime.
     */
    @Deprecated
	public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Returns the modifiedTime.
     */
    @Deprecated
	public Date getModifiedTime() {
    	return this.modifiedTime;
    }

    /**
     * Sets the modifiedTime.
     */
    @Deprecated
	public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

	/**
	 *  Output the current object as a String
	 */
    @Deprecated
	public String toString() {
		// Only the identifier is printed, so an opening time with id 7 shows as "OpeningTime: 7".
		return "OpeningTime: " +  getId();
	}
	
	/**
	 *  Output the current object as a JSONObject
	 */
    @Deprecated
	public JSONObject toJson() {
		// Keys written here are the same ones fillFromJsonObject reads, so the result can be
		// loaded back into another instance.
		JSONObject json = new JSONObject();
		try {
			// org.json removes a key when put is given null, so a null label or venue_id produces
			// no key, and reloading that JSON leaves the matching field as it was.
			json.put("id", this.id);
			json.put("label", this.label);
			json.put("shortLabel", this.shortLabel);
			// Util.formatDate here must stay paired with the Util.getDateFormat().parse calls in
			// fillFromJsonObject for values to survive a round trip.
			json.put("openingTime", Util.formatDate(this.openingTime));
			json.put("closingTime", Util.formatDate(this.closingTime));
			// Both flags are primitives, so they are written on every call.
			json.put("isClosed", this.isClosed);
			json.put("isSpecialDate", this.isSpecialDate);
			json.put("venue_id", this.venue_id);
			json.put("removed", this.removed);
			json.put("createdTime", Util.formatDate(this.createdTime));
			json.put("modifiedTime", Util.formatDate(this.modifiedTime));
		} catch (JSONException ex) {
			// The checked JSONException from put is rewrapped unchecked so callers need no
			// handler.
			throw new RuntimeException( "Failed attempting to create a JSONObject in toJson", ex);
		}
		return json;
	}
	
	/**
	 *  Set the current object from a JSONObject
	 *  
	 *  @param jsonObject
	 */
    @Deprecated
	public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException {
		// Keys are applied one by one, so an exception part-way leaves earlier fields already set
		// and later ones unchanged.
		try {
			// NB: We only set the attribute if it is present in the json object. If we set it regardless, then we
			//     could wipe a number of attributes that have not been returned in the JSON string.
			if(jsonObject.has("id")) {
				setId( jsonObject.getLong("id") );
			}

			// shortLabel is read before label here and in fillFromCursor, the reverse of the field
			// order; each key is independent, so the order has no effect on the result.
			if(jsonObject.has("shortLabel")) {
				setShortLabel( jsonObject.getString("shortLabel") );
			}

			if(jsonObject.has("label")) {
				setLabel( jsonObject.getString("label") );
			}

			if(jsonObject.has("openingTime")) {
				if (jsonObject.isNull("openingTime")) {
					setOpeningTime(null);
				} else {
					// A string that does not match Util.getDateFormat() raises ParseException,
					// which the catch below does not handle, so it reaches the caller as is.
					setOpeningTime( Util.getDateFormat().parse(jsonObject.getString("openingTime")) );
				}
			}

			if(jsonObject.has("closingTime")) {
				if (jsonObject.isNull("closingTime")) {
					setClosingTime(null);
				} else {
					setClosingTime( Util.getDateFormat().parse(jsonObject.getString("closingTime")) );
				}
			}

			if(jsonObject.has("isClosed")) {
				// getBoolean takes a JSON boolean or the text true or false; other values throw
				// JSONException, rewrapped below.
				setIsClosed( jsonObject.getBoolean("isClosed") );
			}

			if(jsonObject.has("isSpecialDate")) {
				setIsSpecialDate( jsonObject.getBoolean("isSpecialDate") );
			}

			if(jsonObject.has("venue_id")) {
				// getLong returns a primitive long, which is boxed into the Long field by
				// setVenueId.
				setVenueId( jsonObject.getLong("venue_id") );
			}

			if(jsonObject.has("removed")) {
				setRemoved( jsonObject.getBoolean("removed") );
			}

			if(jsonObject.has("createdTime")) {
				if (jsonObject.isNull("createdTime")) {
					setCreatedTime(null);
				} else {
					setCreatedTime( Util.getDateFormat().parse(jsonObject.getString("createdTime")) );
				}
			}

			if(jsonObject.has("modifiedTime")) {
				if (jsonObject.isNull("modifiedTime")) {
					setModifiedTime(null);
				} else {
					setModifiedTime( Util.getDateFormat().parse(jsonObject.getString("modifiedTime")) );
				}
			}

		} catch (JSONException ex) {
			// All JSON calls are inside the try, so JSONException escapes only as this
			// RuntimeException, keeping the original message and cause.
			throw new RuntimeException( String.format("Failed attempting to create a JSONObject from this object: %s", ex.getMessage()), ex);
		} 
	}
	
	/**
	 *  Set the current object from a Cursor
	 *  
	 *  @param cursor
	 */
    @Deprecated
	public void fillFromCursor(Cursor cursor) {
		// Starts at -1, the value getColumnIndex gives for an absent column; reused for every
		// lookup below.
		int nColumnIndex = -1;

		// The cursor must sit on a row already. The key is read from openingTime_id, and columns
		// left out of the query's projection are skipped, so their fields keep their current
		// values.
		nColumnIndex = cursor.getColumnIndex("openingTime_id");
		if( nColumnIndex > -1 ) {
			setId( SqlHelper.toLong(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("shortLabel");
		if( nColumnIndex > -1 ) {
			setShortLabel( SqlHelper.toString(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("label");
		if( nColumnIndex > -1 ) {
			setLabel( SqlHelper.toString(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("openingTime");
		if( nColumnIndex > -1 ) {
			setOpeningTime( SqlHelper.toDate(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("closingTime");
		if( nColumnIndex > -1 ) {
			setClosingTime( SqlHelper.toDate(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("isClosed");
		if( nColumnIndex > -1 ) {
			// SqlHelper.toBoolean decides how the stored value maps to true or false;
			// SqlHelper.toSql performs the reverse step when writing.
			setIsClosed( SqlHelper.toBoolean(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("isSpecialDate");
		if( nColumnIndex > -1 ) {
			setIsSpecialDate( SqlHelper.toBoolean(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("venue_id");
		if( nColumnIndex > -1 ) {
			setVenueId( SqlHelper.toLong(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("removed");
		if( nColumnIndex > -1 ) {
			setRemoved( SqlHelper.toBoolean(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("createdTime");
		if( nColumnIndex > -1 ) {
			setCreatedTime( SqlHelper.toDate(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("modifiedTime");
		if( nColumnIndex > -1 ) {
			setModifiedTime( SqlHelper.toDate(cursor, nColumnIndex) );
		}

	}

    /**
     * Save the current object to the default database
     */
    @Deprecated
    public void save() {
        // Runs the superclass hook, then hands the accessor's default database to save(database),
        // which runs its own superclass hook before writing.
        super.save();

        SQLiteDatabase database = this.getAccessor().getDatabase();
        save(database);
    }

    /**
     * Save the current object to database
     */
    @Deprecated
    public void save(SQLiteDatabase database) {
        super.save(database);

        // true rewrites the existing row by key; false adds a new row. delete sets it back to
        // false, so a save after delete inserts again.
        if (this.isFromDatabase()) {
            update(database);
        } else {
            insert(database);
        }
    }

    /**
     * Update the object in the database using a provided database.
     *
     * @param database The database to use. This *will not* be closed by this method,
     *                 therefore must be managed.
     */
    @Deprecated
    public void update(SQLiteDatabase database) {
        super.update(database);

        // Rewrites every non-key column from the current fields as SqlHelper.toSql literals, so
        // all fields should be loaded before this runs. The WHERE clause matches only
        // openingTime_id; if no row has that id, nothing changes and no error is raised.
        String sql =
                " UPDATE tblOpeningTimes SET " +
                        "shortLabel = " + SqlHelper.toSql(getShortLabel()) + ", " +
                        "label = " + SqlHelper.toSql(getLabel()) + ", " +
                        "openingTime = " + SqlHelper.toSql(getOpeningTime()) + ", " +
                        "closingTime = " + SqlHelper.toSql(getClosingTime()) + ", " +
                        "isClosed = " + SqlHelper.toSql(getIsClosed()) + ", " +
                        "isSpecialDate = " + SqlHelper.toSql(getIsSpecialDate()) + ", " +
                        "venue_id = " + SqlHelper.toSql(getVenueId()) + ", " +
                        "removed = " + SqlHelper.toSql(getRemoved()) + ", " +
                        "createdTime = " + SqlHelper.toSql(getCreatedTime()) + ", " +
                        "modifiedTime = " + SqlHelper.toSql(getModifiedTime()) +
                        " WHERE openingTime_id = " + SqlHelper.toSql(getId());

        // execSQL runs one statement without returning a row count.
        database.execSQL(sql);
    }


    /**
     * Insert the object into the database using a provided database.
     *
     * @param database The database to use. This *will not* be closed by this method,
     *                 therefore must be managed.
     */
    @Deprecated
    public void insert(SQLiteDatabase database) {
        super.insert(database);

        // The column list and VALUES list must keep the same order, which also matches
        // OpeningTimeFinder.getColumnNames; the key value comes from getId() rather than from the
        // database.
        String sql =
                " INSERT INTO tblOpeningTimes (" +
                        "openingTime_id, " +
                        "shortLabel, " +
                        "label, " +
                        "openingTime, " +
                        "closingTime, " +
                        "isClosed, " +
                        "isSpecialDate, " +
                        "venue_id, " +
                        "removed, " +
                        "createdTime, " +
                        "modifiedTime" +
                        ") VALUES (" +
                        SqlHelper.toSql(getId()) + ", " +
                        SqlHelper.toSql(getShortLabel()) + ", " +
                        SqlHelper.toSql(getLabel()) + ", " +
                        SqlHelper.toSql(getOpeningTime()) + ", " +
                        SqlHelper.toSql(getClosingTime()) + ", " +
                        SqlHelper.toSql(getIsClosed()) + ", " +
                        SqlHelper.toSql(getIsSpecialDate()) + ", " +
                        SqlHelper.toSql(getVenueId()) + ", " +
                        SqlHelper.toSql(getRemoved()) + ", " +
                        SqlHelper.toSql(getCreatedTime()) + ", " +
                        SqlHelper.toSql(getModifiedTime()) +
                        ") "
                ;

        database.execSQL(sql);
    }


    /**
     * Delete the object from the database
     */
    @Deprecated
    public void delete(SQLiteDatabase database){
        // Deletes by key only and, unlike insert and update, calls no superclass hook.
        String sql = "DELETE FROM tblOpeningTimes WHERE openingTime_id = " + SqlHelper.toSql(getId());
        database.execSQL(sql);
        // Resetting the flag means a later save() inserts the row anew instead of updating a row
        // that no longer exists.
        this.setFromDatabase(false);        
    }

    /**
     * Get the class name
     *
     */
    @Deprecated
    public String getClassName() {
        // Matches the text returned by OpeningTimeFinder.getClassName.
        return "OpeningTime";
    }
}

/*
 * Maps one row of the tblOffers table to a mutable object and moves its fourteen values between
 * three forms: a JSONObject, the current row of an Android Cursor, and SQL statements run on an
 * SQLiteDatabase. Both readers overwrite only the fields whose JSON key or cursor column is
 * present, so partial sources merge into the state already held. Writes go through save, which
 * runs the superclass hook first and then picks update or insert from the inherited isFromDatabase
 * flag; delete clears that flag. The identifier is the key "id" in JSON but the column offer_id in
 * the table.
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
 * Represents the tblOffers table
 **/
@Deprecated
public class Offer extends com.obtavo.model.XsObject {

    @Deprecated
	protected String title;

    @Deprecated
	protected String imageUrl;

    /**
     * Held as a java.util.Date and turned into text with Util.formatDate for JSON, then parsed
     * back with Util.getDateFormat(), so both directions depend on that one format; the same holds
     * for endTime, createdTime and modifiedTime.
     */
    @Deprecated
	protected Date startTime;

    @Deprecated
	protected Date endTime;

    @Deprecated
	protected String entityCode;

    /**
     * A boxed Long, unlike the boolean flags, so a JSON null or an unset value leaves it null
     * rather than zero.
     */
    @Deprecated
    protected Long priority;

    /**
     * Primitive, so it starts as false and has no null form; JSON input for it must be a boolean.
     */
    @Deprecated
	protected boolean showLabel;

    /**
     * Keyed as venue_id in both JSON and the table, while the accessors drop the underscore
     * (getVenueId, setVenueId).
     */
    @Deprecated
	protected Long venue_id;

    @Deprecated
	protected String description;

    @Deprecated
	protected String terms;

    /**
     * Stored as an ordinary column; nothing in this class skips or filters rows when it is true,
     * and delete does not touch it.
     */
    @Deprecated
	protected boolean removed;

    /**
     * Written by both insert and update from this field, so an update replaces the stored creation
     * time with whatever the object currently holds.
     */
    @Deprecated
	protected Date createdTime;

    @Deprecated
	protected Date modifiedTime;

    /**
     * Construct a new Offer.
     *
     * @param accessor
     */
    @Deprecated
	public Offer(com.obtavo.model.Accessor accessor) {
        // The accessor is what save() later uses, through getAccessor(), to reach the default
        // database.
        super(accessor);
    }

    
    /**
     * Returns the title.
     */
    @Deprecated
	public String getTitle() {
    	return this.title;
    }

    /**
     * Sets the title.
     */
    @Deprecated
	public void setTitle(String title) {
        this.title = title;
    }
    
    /**
     * Returns the imageUrl.
     */
    @Deprecated
	public String getImageUrl() {
    	return this.imageUrl;
    }

    /**
     * Sets the imageUrl.
     */
    @Deprecated
	public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    
    /**
     * Returns the startTime.
     */
    @Deprecated
	public Date getStartTime() {
    	return this.startTime;
    }

    /**
     * Sets the startTime.
     */
    @Deprecated
	public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    
    /**
     * Returns the endTime.
     */
    @Deprecated
	public Date getEndTime() {
    	return this.endTime;
    }

    /**
     * Sets the endTime.
     */
    @Deprecated
	public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    
    /**
     * Returns the entityCode.
     */
    @Deprecated
	public String getEntityCode() {
    	return this.entityCode;
    }

    /**
     * Sets the entityCode.
     */
    @Deprecated
	public void setEntityCode(String entityCode) {
        this.entityCode = entityCode;
    }
    
	/**
	 * Returns the priority.
	 */
    @Deprecated
	public Long getPriority() {
    	return this.priority;
    }
    
    /**
     * Sets the priority.
     */
    @Deprecated
	public void setPriority(Long priority) {
    	this.priority = priority;
    }

    /**
     * Returns the showLabel.
     */
    @Deprecated
	public boolean getShowLabel() {
    	return this.showLabel;
    }

    /**
     * Sets the showLabel.
     */
    @Deprecated
	public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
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
     * Returns the description.
     */
    @Deprecated
	public String getDescription() {
    	return this.description;
    }

    /**
     * Sets the description.
     */
    @Deprecated
	public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Returns the terms.
     */
    @Deprecated
	public String getTerms() {
    	return this.terms;
    }

    /**
     * Sets the terms.
     */
    @Deprecated
	public void setTerms(String terms) {
        this.terms = terms;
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
		// Only the identifier is included, so an offer with id 42 prints as "Offer: 42" and two
		// objects with the same id print alike.
		return "Offer: " +  getId();
	}
	
	/**
	 *  Output the current object as a JSONObject
	 */
    @Deprecated
	public JSONObject toJson() {
		// A new object is built on each call; its keys mirror the ones fillFromJsonObject reads,
		// so the output can be fed back to restore the same fields.
		JSONObject json = new JSONObject();
		try {
			// Per org.json, put with a null value removes the key, so a null reference field such
			// as title or priority is simply absent from the output, and feeding that JSON to
			// fillFromJsonObject leaves the field unchanged instead of clearing it.
			json.put("id", this.id);
			json.put("title", this.title);
			json.put("imageUrl", this.imageUrl);
			// Util.formatDate is the counterpart of the Util.getDateFormat().parse calls in
			// fillFromJsonObject; changing one without the other breaks the round trip.
			json.put("startTime", Util.formatDate(this.startTime));
			json.put("endTime", Util.formatDate(this.endTime));
			json.put("entityCode", this.entityCode);
            json.put("priority", this.priority);
			// Primitive booleans are written on every call, since they can never be null.
			json.put("showLabel", this.showLabel);
			json.put("venue_id", this.venue_id);
			json.put("description", this.description);
			json.put("terms", this.terms);
			json.put("removed", this.removed);
			json.put("createdTime", Util.formatDate(this.createdTime));
			json.put("modifiedTime", Util.formatDate(this.modifiedTime));
		} catch (JSONException ex) {
			// put declares the checked JSONException; it is rewrapped unchecked so callers of
			// toJson need no handler.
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
		// Keys are applied one at a time, so a failure part-way leaves earlier fields already
		// changed and later ones untouched.
		try {
			// NB: We only set the attribute if it is present in the json object. If we set it regardless, then we
			//     could wipe a number of attributes that have not been returned in the JSON string.
			if(jsonObject.has("id")) {
				// The identifier is read first and with getLong, which accepts a number or numeric
				// text.
				setId( jsonObject.getLong("id") );
			}

			if(jsonObject.has("title")) {
				// An explicit JSON null clears the field, while a missing key keeps the current
				// value; the other text fields below follow the same pattern.
				setTitle( jsonObject.isNull("title") ? null : jsonObject.getString("title") );
			}

			if(jsonObject.has("imageUrl")) {
				setImageUrl( jsonObject.isNull("imageUrl") ? null : jsonObject.getString("imageUrl") );
			}

			if(jsonObject.has("startTime")) {
				if (jsonObject.isNull("startTime")) {
					setStartTime(null);
				} else {
					// The text must match Util.getDateFormat(); a mismatch raises ParseException,
					// which is outside the catch below and reaches the caller unwrapped.
					setStartTime( Util.getDateFormat().parse(jsonObject.getString("startTime")) );
				}
			}

			if(jsonObject.has("endTime")) {
				if (jsonObject.isNull("endTime")) {
					setEndTime(null);
				} else {
					setEndTime( Util.getDateFormat().parse(jsonObject.getString("endTime")) );
				}
			}

			if(jsonObject.has("entityCode")) {
				setEntityCode( jsonObject.isNull("entityCode") ? null : jsonObject.getString("entityCode") );
			}

            if(jsonObject.has("priority")) {
            	// The ternary mixes null with the long from getLong, so its type is Long and a
            	// JSON null yields null rather than zero.
            	setPriority(jsonObject.isNull("priority") ? null : jsonObject.getLong("priority"));
            }

			if(jsonObject.has("showLabel")) {
				// getBoolean accepts a JSON boolean or the text true or false; any other value
				// throws JSONException, which the catch below rewraps.
				setShowLabel( jsonObject.getBoolean("showLabel") );
			}

			if(jsonObject.has("venue_id")) {
				setVenueId( jsonObject.isNull("venue_id") ? null : jsonObject.getLong("venue_id") );
			}

			if(jsonObject.has("description")) {
				setDescription( jsonObject.isNull("description") ? null : jsonObject.getString("description") );
			}

			if(jsonObject.has("terms")) {
				setTerms( jsonObject.isNull("terms") ? null : jsonObject.getString("terms") );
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
			// Every JSON call sits inside the try, so JSONException reaches callers only as this
			// RuntimeException carrying the original message and cause.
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
		// The -1 seed is the value Cursor.getColumnIndex returns for an unknown column; the same
		// variable is reused for each lookup.
		int nColumnIndex = -1;

		// The cursor must already be positioned on a row. The key column is offer_id here, not id,
		// and any column missing from the query's projection is skipped, so a query selecting only
		// some columns changes only those fields.
		nColumnIndex = cursor.getColumnIndex("offer_id");
		if( nColumnIndex > -1 ) {
			setId( SqlHelper.toLong(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("title");
		if( nColumnIndex > -1 ) {
			setTitle( SqlHelper.toString(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("imageUrl");
		if( nColumnIndex > -1 ) {
			setImageUrl( SqlHelper.toString(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("startTime");
		if( nColumnIndex > -1 ) {
			setStartTime( SqlHelper.toDate(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("endTime");
		if( nColumnIndex > -1 ) {
			setEndTime( SqlHelper.toDate(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("entityCode");
		if( nColumnIndex > -1 ) {
			setEntityCode( SqlHelper.toString(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("priority");
		if( nColumnIndex > -1 ) {
			setPriority( SqlHelper.toLong(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("showLabel");
		if( nColumnIndex > -1 ) {
			// Turning the stored value into a boolean is left to SqlHelper.toBoolean, the
			// read-side partner of the SqlHelper.toSql calls used when writing.
			setShowLabel( SqlHelper.toBoolean(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("venue_id");
		if( nColumnIndex > -1 ) {
			setVenueId( SqlHelper.toLong(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("description");
		if( nColumnIndex > -1 ) {
			setDescription( SqlHelper.toString(cursor, nColumnIndex) );
		}

		nColumnIndex = cursor.getColumnIndex("terms");
		if( nColumnIndex > -1 ) {
			setTerms( SqlHelper.toString(cursor, nColumnIndex) );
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
        // The superclass hook runs first, then the accessor's default database is passed to
        // save(database), which runs super.save(database) before writing, so both hooks fire in
        // that order.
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

        // True means the row is taken to exist and is rewritten by key; false means a new row is
        // added. delete resets the flag, so saving after a delete inserts again.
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

        // Every column but the key is rewritten from the current fields, each turned into an SQL
        // literal by SqlHelper.toSql, so the object should hold all its fields before this runs.
        // The WHERE clause matches offer_id alone; if no row has that id, no row changes and no
        // error is raised.
        String sql =
                " UPDATE tblOffers SET " +
                        "title = " + SqlHelper.toSql(getTitle()) + ", " +
                        "imageUrl = " + SqlHelper.toSql(getImageUrl()) + ", " +
                        "startTime = " + SqlHelper.toSql(getStartTime()) + ", " +
                        "endTime = " + SqlHelper.toSql(getEndTime()) + ", " +
                        "entityCode = " + SqlHelper.toSql(getEntityCode()) + ", " +
                        "priority = " + SqlHelper.toSql(getPriority()) + ", " +
                        "showLabel = " + SqlHelper.toSql(getShowLabel()) + ", " +
                        "venue_id = " + SqlHelper.toSql(getVenueId()) + ", " +
                        "description = " + SqlHelper.toSql(getDescription()) + ", " +
                        "terms = " + SqlHelper.toSql(getTerms()) + ", " +
                        "removed = " + SqlHelper.toSql(getRemoved()) + ", " +
                        "createdTime = " + SqlHelper.toSql(getCreatedTime()) + ", " +
                        "modifiedTime = " + SqlHelper.toSql(getModifiedTime()) +
                        " WHERE offer_id = " + SqlHelper.toSql(getId());

        // execSQL runs one statement and returns nothing, so the number of rows affected is not
        // seen here.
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

        // The column list and the VALUES list must stay in the same order, which also matches
        // OfferFinder.getColumnNames; the key comes from getId() rather than being assigned by the
        // database.
        String sql =
                " INSERT INTO tblOffers (" +
                        "offer_id, " +
                        "title, " +
                        "imageUrl, " +
                        "startTime, " +
                        "endTime, " +
                        "entityCode, " +
                        "priority, " +
                        "showLabel, " +
                        "venue_id, " +
                        "description, " +
                        "terms, " +
                        "removed, " +
                        "createdTime, " +
                        "modifiedTime" +
                        ") VALUES (" +
                        SqlHelper.toSql(getId()) + ", " +
                        SqlHelper.toSql(getTitle()) + ", " +
                        SqlHelper.toSql(getImageUrl()) + ", " +
                        SqlHelper.toSql(getStartTime()) + ", " +
                        SqlHelper.toSql(getEndTime()) + ", " +
                        SqlHelper.toSql(getEntityCode()) + ", " +
                        SqlHelper.toSql(getPriority()) + ", " +
                        SqlHelper.toSql(getShowLabel()) + ", " +
                        SqlHelper.toSql(getVenueId()) + ", " +
                        SqlHelper.toSql(getDescription()) + ", " +
                        SqlHelper.toSql(getTerms()) + ", " +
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
        // Removes by key only; unlike insert and update, no superclass hook runs first.
        String sql = "DELETE FROM tblOffers WHERE offer_id = " + SqlHelper.toSql(getId());
        database.execSQL(sql);
        // Clearing the flag after the delete makes a later save() insert the row rather than
        // update one that is gone.
        this.setFromDatabase(false);        
    }

    /**
     * Get the class name
     *
     */
    @Deprecated
    public String getClassName() {
        // Gives the same text as OfferFinder.getClassName.
        return "Offer";
    }
}

/*
 * Holds one home page banner and moves it between JSON, SQLite cursor rows and SQL statements on
 * tblHomePageBanners. fillFromCursor and fillFromJsonObject only touch fields whose column or key
 * is present, so partial input leaves the other fields as they were. save() takes the database
 * from the accessor, and save(database) picks UPDATE or INSERT from the fromDatabase flag.
 * Finder.getAll sets that flag on rows it loads and delete clears it, so a deleted banner is
 * inserted again if it is saved later.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.XsObject;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class HomePageBanner extends XsObject {

	@Deprecated
	protected String title;

	@Deprecated
	protected Long priority;

	@Deprecated
	protected String imageUrl;

	/**
	 * Uses venue_id as both the column name and the JSON key, while its accessors are getVenueId
	 * and setVenueId.
	 */
	@Deprecated
	protected Long venue_id;

	@Deprecated
	protected String destinationUrl;

	/**
	 * showLabel and removed are primitives, so they default to false and can never be null, unlike
	 * the Long, String and Date fields.
	 */
	@Deprecated
	protected boolean showLabel;

	@Deprecated
	protected boolean removed;

	/**
	 * Written to JSON through Util.formatDate, read back through Util.getDateFormat, and read from
	 * a cursor through SqlHelper.toDate. modifiedTime is handled the same way.
	 */
	@Deprecated
	protected Date createdTime;

	@Deprecated
	protected Date modifiedTime;


	@Deprecated
	public HomePageBanner(Accessor accessor) {
		super(accessor);

	}

	@Deprecated
	public String getTitle() {
		return title;
	}

	@Deprecated
	public void setTitle(String value) {
		this.title = value;
	}

	@Deprecated
	public Long getPriority() {
		return priority;
	}

	@Deprecated
	public void setPriority(Long value) {
		this.priority = value;
	}

	@Deprecated
	public String getImageUrl() {
		return imageUrl;
	}

	@Deprecated
	public void setImageUrl(String value) {
		this.imageUrl = value;
	}

	@Deprecated
	public Long getVenueId() {
		return venue_id;
	}

	@Deprecated
	public void setVenueId(Long value) {
		this.venue_id = value;
	}

	@Deprecated
	public String getDestinationUrl() {
		return destinationUrl;
	}

	@Deprecated
	public void setDestinationUrl(String value) {
		this.destinationUrl = value;
	}

	@Deprecated
	public boolean getShowLabel() {
		return showLabel;
	}

	@Deprecated
	public void setShowLabel(boolean value) {
		this.showLabel = value;
	}

	@Deprecated
	public boolean getRemoved() {
		return removed;
	}

	@Deprecated
	public void setRemoved(boolean value) {
		this.removed = value;
	}

	@Deprecated
	public Date getCreatedTime() {
		return createdTime;
	}

	@Deprecated
	public void setCreatedTime(Date value) {
		this.createdTime = value;
	}

	@Deprecated
	public Date getModifiedTime() {
		return modifiedTime;
	}

	@Deprecated
	public void setModifiedTime(Date value) {
		this.modifiedTime = value;
	}

	@Override
	@Deprecated
	public String toString() {
		// Shows only the id, for example "HomePageBanner: 42".
		return "HomePageBanner: " + this.getId();
	}

	@Override
	@Deprecated
	public JSONObject toJson() {
		// JSONObject.put with a null value removes the key, so a null title, priority, imageUrl,
		// venue_id or destinationUrl is left out. fillFromJsonObject then skips it through its
		// has() checks.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("id", id);
			jsonObject.put("title", title);
			jsonObject.put("priority", priority);
			jsonObject.put("imageUrl", imageUrl);
			jsonObject.put("venue_id", venue_id);
			jsonObject.put("destinationUrl", destinationUrl);
			jsonObject.put("showLabel", showLabel);
			jsonObject.put("removed", removed);
			jsonObject.put("createdTime", Util.formatDate(createdTime));
			jsonObject.put("modifiedTime", Util.formatDate(modifiedTime));
		}
		catch (JSONException ex) {
			// JSONException is checked, so it is rethrown unchecked and toJson needs no throws
			// clause.
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", ex);
		}
		return jsonObject;
	}

	@Override
	@Deprecated
	public void fillFromJsonObject(JSONObject jsonObject) throws JSONException,
		ParseException {
		// Any JSONException raised here is caught below and rethrown as a RuntimeException. An
		// explicit null for id, priority or venue_id makes getLong throw and ends up there.
		try {
			if (jsonObject.has("id")) {
				this.setId(jsonObject.getLong("id"));
			}
			if (jsonObject.has("title")) {
				this.setTitle(jsonObject.getString("title"));
			}
			if (jsonObject.has("priority")) {
				this.setPriority(jsonObject.getLong("priority"));
			}
			if (jsonObject.has("imageUrl")) {
				this.setImageUrl(jsonObject.getString("imageUrl"));
			}
			if (jsonObject.has("venue_id")) {
				this.setVenueId(jsonObject.getLong("venue_id"));
			}
			if (jsonObject.has("destinationUrl")) {
				this.setDestinationUrl(jsonObject.getString("destinationUrl"));
			}
			if (jsonObject.has("showLabel")) {
				this.setShowLabel(jsonObject.getBoolean("showLabel"));
			}
			if (jsonObject.has("removed")) {
				this.setRemoved(jsonObject.getBoolean("removed"));
			}
			if (jsonObject.has("createdTime")) {
				// An explicit JSON null clears the date. Any other value is parsed, and a
				// ParseException propagates uncaught, leaving the fields set above already
				// changed.
				if (jsonObject.isNull("createdTime")) {
					this.setCreatedTime(null);
				}
				else {
					this.setCreatedTime(Util.getDateFormat().parse(jsonObject.getString("createdTime")));
				}
			}
			if (jsonObject.has("modifiedTime")) {
				if (jsonObject.isNull("modifiedTime")) {
					this.setModifiedTime(null);
				}
				else {
					this.setModifiedTime(Util.getDateFormat().parse(jsonObject.getString("modifiedTime")));
				}
			}
		}
		catch (JSONException ex) {
			throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", ex.getMessage()), ex);
		}
	}

	@Override
	@Deprecated
	public void fillFromCursor(Cursor cursor) {
		// getColumnIndex returns -1 for a column the query did not select, so such fields stay
		// unchanged. The id column is homePageBanner_id, while the JSON key is "id".
		int idColumnIndex = cursor.getColumnIndex("homePageBanner_id");
		if (idColumnIndex > -1) {
			setId(SqlHelper.toLong(cursor, cursor.getColumnIndex("homePageBanner_id")));
		}
		int titleColumnIndex = cursor.getColumnIndex("title");
		if (titleColumnIndex > -1) {
			setTitle(SqlHelper.toString(cursor, cursor.getColumnIndex("title")));
		}
		int priorityColumnIndex = cursor.getColumnIndex("priority");
		if (priorityColumnIndex > -1) {
			setPriority(SqlHelper.toLong(cursor, cursor.getColumnIndex("priority")));
		}
		int imageUrlColumnIndex = cursor.getColumnIndex("imageUrl");
		if (imageUrlColumnIndex > -1) {
			setImageUrl(SqlHelper.toString(cursor, cursor.getColumnIndex("imageUrl")));
		}
		int venueIdColumnIndex = cursor.getColumnIndex("venue_id");
		if (venueIdColumnIndex > -1) {
			setVenueId(SqlHelper.toLong(cursor, cursor.getColumnIndex("venue_id")));
		}
		int destinationUrlColumnIndex = cursor.getColumnIndex("destinationUrl");
		if (destinationUrlColumnIndex > -1) {
			setDestinationUrl(SqlHelper.toString(cursor, cursor.getColumnIndex("destinationUrl")));
		}
		int showLabelColumnIndex = cursor.getColumnIndex("showLabel");
		if (showLabelColumnIndex > -1) {
			setShowLabel(SqlHelper.toBoolean(cursor, cursor.getColumnIndex("showLabel")));
		}
		int removedColumnIndex = cursor.getColumnIndex("removed");
		if (removedColumnIndex > -1) {
			setRemoved(SqlHelper.toBoolean(cursor, cursor.getColumnIndex("removed")));
		}
		int createdTimeColumnIndex = cursor.getColumnIndex("createdTime");
		if (createdTimeColumnIndex > -1) {
			setCreatedTime(SqlHelper.toDate(cursor, cursor.getColumnIndex("createdTime")));
		}
		int modifiedTimeColumnIndex = cursor.getColumnIndex("modifiedTime");
		if (modifiedTimeColumnIndex > -1) {
			setModifiedTime(SqlHelper.toDate(cursor, cursor.getColumnIndex("modifiedTime")));
		}
	}

	@Override
	@Deprecated
	public void save() {
		super.save();
		// The database comes from the accessor, so the accessor must be able to supply one by the
		// time this is called.
		SQLiteDatabase database = this.getAccessor().getDatabase();
		this.save(database);
	}

	@Override
	@Deprecated
	public void save(SQLiteDatabase database) {
		super.save(database);
		// A loaded banner is updated by id. Any other banner is inserted with its current id, so
		// the id must already be set and must not already be in the table.
		if (this.isFromDatabase()) {
			this.update(database);
		}
		else {
			this.insert(database);
		}
	}

	@Override
	@Deprecated
	public void update(SQLiteDatabase database) {
		super.update(database);
		// Every column, createdTime included, is overwritten with the current field values, each
		// rendered by SqlHelper.toSql and concatenated into the statement, for the row whose
		// homePageBanner_id equals getId().
		String query = " UPDATE tblHomePageBanners SET"
			+ " title = " + SqlHelper.toSql(this.getTitle())
			+ ", priority = " + SqlHelper.toSql(this.getPriority())
			+ ", imageUrl = " + SqlHelper.toSql(this.getImageUrl())
			+ ", venue_id = " + SqlHelper.toSql(this.getVenueId())
			+ ", destinationUrl = " + SqlHelper.toSql(this.getDestinationUrl())
			+ ", showLabel = " + SqlHelper.toSql(this.getShowLabel())
			+ ", removed = " + SqlHelper.toSql(this.getRemoved())
			+ ", createdTime = " + SqlHelper.toSql(this.getCreatedTime())
			+ ", modifiedTime = " + SqlHelper.toSql(this.getModifiedTime())
			+ " WHERE homePageBanner_id = " + SqlHelper.toSql(this.getId());

		database.execSQL(query);
	}

	@Override
	@Deprecated
	public void insert(SQLiteDatabase database) {
		super.insert(database);
		// The column list and the value list below are matched by position, so adding or
		// reordering a column means changing both.
		String query = " INSERT INTO tblHomePageBanners" + " (homePageBanner_id, title, priority, imageUrl, venue_id, destinationUrl, showLabel, removed, createdTime, modifiedTime) VALUES ("
			+ SqlHelper.toSql(this.getId())
			+ ", " + SqlHelper.toSql(this.getTitle())
			+ ", " + SqlHelper.toSql(this.getPriority())
			+ ", " + SqlHelper.toSql(this.getImageUrl())
			+ ", " + SqlHelper.toSql(this.getVenueId())
			+ ", " + SqlHelper.toSql(this.getDestinationUrl())
			+ ", " + SqlHelper.toSql(this.getShowLabel())
			+ ", " + SqlHelper.toSql(this.getRemoved())
			+ ", " + SqlHelper.toSql(this.getCreatedTime())
			+ ", " + SqlHelper.toSql(this.getModifiedTime())
			+ ") ";

		database.execSQL(query);
	}

	@Override
	@Deprecated
	public void delete(SQLiteDatabase database) {
		String query = "DELETE FROM tblHomePageBanners WHERE homePageBanner_id = " + SqlHelper.toSql(this.getId());
		database.execSQL(query);
		// Clearing the flag makes the next save() run INSERT rather than an UPDATE that would
		// match no row.
		this.setFromDatabase(false);
	}

	@Override
	@Deprecated
	public String getClassName() {
		// Returns the same string as HomePageBannerFinder.getClassName.
		return "HomePageBanner";
	}
}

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

/** Menu model class.
 * 
 */
@Deprecated
public class Menu extends com.obtavo.model.XsObject {
	
	@Deprecated
	protected String name;
	
	@Deprecated
	protected String description;
	
	/**
	 * Nullable, unlike the boolean fields; fillFromJsonObject stores null here for a JSON null.
	 */
	@Deprecated
	protected Long priority;
	
	@Deprecated
	protected boolean canOrder;
	
	@Deprecated
	protected Date createdTime;
	
	/**
	 * lastModifiedTime and modifiedTime are separate columns and JSON keys, and each is read and
	 * written on its own.
	 */
	@Deprecated
	protected Date lastModifiedTime;
	
	@Deprecated
	protected String imageUrl;
	
	@Deprecated
	protected boolean showLabel;
	
	@Deprecated
	protected Long salesArea_id;
	
	@Deprecated
	protected boolean removed;
	
	@Deprecated
	protected Date modifiedTime;
	
	/**
	 * Persisted under the column and JSON key menu_uid, kept separate from the row id stored in
	 * menu_id.
	 */
	@Deprecated
	protected Long menuId;
	
	/** Constructor, used by the finder for the model class.
	 */
	@Deprecated
	public Menu (com.obtavo.model.Accessor accessor) {
		super(accessor);
	}
	
	/**
	 * @return a String representing the name field value
	 */
	@Deprecated
	public String getName() { return name; }
	
	/**
	 * Set the name field 
	 */
	@Deprecated
	public void setName(String value) {
		name = value;
	}
	
	/**
	 * @return a String representing the description field value
	 */
	@Deprecated
	public String getDescription() { return description; }
	
	/**
	 * Set the description field 
	 */
	@Deprecated
	public void setDescription(String value) {
		description = value;
	}
	
	/**
	 * @return a Long representing the priority field value
	 */
	@Deprecated
	public Long getPriority() { return priority; }
	
	/**
	 * Set the priority field 
	 */
	@Deprecated
	public void setPriority(Long value) {
		priority = value;
	}
	
	/**
	 * @return a boolean representing the canOrder field value
	 */
	@Deprecated
	public boolean getCanOrder() { return canOrder; }
	
	/**
	 * Set the canOrder field 
	 */
	@Deprecated
	public void setCanOrder(boolean value) {
		canOrder = value;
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
	 * @return a Date representing the lastModifiedTime field value
	 */
	@Deprecated
	public Date getLastModifiedTime() { return lastModifiedTime; }
	
	/**
	 * Set the lastModifiedTime field 
	 */
	@Deprecated
	public void setLastModifiedTime(Date value) {
		lastModifiedTime = value;
	}
	
	/**
	 * @return a String representing the imageUrl field value
	 */
	@Deprecated
	public String getImageUrl() { return imageUrl; }
	
	/**
	 * Set the imageUrl field 
	 */
	@Deprecated
	public void setImageUrl(String value) {
		imageUrl = value;
	}
	
	/**
	 * @return a boolean representing the showLabel field value
	 */
	@Deprecated
	public boolean getShowLabel() { return showLabel; }
	
	/**
	 * Set the showLabel field 
	 */
	@Deprecated
	public void setShowLabel(boolean value) {
		showLabel = value;
	}
	
	/**
	 * @return a Long representing the salesArea_id field value
	 */
	@Deprecated
	public Long getSalesAreaId() { return salesArea_id; }
	
	/**
	 * Set the salesArea_id field 
	 */
	@Deprecated
	public void setSalesAreaId(Long value) {
		salesArea_id = value;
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
	 * @return a Long representing the menuId field value
	 */
	@Deprecated
	public Long getMenuId() { return menuId; }
	
	/**
	 * Set the menuId field 
	 */
	@Deprecated
	public void setMenuId(Long value) {
		menuId = value;
	}
	
	/**
	 * Built on first use by the matching getter and reused after that. A null value means the
	 * finder has not been built yet.
	 */
	@Deprecated
	protected com.obtavo.model.MenuDisplayGroupFinder mMenu_MenuDisplayGroups = null;
	
	@Deprecated
	protected com.obtavo.model.BasketItemFinder mMenu_BasketItems = null;
	
	/**
	 * Standard getClassName
	 */
	@Override
	@Deprecated
	public String getClassName() { return "Menu"; }
	
	/** Standard toString Method.
	 * @return The object represented as a String
	 */
	@Override
	@Deprecated
	public String toString() {
		return "Menu: " + this.getId();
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
			// The row id is written as "id" and menuId as "menu_uid", the same keys
			// fillFromJsonObject reads.
			json.put("id", this.id);
			// org.json drops a key whose value is null, so null Strings and Longs are left out. A
			// later fillFromJsonObject then keeps the target's old value for them.
			json.put("name", this.name);
			json.put("description", this.description);
			json.put("priority", this.priority);
			json.put("canOrder", this.canOrder);
			json.put("createdTime", Util.formatDate(this.createdTime));
			json.put("lastModifiedTime", Util.formatDate(this.lastModifiedTime));
			json.put("imageUrl", this.imageUrl);
			json.put("showLabel", this.showLabel);
			json.put("salesArea_id", this.salesArea_id);
			json.put("removed", this.removed);
			json.put("modifiedTime", Util.formatDate(this.modifiedTime));
			json.put("menu_uid", this.menuId);
		} catch (JSONException e) {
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
		// Any JSONException raised in this block is rethrown as a RuntimeException. Only a
		// ParseException from a malformed date string leaves as the declared checked type.
		try {
			// We use an if statement for each fields to account for the possibility not all fields have been included
			// in the JSON object. If that is the case then we do not necessarily want to overwrite what is currently set.
			if (json.has("id")) { setId(json.getLong("id")); }
			if (json.has("name")) { setName(json.getString("name")); }
			if (json.has("description")) { setDescription(json.getString("description")); }
			// The isNull check lets a JSON null clear the Long, where getLong alone would throw.
			// salesArea_id and menu_uid below follow the same rule.
			if (json.has("priority")) { setPriority(json.isNull("priority") ? null : json.getLong("priority")); }
			// A primitive boolean cannot hold null, so a JSON null here raises JSONException,
			// which surfaces as a RuntimeException.
			if (json.has("canOrder")) { setCanOrder(json.getBoolean("canOrder")); }
			if (json.has("createdTime")) {
				if (json.isNull("createdTime")) {
					setCreatedTime(null);
				} else {
					setCreatedTime(Util.getDateFormat().parse(json.getString("createdTime")));
				}
			}
			if (json.has("lastModifiedTime")) {
				if (json.isNull("lastModifiedTime")) {
					setLastModifiedTime(null);
				} else {
					setLastModifiedTime(Util.getDateFormat().parse(json.getString("lastModifiedTime")));
				}
			}
			if (json.has("imageUrl")) { setImageUrl(json.getString("imageUrl")); }
			if (json.has("showLabel")) { setShowLabel(json.getBoolean("showLabel")); }
			if (json.has("salesArea_id")) { setSalesAreaId(json.isNull("salesArea_id") ? null : json.getLong("salesArea_id")); }
			if (json.has("removed")) { setRemoved(json.getBoolean("removed")); }
			if (json.has("modifiedTime")) {
				if (json.isNull("modifiedTime")) {
					setModifiedTime(null);
				} else {
					setModifiedTime(Util.getDateFormat().parse(json.getString("modifiedTime")));
				}
			}
			if (json.has("menu_uid")) { setMenuId(json.isNull("menu_uid") ? null : json.getLong("menu_uid")); }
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
		i = cursor.getColumnIndex("menu_id");
		// getColumnIndex returns -1 for an absent column, so only the columns in the projection
		// are copied. The row id comes from menu_id.
		if (i > -1) { setId(SqlHelper.toLong(cursor, i)); }
		// get name from cursor, if the exist
		i = cursor.getColumnIndex("name");
		if (i > -1) { setName(SqlHelper.toString(cursor, i)); }
		// get description from cursor, if the exist
		i = cursor.getColumnIndex("description");
		if (i > -1) { setDescription(SqlHelper.toString(cursor, i)); }
		// get priority from cursor, if the exist
		i = cursor.getColumnIndex("priority");
		if (i > -1) { setPriority(SqlHelper.toLong(cursor, i)); }
		// get canOrder from cursor, if the exist
		i = cursor.getColumnIndex("canOrder");
		if (i > -1) { setCanOrder(SqlHelper.toBoolean(cursor, i)); }
		// get createdTime from cursor, if the exist
		i = cursor.getColumnIndex("createdTime");
		if (i > -1) { setCreatedTime(SqlHelper.toDate(cursor, i)); }
		// get lastModifiedTime from cursor, if the exist
		i = cursor.getColumnIndex("lastModifiedTime");
		if (i > -1) { setLastModifiedTime(SqlHelper.toDate(cursor, i)); }
		// get imageUrl from cursor, if the exist
		i = cursor.getColumnIndex("imageUrl");
		if (i > -1) { setImageUrl(SqlHelper.toString(cursor, i)); }
		// get showLabel from cursor, if the exist
		i = cursor.getColumnIndex("showLabel");
		if (i > -1) { setShowLabel(SqlHelper.toBoolean(cursor, i)); }
		// get salesArea_id from cursor, if the exist
		i = cursor.getColumnIndex("salesArea_id");
		if (i > -1) { setSalesAreaId(SqlHelper.toLong(cursor, i)); }
		// get removed from cursor, if the exist
		i = cursor.getColumnIndex("removed");
		if (i > -1) { setRemoved(SqlHelper.toBoolean(cursor, i)); }
		// get modifiedTime from cursor, if the exist
		i = cursor.getColumnIndex("modifiedTime");
		if (i > -1) { setModifiedTime(SqlHelper.toDate(cursor, i)); }
		// get menuId from cursor, if the exist
		i = cursor.getColumnIndex("menu_uid");
		// menu_uid holds menuId, not the row id read above.
		if (i > -1) { setMenuId(SqlHelper.toLong(cursor, i)); }
	}
	
	/**
	*
	* @return the finder for the object we need to have a many relationship with this object.
	*/
	@Deprecated
	public com.obtavo.model.MenuDisplayGroupFinder getMenu_MenuDisplayGroups() {
		// The filter captures Accessor.getCurrent() and this.getId() on the first call only. A
		// later id change, or a different accessor from getAccessor(), does not reach the cached
		// finder.
		if (mMenu_MenuDisplayGroups == null) {
			mMenu_MenuDisplayGroups =
				(com.obtavo.model.MenuDisplayGroupFinder)com.obtavo.model.Accessor.getCurrent().getMenuDisplayGroups()
					.filter(new Filter("menu_id", 1, this.getId()));
		}
		return mMenu_MenuDisplayGroups;
	}
	
	/**
	*
	* @return the finder for the object we need to have a many relationship with this object.
	*/
	@Deprecated
	public com.obtavo.model.BasketItemFinder getMenu_BasketItems() {
		// Cached like getMenu_MenuDisplayGroups: the accessor and id from the first call stay in
		// the filter.
		if (mMenu_BasketItems == null) {
			mMenu_BasketItems =
				(com.obtavo.model.BasketItemFinder)com.obtavo.model.Accessor.getCurrent().getBasketItems()
					.filter(new Filter("menu_id", 1, this.getId()));
		}
		return mMenu_BasketItems;
	}
	
	/** Given the value of the object's salesArea_id, retrieve the SalesArea object represented by
	 * that id.
	 * 
	 * @return a SalesArea object represented by this object's salesArea_id
	 */
	@Deprecated
	public com.obtavo.model.SalesArea getSalesArea() {
		// Not cached, so each call runs a new query through this object's own accessor, filtering
		// on salesArea_id.
		com.obtavo.model.SalesArea result = (com.obtavo.model.SalesArea) getAccessor().getSalesAreas().filter(new Filter("salesArea_id", 1, getSalesAreaId())).getFirst();
		return result;
	}
	
	/** Standard save method.
	 */
	@Override
	@Deprecated
	public void save() {
		// The superclass hook runs first, then save(db), which runs super.save(db) before writing.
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
		// isFromDatabase chooses UPDATE or INSERT. A new menu is inserted with its current id, so
		// the id must be set first.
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
		// Matches on menu_id only, while menu_uid is written like any other column. If no row
		// matches, SQLite changes nothing and raises no error.
		String sql = 
			" UPDATE tblMenus" +
			" SET name = " + SqlHelper.toSql(this.getName()) +
			", description = " + SqlHelper.toSql(this.getDescription()) +
			", priority = " + SqlHelper.toSql(this.getPriority()) +
			", canOrder = " + SqlHelper.toSql(this.getCanOrder()) +
			", createdTime = " + SqlHelper.toSql(this.getCreatedTime()) +
			", lastModifiedTime = " + SqlHelper.toSql(this.getLastModifiedTime()) +
			", imageUrl = " + SqlHelper.toSql(this.getImageUrl()) +
			", showLabel = " + SqlHelper.toSql(this.getShowLabel()) +
			", salesArea_id = " + SqlHelper.toSql(this.getSalesAreaId()) +
			", removed = " + SqlHelper.toSql(this.getRemoved()) +
			", modifiedTime = " + SqlHelper.toSql(this.getModifiedTime()) +
			", menu_uid = " + SqlHelper.toSql(this.getMenuId()) +
			" WHERE menu_id = " + SqlHelper.toSql(this.getId()) + 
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
		// The column list and the VALUES list must stay in the same order. menu_id receives
		// getId().
		String sql =
			" INSERT INTO tblMenus" + 
			" (menu_id, name, description, priority, canOrder, createdTime, lastModifiedTime, imageUrl, showLabel, salesArea_id, removed, modifiedTime, menu_uid)" +
			" VALUES (" +
			SqlHelper.toSql(this.getId()) + 
			", " + SqlHelper.toSql(this.getName()) +
			", " + SqlHelper.toSql(this.getDescription()) +
			", " + SqlHelper.toSql(this.getPriority()) +
			", " + SqlHelper.toSql(this.getCanOrder()) +
			", " + SqlHelper.toSql(this.getCreatedTime()) +
			", " + SqlHelper.toSql(this.getLastModifiedTime()) +
			", " + SqlHelper.toSql(this.getImageUrl()) +
			", " + SqlHelper.toSql(this.getShowLabel()) +
			", " + SqlHelper.toSql(this.getSalesAreaId()) +
			", " + SqlHelper.toSql(this.getRemoved()) +
			", " + SqlHelper.toSql(this.getModifiedTime()) +
			", " + SqlHelper.toSql(this.getMenuId()) +
		") ";
		db.execSQL(sql);
	}
	
	/** Standard delete method.
	 * @param db The SQLiteDatabase object to use to execute the SQL
	 */
	@Override
	@Deprecated
	public void delete(SQLiteDatabase db) {
		String sql = "DELETE FROM tblMenus WHERE menu_id = " + SqlHelper.toSql(this.getId());
		db.execSQL(sql);
		// Clearing the flag makes a later save() insert the row again.
		this.setFromDatabase(false);
	}
}

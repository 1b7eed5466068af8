/*
 * Maps one row of tblChoiceGroups, keyed by choiceGroup_id, to a named group with a removed flag
 * and created and modified times. Rows are loaded through fillFromCursor or fillFromJsonObject,
 * exported through toJson, and persisted by save, which updates when isFromDatabase() is true and
 * inserts otherwise. Three finders reach the related portion choice groups, display records and
 * choices; each is filtered on choiceGroup_id equal to this group's id and cached after the first
 * call.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.DisplayRecordFinder;
import com.obtavo.model.PortionChoiceGroupFinder;
import com.obtavo.model.XsObject;
import com.obtavo.sql.Filter;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class ChoiceGroup extends XsObject {

	
	@Deprecated
	protected String name;
	@Deprecated
	protected boolean removed;
	@Deprecated
	protected Date createdTime;
	@Deprecated
	protected Date modifiedTime;

	@Deprecated
	public ChoiceGroup(Accessor accessor) {
		super(accessor);
	}

	@Deprecated
	public String getName() {
		return name;
	}

	@Deprecated
	public void setName(String name) {
		this.name = name;
	}

	@Deprecated
	public boolean getRemoved() {
		return removed;
	}

	@Deprecated
	public void setRemoved(boolean removed) {
		this.removed = removed;
	}

	@Deprecated
	public Date getCreatedTime() {
		return createdTime;
	}

	@Deprecated
	public void setCreatedTime(Date createdTime) {
		this.createdTime = createdTime;
	}

	@Deprecated
	public Date getModifiedTime() {
		return modifiedTime;
	}

	@Deprecated
	public void setModifiedTime(Date modifiedTime) {
		this.modifiedTime = modifiedTime;
	}

	/**
	 * Null until getChoiceGroup_PortionChoiceGroups first runs; after that the same filtered
	 * finder is returned.
	 */
	@Deprecated
	protected PortionChoiceGroupFinder mChoiceGroup_PortionChoiceGroups = null;	
	
	@Deprecated
	public PortionChoiceGroupFinder getChoiceGroup_PortionChoiceGroups() {
		// Built from Accessor.getCurrent() with the id as it is at the first call; the cache is
		// not rebuilt if the id later changes.
		if (mChoiceGroup_PortionChoiceGroups == null) {
			mChoiceGroup_PortionChoiceGroups = (PortionChoiceGroupFinder) Accessor.getCurrent().getPortionChoiceGroups()
					.filter(new Filter("choiceGroup_id", 1, getId()));
		}
		return mChoiceGroup_PortionChoiceGroups;
	}
	
	@Deprecated
	protected DisplayRecordFinder mChoiceGroup_DisplayRecords = null;	
	
	@Deprecated
	public DisplayRecordFinder getChoiceGroup_DisplayRecords() {
		if (mChoiceGroup_DisplayRecords == null) {
			mChoiceGroup_DisplayRecords = (DisplayRecordFinder) Accessor.getCurrent().getDisplayRecords()
					.filter(new Filter("choiceGroup_id", 1, getId()));
		}
		return mChoiceGroup_DisplayRecords;
	}
	
	@Deprecated
	protected com.obtavo.model.ChoiceFinder mChoiceGroup_Choices = null;	
	
	/**
	 * The reverse of Choice.getChoiceGroup: returns choices whose choiceGroup_id matches this
	 * group's id, cached like the other two finders.
	 */
	@Deprecated
	public com.obtavo.model.ChoiceFinder getChoiceGroup_Choices() {
		if (mChoiceGroup_Choices == null) {
			mChoiceGroup_Choices = (com.obtavo.model.ChoiceFinder) Accessor.getCurrent().getChoices()
					.filter(new Filter("choiceGroup_id", 1, getId()));
		}
		return mChoiceGroup_Choices;
	}
	
	@Deprecated
	public String toString() {
		return "ChoiceGroup: " + getId();
	}

	/**
	 * The key is exported as id rather than choiceGroup_id. A null name is dropped from the
	 * output, because org.json removes a key whose value is null.
	 */
	@Deprecated
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try { 
			j.put("id", this.id);
			j.put("name", this.name);
			j.put("removed", this.removed);
			j.put("createdTime", Util.formatDate(this.createdTime));
			j.put("modifiedTime", Util.formatDate(this.modifiedTime));

		} catch (JSONException e) {
			throw new RuntimeException(
					"Failed attempting to create a JSONObject in toJson", e);
		}
		return j;
	}

	/**
	 * Absent keys leave fields unchanged, and a JSON null clears the dates. id and removed must be
	 * non-null, or a JSONException surfaces as RuntimeException. Date parse failures propagate as
	 * ParseException.
	 */
	@Deprecated
	public void fillFromJsonObject(JSONObject j) throws JSONException, ParseException {
		try {
			if (j.has("id"))
				setId(j.getLong("id"));
				
			if (j.has("name"))
				setName(j.getString("name"));
				
			if (j.has("removed"))
				setRemoved(j.getBoolean("removed"));
				
			if (j.has("createdTime")) {
				if (j.isNull("createdTime"))
					setCreatedTime(null);
				else
					setCreatedTime(Util.getDateFormat().parse(j.getString("createdTime")));
			}
				
				
			if (j.has("modifiedTime")) {
				if (j.isNull("modifiedTime"))
					setModifiedTime(null);
				else
					setModifiedTime(Util.getDateFormat().parse(j.getString("modifiedTime")));
			}
				

		} catch (JSONException e) {
			throw new RuntimeException(String.format(
					"Failed attempting to create a JSONObject from this object: %s",
					e.getMessage()), e);
		}
	}
	
	/**
	 * Reads the key from the choiceGroup_id column and skips any column the cursor lacks, leaving
	 * that field as it was.
	 */
	@Deprecated
	public void fillFromCursor(Cursor c) {
		int i;
		
		i = c.getColumnIndex("choiceGroup_id");
		if (i > -1)
			setId(SqlHelper.toLong(c, i));

		i = c.getColumnIndex("name");
		if (i > -1)
			setName(SqlHelper.toString(c, i));

		i = c.getColumnIndex("removed");
		if (i > -1)
			setRemoved(SqlHelper.toBoolean(c, i));

		i = c.getColumnIndex("createdTime");
		if (i > -1)
			setCreatedTime(SqlHelper.toDate(c, i));

		i = c.getColumnIndex("modifiedTime");
		if (i > -1)
			setModifiedTime(SqlHelper.toDate(c, i));

	}

	@Deprecated
	public void save() {
		super.save();
		this.save(getAccessor().getDatabase());
	}

	/**
	 * After the superclass hook runs, chooses update for a loaded row and insert for a new one.
	 */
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
	 * Rewrites name, removed and both times, matching on choiceGroup_id; the key column is not in
	 * the SET list.
	 */
	@Deprecated
	public void update(SQLiteDatabase db) {
		super.update(db);
		StringBuilder builder = new StringBuilder();
		builder.append(" UPDATE tblChoiceGroups SET ");
		builder.append("name" + " = ");
		builder.append(SqlHelper.toSql(this.getName()));
		builder.append(", ");
		builder.append("removed" + " = ");
		builder.append(SqlHelper.toSql(this.getRemoved()));
		builder.append(", ");
		builder.append("createdTime" + " = ");
		builder.append(SqlHelper.toSql(this.getCreatedTime()));
		builder.append(", ");
		builder.append("modifiedTime" + " = ");
		builder.append(SqlHelper.toSql(this.getModifiedTime()));

		builder.append(" WHERE ");
		builder.append("choiceGroup_id");
		builder.append(" = ");
		builder.append(SqlHelper.toSql(this.getId()));
		db.execSQL(builder.toString());
	}

	/**
	 * Writes all five columns, including the key taken from getId(); the names and the values must
	 * stay in matching order.
	 */
	@Deprecated
	public void insert(SQLiteDatabase db) {
		super.insert(db);
		StringBuilder builder = new StringBuilder();
		builder.append(" INSERT INTO tblChoiceGroups");
		builder.append(" (");
		builder.append("choiceGroup_id");
		builder.append(", ");
		builder.append("name");
		builder.append(", ");
		builder.append("removed");
		builder.append(", ");
		builder.append("createdTime");
		builder.append(", ");
		builder.append("modifiedTime");
		builder.append(")");
		builder.append(" VALUES ");
		builder.append("(");
		builder.append(SqlHelper.toSql(this.getId()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(this.getName()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(this.getRemoved()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(this.getCreatedTime()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(this.getModifiedTime()));
		builder.append(")");
		builder.append(" ");
		db.execSQL(builder.toString());
	}

	/**
	 * After the row is deleted, clearing the from-database flag makes the next save insert rather
	 * than update.
	 */
	@Deprecated
	public void delete(SQLiteDatabase db) {
		db.execSQL("DELETE FROM tblChoiceGroups WHERE " + "choiceGroup_id"
				+ " = " + SqlHelper.toSql(getId()));
		setFromDatabase(false);				
	}
	
	@Deprecated
	public String getClassName() {
		return "ChoiceGroup";
	}
}

/*
 * Maps one row of tblChoices, keyed by choice_id, to an object that links a choice group to a
 * product, along with two display-record ids, a removed flag and created and modified times. Data
 * comes in from a database Cursor through fillFromCursor or from a JSONObject through
 * fillFromJsonObject. It goes out through toJson, or through save, which runs update when
 * isFromDatabase() is true and insert otherwise. The SQL column names written here must stay in
 * step with those listed in ChoiceFinder and read back by fillFromCursor. Related rows are reached
 * through finders filtered on this object's id, and two of those finders are cached after first
 * use.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.DisplayRecordFinder;
import com.obtavo.model.MenuDisplayItemChoiceFinder;
import com.obtavo.model.XsObject;
import com.obtavo.sql.Filter;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Choice extends XsObject {

	
	/**
	 * Key of the owning group; getChoiceGroup looks the group up by this value on every call.
	 */
	@Deprecated
	protected Long choiceGroup_id;
	@Deprecated
	protected Long product_id;
	/**
	 * Stored as a column with the row; setting it does not remove the row, only delete does.
	 */
	@Deprecated
	protected boolean removed;
	@Deprecated
	protected Date createdTime;
	@Deprecated
	protected Date modifiedTime;
	@Deprecated
	protected Long productDisplayRecord_id;
	@Deprecated
	protected Long choiceGroupDisplayRecord_id;

	@Deprecated
	public Choice(Accessor accessor) {
		super(accessor);
	}

	@Deprecated
	public Long getChoiceGroupId() {
		return choiceGroup_id;
	}

	@Deprecated
	public void setChoiceGroupId(Long choiceGroup_id) {
		this.choiceGroup_id = choiceGroup_id;
	}

	@Deprecated
	public Long getProductId() {
		return product_id;
	}

	@Deprecated
	public void setProductId(Long product_id) {
		this.product_id = product_id;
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

	@Deprecated
	public Long getProductDisplayRecordId() {
		return productDisplayRecord_id;
	}

	@Deprecated
	public void setProductDisplayRecordId(Long productDisplayRecord_id) {
		this.productDisplayRecord_id = productDisplayRecord_id;
	}

	@Deprecated
	public Long getChoiceGroupDisplayRecordId() {
		return choiceGroupDisplayRecord_id;
	}

	@Deprecated
	public void setChoiceGroupDisplayRecordId(Long choiceGroupDisplayRecord_id) {
		this.choiceGroupDisplayRecord_id = choiceGroupDisplayRecord_id;
	}

	/**
	 * Null until getChoice_MenuDisplayItemChoices first runs; after that the same filtered finder
	 * is returned.
	 */
	@Deprecated
	protected MenuDisplayItemChoiceFinder mChoice_MenuDisplayItemChoices = null;	
	
	@Deprecated
	public MenuDisplayItemChoiceFinder getChoice_MenuDisplayItemChoices() {
		// The finder is built once, from Accessor.getCurrent() rather than this object's own
		// accessor, using the id as it is at that first call; a later change of id does not
		// rebuild it.
		if (mChoice_MenuDisplayItemChoices == null) {
			mChoice_MenuDisplayItemChoices = (MenuDisplayItemChoiceFinder) Accessor.getCurrent().getMenuDisplayItemChoices()
					.filter(new Filter("choice_id", 1, getId()));
		}
		return mChoice_MenuDisplayItemChoices;
	}
	
	@Deprecated
	protected DisplayRecordFinder mChoice_DisplayRecords = null;	
	
	/**
	 * Follows the same cache-once pattern, filtering display records on choice_id.
	 */
	@Deprecated
	public DisplayRecordFinder getChoice_DisplayRecords() {
		if (mChoice_DisplayRecords == null) {
			mChoice_DisplayRecords = (DisplayRecordFinder) Accessor.getCurrent().getDisplayRecords()
					.filter(new Filter("choice_id", 1, getId()));
		}
		return mChoice_DisplayRecords;
	}

	/**
	 * Not cached: each call queries this object's accessor for groups whose choiceGroup_id equals
	 * getChoiceGroupId() and returns the first result.
	 */
	@Deprecated
	public com.obtavo.model.ChoiceGroup getChoiceGroup() {
		return (com.obtavo.model.ChoiceGroup) getAccessor()
				.getChoiceGroups()
				.filter(new Filter("choiceGroup_id", 1,
						getChoiceGroupId())).getFirst();
	}
	
	@Deprecated
	public String toString() {
		return "Choice: " + getId();
	}

	/**
	 * The key is written under id rather than choice_id, and dates go through Util.formatDate.
	 * With org.json, putting a null value removes the key, so a null foreign key is left out of
	 * the output rather than written as JSON null.
	 */
	@Deprecated
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try { 
			j.put("id", this.id);
			j.put("choiceGroup_id", this.choiceGroup_id);
			j.put("product_id", this.product_id);
			j.put("removed", this.removed);
			j.put("createdTime", Util.formatDate(this.createdTime));
			j.put("modifiedTime", Util.formatDate(this.modifiedTime));
			j.put("productDisplayRecord_id", this.productDisplayRecord_id);
			j.put("choiceGroupDisplayRecord_id", this.choiceGroupDisplayRecord_id);

		} catch (JSONException e) {
			throw new RuntimeException(
					"Failed attempting to create a JSONObject in toJson", e);
		}
		return j;
	}

	/**
	 * Only keys present in the object are applied; absent keys leave the current values untouched,
	 * so a partial JSON updates just those fields. An explicit JSON null clears the Long and Date
	 * fields. id and removed are read with no null check, so a null there raises JSONException,
	 * which is rethrown as RuntimeException. A date that Util.getDateFormat() cannot parse raises
	 * ParseException, which is not caught here.
	 */
	@Deprecated
	public void fillFromJsonObject(JSONObject j) throws JSONException, ParseException {
		try {
			if (j.has("id"))
				setId(j.getLong("id"));
				
			if (j.has("choiceGroup_id"))
				setChoiceGroupId(j.isNull("choiceGroup_id") ? null : j.getLong("choiceGroup_id"));
				
			if (j.has("product_id"))
				setProductId(j.isNull("product_id") ? null : j.getLong("product_id"));
				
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
				
				
			if (j.has("productDisplayRecord_id"))
				setProductDisplayRecordId(j.isNull("productDisplayRecord_id") ? null : j.getLong("productDisplayRecord_id"));
				
			if (j.has("choiceGroupDisplayRecord_id"))
				setChoiceGroupDisplayRecordId(j.isNull("choiceGroupDisplayRecord_id") ? null : j.getLong("choiceGroupDisplayRecord_id"));
				

		} catch (JSONException e) {
			throw new RuntimeException(String.format(
					"Failed attempting to create a JSONObject from this object: %s",
					e.getMessage()), e);
		}
	}
	
	/**
	 * Each column is looked up by name and skipped when getColumnIndex returns -1, so a cursor
	 * with a narrower projection fills only the fields it carries. The key comes from the
	 * choice_id column, the same name that insert and update use.
	 */
	@Deprecated
	public void fillFromCursor(Cursor c) {
		int i;
		
		i = c.getColumnIndex("choice_id");
		if (i > -1)
			setId(SqlHelper.toLong(c, i));

		i = c.getColumnIndex("choiceGroup_id");
		if (i > -1)
			setChoiceGroupId(SqlHelper.toLong(c, i));

		i = c.getColumnIndex("product_id");
		if (i > -1)
			setProductId(SqlHelper.toLong(c, i));

		i = c.getColumnIndex("removed");
		if (i > -1)
			setRemoved(SqlHelper.toBoolean(c, i));

		i = c.getColumnIndex("createdTime");
		if (i > -1)
			setCreatedTime(SqlHelper.toDate(c, i));

		i = c.getColumnIndex("modifiedTime");
		if (i > -1)
			setModifiedTime(SqlHelper.toDate(c, i));

		i = c.getColumnIndex("productDisplayRecord_id");
		if (i > -1)
			setProductDisplayRecordId(SqlHelper.toLong(c, i));

		i = c.getColumnIndex("choiceGroupDisplayRecord_id");
		if (i > -1)
			setChoiceGroupDisplayRecordId(SqlHelper.toLong(c, i));

	}

	/**
	 * Runs the superclass hook first, then writes through the accessor's database.
	 */
	@Deprecated
	public void save() {
		super.save();
		this.save(getAccessor().getDatabase());
	}

	/**
	 * isFromDatabase() picks the statement: a loaded row is rewritten with update, and a new one
	 * is added with insert. super.save(db) runs before either.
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
	 * Sets every non-key column from the current fields and matches the row by choice_id, so this
	 * statement never changes the key itself. Each value is rendered into the SQL text by
	 * SqlHelper.toSql.
	 */
	@Deprecated
	public void update(SQLiteDatabase db) {
		super.update(db);
		StringBuilder builder = new StringBuilder();
		builder.append(" UPDATE tblChoices SET ");
		builder.append("choiceGroup_id" + " = ");
		builder.append(SqlHelper.toSql(this.getChoiceGroupId()));
		builder.append(", ");
		builder.append("product_id" + " = ");
		builder.append(SqlHelper.toSql(this.getProductId()));
		builder.append(", ");
		builder.append("removed" + " = ");
		builder.append(SqlHelper.toSql(this.getRemoved()));
		builder.append(", ");
		builder.append("createdTime" + " = ");
		builder.append(SqlHelper.toSql(this.getCreatedTime()));
		builder.append(", ");
		builder.append("modifiedTime" + " = ");
		builder.append(SqlHelper.toSql(this.getModifiedTime()));
		builder.append(", ");
		builder.append("productDisplayRecord_id" + " = ");
		builder.append(SqlHelper.toSql(this.getProductDisplayRecordId()));
		builder.append(", ");
		builder.append("choiceGroupDisplayRecord_id" + " = ");
		builder.append(SqlHelper.toSql(this.getChoiceGroupDisplayRecordId()));

		builder.append(" WHERE ");
		builder.append("choice_id");
		builder.append(" = ");
		builder.append(SqlHelper.toSql(this.getId()));
		db.execSQL(builder.toString());
	}

	/**
	 * Supplies choice_id explicitly from getId() along with every other column; the column list
	 * and the value list must stay in the same order, with eight entries each.
	 */
	@Deprecated
	public void insert(SQLiteDatabase db) {
		super.insert(db);
		StringBuilder builder = new StringBuilder();
		builder.append(" INSERT INTO tblChoices");
		builder.append(" (");
		builder.append("choice_id");
		builder.append(", ");
		builder.append("choiceGroup_id");
		builder.append(", ");
		builder.append("product_id");
		builder.append(", ");
		builder.append("removed");
		builder.append(", ");
		builder.append("createdTime");
		builder.append(", ");
		builder.append("modifiedTime");
		builder.append(", ");
		builder.append("productDisplayRecord_id");
		builder.append(", ");
		builder.append("choiceGroupDisplayRecord_id");
		builder.append(")");
		builder.append(" VALUES ");
		builder.append("(");
		builder.append(SqlHelper.toSql(this.getId()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(this.getChoiceGroupId()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(this.getProductId()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(this.getRemoved()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(this.getCreatedTime()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(this.getModifiedTime()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(this.getProductDisplayRecordId()));
		builder.append(", ");
		builder.append(SqlHelper.toSql(this.getChoiceGroupDisplayRecordId()));
		builder.append(")");
		builder.append(" ");
		db.execSQL(builder.toString());
	}

	/**
	 * Removes the row by choice_id and then clears the from-database flag, so a later save on this
	 * object takes the insert path and writes the row again. Unlike update and insert, it does not
	 * call a superclass method first.
	 */
	@Deprecated
	public void delete(SQLiteDatabase db) {
		db.execSQL("DELETE FROM tblChoices WHERE " + "choice_id"
				+ " = " + SqlHelper.toSql(getId()));
		setFromDatabase(false);				
	}
	
	@Deprecated
	public String getClassName() {
		return "Choice";
	}
}

package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public abstract class XsObject {

	/**
	 * Creates a new object bound to the given accessor.
	 */
	public XsObject(Accessor accessor) {
		// Rejecting null here lets delete() call getAccessor().getDatabase() without a check.
		if (null==accessor) throw new IllegalArgumentException("accessor cannot be null");
		mAccessor = accessor;
	}

	public Accessor getAccessor() {
		return mAccessor;
	}

	/**
	 * Gets the id of this object.
	 */
	public Long getId() {
		return id;
	}

	/** Sets the id of this object. */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * False until setFromDatabase(true) is called. It decides whether save writes an UPDATE or an
	 * INSERT.
	 */
	public boolean isFromDatabase() {
		return mIsFromDatabase;
	}

	public void setFromDatabase(boolean isFromDatabase) {
		this.mIsFromDatabase = isFromDatabase;
	}

	public abstract JSONObject toJson();

	public abstract void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException;

	public void save() {
		// To be overridden.
	}

	public void save(SQLiteDatabase db) {
		// To be overridden.
	}

	public void delete() {
		delete(this.getAccessor().getDatabase());
	}

	public abstract void delete(SQLiteDatabase db);

	public abstract void fillFromCursor(Cursor cursor);

	/**
	 * Default no-op, so subclasses can call super before running their own SQL.
	 */
	public void update(SQLiteDatabase db) {
		// Nothing to do.
	}

	public void insert(SQLiteDatabase db) {
		// Nothing to do.
	}

	public abstract String getClassName();

	protected Accessor mAccessor;
	protected Long id;
	protected boolean mIsFromDatabase;
}

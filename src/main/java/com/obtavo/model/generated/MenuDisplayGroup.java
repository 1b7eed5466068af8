/*
 * Maps one row of tblMenuDisplayGroups to an object and back. fillFromCursor reads whichever
 * columns a query result contains, fillFromJsonObject reads whichever keys a JSON object holds,
 * and toJson writes every field out. save chooses between update and insert using isFromDatabase;
 * each builds a literal SQL string with SqlHelper.toSql and runs it through execSQL, while delete
 * removes the row by id and clears the from-database flag. getGroup_MenuDisplayItems caches a
 * filtered item finder on first use, whereas getMenu runs its query again on every call.
 */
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

@Deprecated
public class MenuDisplayGroup extends com.obtavo.model.XsObject {

  @Deprecated
  protected String groupName;
  @Deprecated
  protected Long priority;
  @Deprecated
  protected Long menu_id;
  @Deprecated
  protected boolean removed;
  @Deprecated
  protected Date createdTime;
  @Deprecated
  protected Date modifiedTime;
  @Deprecated
  protected com.obtavo.model.MenuDisplayItemFinder mGroup_MenuDisplayItems = null;


  @Deprecated
  public MenuDisplayGroup(com.obtavo.model.Accessor accessor) {
    super(accessor);
  }

  @Deprecated
  public String getGroupName() {
    return groupName;
  }

  @Deprecated
  public void setGroupName(String groupName) {
    this.groupName = groupName;
  }

  @Deprecated
  public Long getPriority() {
    return priority;
  }

  @Deprecated
  public void setPriority(Long priority) {
    this.priority = priority;
  }

  @Deprecated
  public Long getMenuId() {
    return menu_id;
  }

  @Deprecated
  public void setMenuId(Long menu_id) {
    this.menu_id = menu_id;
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
  public com.obtavo.model.MenuDisplayItemFinder getGroup_MenuDisplayItems() {
    // Builds the finder from Accessor.getCurrent() rather than from this object's own accessor,
    // and returns the same instance on later calls.
    if (mGroup_MenuDisplayItems == null) {
      mGroup_MenuDisplayItems = (com.obtavo.model.MenuDisplayItemFinder) com.obtavo.model.Accessor.getCurrent()
          .getMenuDisplayItems().filter(new Filter("group_id", 1, getId()));
    }

    return mGroup_MenuDisplayItems;
  }

  @Deprecated
  public com.obtavo.model.Menu getMenu() {
    // Filters menus on menu_id each time it is called and returns the first entry of that result.
    return (com.obtavo.model.Menu)getAccessor().getMenus().filter(new Filter("menu_id", 1, getMenuId())).getFirst();
  }

  @Deprecated
  @Override
  public String toString() {
    return "MenuDisplayGroup: " + getId();
  }

  @Override
  @Deprecated
  public JSONObject toJson() {
    JSONObject jsonObject = new JSONObject();

    try {
      jsonObject.put("id", id);
      jsonObject.put("groupName", groupName);
      jsonObject.put("priority", priority);
      jsonObject.put("menu_id", menu_id);
      jsonObject.put("removed", removed);
      // Dates are written as strings by Util.formatDate and read back by fillFromJsonObject
      // through Util.getDateFormat().parse, so a round trip depends on those two agreeing on the
      // format.
      jsonObject.put("createdTime", Util.formatDate(createdTime));
      jsonObject.put("modifiedTime", Util.formatDate(modifiedTime));
    } catch (JSONException e) {
      throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
    }

    return jsonObject;
  }

  @Override
  @Deprecated
  public void fillFromJsonObject(JSONObject jsonObject) throws JSONException, ParseException {
    try {
      // Each key is applied only when it is present, so an absent key leaves the current value
      // unchanged and a partial JSON object can update an existing instance.
      if (jsonObject.has("id")) {
        setId(jsonObject.getLong("id"));
      }

      if (jsonObject.has("groupName")) {
        setGroupName(jsonObject.getString("groupName"));
      }

      if (jsonObject.has("priority")) {
        // Unlike the date fields, priority and menu_id have no isNull branch, so a JSON null here
        // raises JSONException, which the catch below turns into a RuntimeException.
        setPriority(jsonObject.getLong("priority"));
      }

      if (jsonObject.has("menu_id")) {
        setMenuId(jsonObject.getLong("menu_id"));
      }

      if (jsonObject.has("removed")) {
        setRemoved(jsonObject.getBoolean("removed"));
      }

      if (jsonObject.has("createdTime")) {
        // An explicit JSON null clears the date, and any other value is parsed as a string.
        if (jsonObject.isNull("createdTime")) {
          setCreatedTime(null);
        } else {
          setCreatedTime(Util.getDateFormat().parse(jsonObject.getString("createdTime")));
        }
      }

      if (jsonObject.has("modifiedTime")) {
        if (jsonObject.isNull("modifiedTime")) {
          setModifiedTime(null);
        } else {
          setModifiedTime(Util.getDateFormat().parse(jsonObject.getString("modifiedTime")));
        }
      }
    } catch (JSONException e) {
      // Only JSONException is wrapped here; a ParseException from the date parsing reaches the
      // caller as declared.
      throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
    }
  }

  @Override
  @Deprecated
  public void fillFromCursor(Cursor cursor) {
    int index;

    // getColumnIndex returns -1 for a column that is absent, so a query that selects only some
    // columns leaves the other fields untouched.
    index = cursor.getColumnIndex("menuDisplayGroup_id");
    if (index > -1) {
      setId(SqlHelper.toLong(cursor, index));
    }

    index = cursor.getColumnIndex("groupName");
    if (index > -1) {
      setGroupName(SqlHelper.toString(cursor, index));
    }

    index = cursor.getColumnIndex("priority");
    if (index > -1) {
      setPriority(SqlHelper.toLong(cursor, index));
    }

    index = cursor.getColumnIndex("menu_id");
    if (index > -1) {
      setMenuId(SqlHelper.toLong(cursor, index));
    }

    index = cursor.getColumnIndex("removed");
    if (index > -1) {
      setRemoved(SqlHelper.toBoolean(cursor, index));
    }

    index = cursor.getColumnIndex("createdTime");
    if (index > -1) {
      setCreatedTime(SqlHelper.toDate(cursor, index));
    }

    index = cursor.getColumnIndex("modifiedTime");
    if (index > -1) {
      setModifiedTime(SqlHelper.toDate(cursor, index));
    }
  }

  @Override
  @Deprecated
  public void save() {
    // Runs the superclass save first, then writes to the accessor's database through the overload
    // below.
    super.save();
    save(getAccessor().getDatabase());
  }

  @Override
  @Deprecated
  public void save(SQLiteDatabase database) {
    super.save(database);

    // An object already marked as loaded from the database is updated by its id. Otherwise a new
    // row is inserted, with its id taken from this object.
    if (isFromDatabase()) {
      update(database);
    } else {
      insert(database);
    }
  }

  @Override
  @Deprecated
  public void update(SQLiteDatabase database) {
    super.update(database);
    // Overwrites every non-key column with the current field values, each rendered as a SQL
    // literal, and matches the row on menuDisplayGroup_id.
    String query = " UPDATE tblMenuDisplayGroups" +
                   " SET groupName = " + SqlHelper.toSql(getGroupName()) +
                   ", priority = " + SqlHelper.toSql(getPriority()) +
                   ", menu_id = " + SqlHelper.toSql(getMenuId()) +
                   ", removed = " + SqlHelper.toSql(getRemoved()) +
                   ", createdTime = " + SqlHelper.toSql(getCreatedTime()) +
                   ", modifiedTime = " + SqlHelper.toSql(getModifiedTime()) +
                   " WHERE menuDisplayGroup_id = " + SqlHelper.toSql(getId());
    database.execSQL(query);
  }

  @Override
  @Deprecated
  public void insert(SQLiteDatabase database) {
    super.insert(database);
    // The column list and the VALUES list must stay in the same order, because they are paired by
    // position.
    String query = " INSERT INTO tblMenuDisplayGroups" +
                   " (menuDisplayGroup_id, groupName, priority, menu_id, removed, createdTime, modifiedTime)" +
                   " VALUES (" + SqlHelper.toSql(getId()) + ", " +
                   SqlHelper.toSql(getGroupName()) + ", " +
                   SqlHelper.toSql(getPriority()) + ", " +
                   SqlHelper.toSql(getMenuId()) + ", " +
                   SqlHelper.toSql(getRemoved()) + ", " +
                   SqlHelper.toSql(getCreatedTime()) + ", " +
                   SqlHelper.toSql(getModifiedTime()) + ") ";
    database.execSQL(query);
  }

  @Override
  @Deprecated
  public void delete(SQLiteDatabase database) {
    database.execSQL("DELETE FROM tblMenuDisplayGroups WHERE menuDisplayGroup_id = " + SqlHelper.toSql(getId()));
    // Clearing the flag makes a later save insert the row again instead of updating a row that no
    // longer exists.
    setFromDatabase(false);
  }

  @Deprecated
  @Override
  public String getClassName() {
    return "MenuDisplayGroup";
  }
}

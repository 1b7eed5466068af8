/*
 * Holds one menu display row and moves it between three forms: a row of the SQLite table
 * tblMenuDisplayItems, a JSON object, and plain Java fields. fillFromCursor and fillFromJsonObject
 * load the fields. toJson writes them out, and save picks insert or update from the isFromDatabase
 * flag kept by the base class. Related records (group, product, display record, choices) are
 * fetched through the accessor's finders, filtered by the stored foreign-key ids. The three link
 * ids sit in fields named menuId, menuDisplayGroupId and menuDisplayItemId but in columns prefixed
 * itemHyperlink, so every SQL and cursor mapping has to keep that renaming.
 */
package com.obtavo.model.generated;

import android.database.sqlite.SQLiteDatabase;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each persisted column has a getter and setter here. The row's own key comes from the base class
 * through getId and setId, and it is stored in column menuDisplayItem_id.
 */
@Deprecated
public class MenuDisplayItem extends com.obtavo.model.XsObject {
  /**
   * Foreign key used by getGroup as the menuDisplayGroup_id filter value; read from the cursor
   * with SqlHelper.toLong.
   */
  @Deprecated
  protected Long group_id;
  @Deprecated
  protected Long priority;
  @Deprecated
  protected String itemImageUrl;
  @Deprecated
  protected String subHeaderText;
  @Deprecated
  protected String plainText;
  /**
   * Foreign key used by getProduct as the product_id filter; read from the cursor with
   * toNullableLong, and JSON null is accepted for it.
   */
  @Deprecated
  protected Long product_id;
  @Deprecated
  protected Long productDefaultPortionType_id;
  @Deprecated
  protected boolean removed;
  @Deprecated
  protected Date createdTime;
  @Deprecated
  protected Date modifiedTime;
  /**
   * Key passed to getProductDisplayRecord as the displayRecord_id filter.
   */
  @Deprecated
  protected Long productDisplayRecord_id;
  /**
   * Stored in column itemHyperlinkMenuId, not menuId; the next two fields likewise map to
   * itemHyperlinkMenuDisplayGroupId and itemHyperlinkMenuDisplayItemId. JSON uses the field names
   * themselves.
   */
  @Deprecated
  protected Long menuId;
  @Deprecated
  protected Long menuDisplayGroupId;
  @Deprecated
  protected Long menuDisplayItemId;
  @Deprecated
  protected String itemType;
  /**
   * Cached choices finder, filled on the first call to getMenuDisplayItem_MenuDisplayItemChoices;
   * nothing in this class clears it.
   */
  @Deprecated
  protected com.obtavo.model.MenuDisplayItemChoiceFinder mMenuDisplayItem_MenuDisplayItemChoices = null;
  
  /**
   * The accessor goes to the base class; save() and the lookup methods reach the database and
   * finders through getAccessor().
   */
  @Deprecated
  public MenuDisplayItem(com.obtavo.model.Accessor accessor) {
    super(accessor);
  }
  
  @Deprecated
  public Long getGroupId() {
    return group_id;
  }

  @Deprecated
  public void setGroupId(Long group_id) {
    this.group_id = group_id;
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
  public String getItemImageUrl() {
    return itemImageUrl;
  }

  @Deprecated
  public void setItemImageUrl(String itemImageUrl) {
    this.itemImageUrl = itemImageUrl;
  }

  @Deprecated
  public String getSubHeaderText() {
    return subHeaderText;
  }

  @Deprecated
  public void setSubHeaderText(String subHeaderText) {
    this.subHeaderText = subHeaderText;
  }

  @Deprecated
  public String getPlainText() {
    return plainText;
  }

  @Deprecated
  public void setPlainText(String plainText) {
    this.plainText = plainText;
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
  public Long getProductDefaultPortionTypeId() {
    return productDefaultPortionType_id;
  }

  @Deprecated
  public void setProductDefaultPortionTypeId(Long productDefaultPortionType_id) {
    this.productDefaultPortionType_id = productDefaultPortionType_id;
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
  public String getItemType() {
    return itemType;
  }
  
  @Deprecated
  public void setItemType(String itemType) {
    this.itemType = itemType;
  }

  @Deprecated
  public void setMenuId(Long menuId) {
    this.menuId = menuId;
  }
  
  @Deprecated
  public Long getMenuId() {
    return menuId;
  }
  
  @Deprecated
  public void setMenuDisplayGroupId(Long menuDisplayGroupId) {
    this.menuDisplayGroupId = menuDisplayGroupId;
  }
  
  @Deprecated
  public Long getMenuDisplayGroupId() {
    return menuDisplayGroupId;
  }
  
  @Deprecated
  public void setMenuDisplayItemId(Long menuDisplayItemId) {
    this.menuDisplayItemId = menuDisplayItemId;
  }
  
  @Deprecated
  public Long getMenuDisplayItemId() {
    return menuDisplayItemId;
  }
  
  /**
   * Builds the filtered finder once and returns the same object afterwards, so the id captured on
   * the first call stays in the filter even if setId changes it later. Unlike the other lookups,
   * this one uses Accessor.getCurrent() rather than getAccessor().
   */
  @Deprecated
  public com.obtavo.model.MenuDisplayItemChoiceFinder getMenuDisplayItem_MenuDisplayItemChoices() {
    if (mMenuDisplayItem_MenuDisplayItemChoices == null) {
      mMenuDisplayItem_MenuDisplayItemChoices = (com.obtavo.model.MenuDisplayItemChoiceFinder) com.obtavo.model.Accessor.getCurrent().getMenuDisplayItemChoices().filter(new com.obtavo.sql.Filter("menuDisplayItem_id", 1, getId()));
    }
    return mMenuDisplayItem_MenuDisplayItemChoices;
  }
  
  /**
   * Not cached: each call runs a fresh filtered query and returns getFirst() of the result. The id
   * is passed to the Filter as it stands, including when it is null.
   */
  @Deprecated
  public com.obtavo.model.DisplayRecord getProductDisplayRecord() {
    return (com.obtavo.model.DisplayRecord) getAccessor().getDisplayRecords().filter(new com.obtavo.sql.Filter("displayRecord_id", 1, getProductDisplayRecordId())).getFirst();
  }
  
  /**
   * Same uncached pattern as getProductDisplayRecord, keyed by group_id against
   * menuDisplayGroup_id.
   */
  @Deprecated
  public com.obtavo.model.MenuDisplayGroup getGroup() {
    return (com.obtavo.model.MenuDisplayGroup) getAccessor().getMenuDisplayGroups().filter(new com.obtavo.sql.Filter("menuDisplayGroup_id", 1, getGroupId())).getFirst();
  }
  
  /**
   * Same uncached pattern, keyed by product_id.
   */
  @Deprecated
  public com.obtavo.model.Product getProduct() {
    return (com.obtavo.model.Product) getAccessor().getProducts().filter(new com.obtavo.sql.Filter("product_id", 1, getProductId())).getFirst();
  }
  
  @Override
  @Deprecated
  public String toString() {
    return "MenuDisplayItem: " + getId();
  }
  
  @Override
  @Deprecated
  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    try {
      // id, group_id and priority are put directly; with org.json a null value removes the key
      // instead of writing JSON null.
      json.put("id", id);
      json.put("group_id", group_id);
      json.put("priority", priority);
  
      // Both branches call put. Because org.json drops a key whose value is null, a null
      // itemImageUrl leaves the key out of the output entirely; the same happens for the other
      // null-checked fields below.
      if (itemImageUrl == null) {
        json.put("itemImageUrl", null);
      } else {
        json.put("itemImageUrl", itemImageUrl);
      }
      
      if (subHeaderText == null) {
        json.put("subHeaderText", null);
      } else {
        json.put("subHeaderText", subHeaderText);
      }
      
      if (plainText == null) {
        json.put("plainText", null);
      } else {
        json.put("plainText", plainText);
      }
      
      if (product_id == null) {
        json.put("product_id", null);
      } else {
        json.put("product_id", product_id);
      }
      
      if (productDefaultPortionType_id == null) {
        json.put("productDefaultPortionType_id", null);
      } else {
        json.put("productDefaultPortionType_id", productDefaultPortionType_id);
      }
  
      json.put("removed", removed);
      // Dates are written as strings by Util.formatDate, and fillFromJsonObject parses them with
      // Util.getDateFormat, so the two formats must agree for a round trip to restore the same
      // Date.
      json.put("createdTime", com.obtavo.util.Util.formatDate(createdTime));
      json.put("modifiedTime", com.obtavo.util.Util.formatDate(modifiedTime));
      
      if (productDisplayRecord_id == null) {
        json.put("productDisplayRecord_id", null);
      } else {
        json.put("productDisplayRecord_id", productDisplayRecord_id);
      }
      
      if (menuId == null) {
        json.put("menuId", null);
      } else {
        json.put("menuId", menuId);
      }
      
      if (menuDisplayGroupId == null) {
        json.put("menuDisplayGroupId", null);
      } else {
        json.put("menuDisplayGroupId", menuDisplayGroupId);
      }
      
      if (menuDisplayItemId == null) {
        json.put("menuDisplayItemId", null);
      } else {
        json.put("menuDisplayItemId", menuDisplayItemId);
      }
      
      json.put("itemType", itemType);
    } catch (JSONException e) {
      throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
    }
    return json;
  }
  
  /**
   * Only keys present in the JSON change fields, so this merges into the current state. For
   * example, {"priority":3} changes only priority and leaves the id and every other field as they
   * were.
   */
  @Override
  @Deprecated
  public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException {
    try {
      // id, group_id, priority and removed are read without an isNull check, so a JSON null for
      // any of them makes the getter throw JSONException; the catch below then turns it into a
      // RuntimeException.
      if (json.has("id")) {
        setId(json.getLong("id"));
      }
      
      if (json.has("group_id")) {
        setGroupId(json.getLong("group_id"));
      }
      
      if (json.has("priority")) {
        setPriority(json.getLong("priority"));
      }
      
      // For nullable keys, an explicit JSON null sets the field to null, while an absent key
      // leaves it untouched.
      if (json.has("itemImageUrl")) {
        if (json.isNull("itemImageUrl")) {
          setItemImageUrl(null);
        } else {
          setItemImageUrl(json.getString("itemImageUrl"));
        }
      }
      
      if (json.has("subHeaderText")) {
        if (json.isNull("subHeaderText")) {
          setSubHeaderText(null);
        } else {
          setSubHeaderText(json.getString("subHeaderText"));
        }
      }
      
      if (json.has("plainText")) {
        if (json.isNull("plainText")) {
          setPlainText(null);
        } else {
          setPlainText(json.getString("plainText"));
        }
      }
      
      if (json.has("product_id")) {
        if (json.isNull("product_id")) {
          setProductId(null);
        } else {
          setProductId(json.getLong("product_id"));
        }
      }
      
      if (json.has("productDefaultPortionType_id")) {
        if (json.isNull("productDefaultPortionType_id")) {
          setProductDefaultPortionTypeId(null);
        } else {
          setProductDefaultPortionTypeId(json.getLong("productDefaultPortionType_id"));
        }
      }
      
      if (json.has("removed")) {
        setRemoved(json.getBoolean("removed"));
      }
      
      // A ParseException from parse is not caught here and reaches the caller as declared; only
      // JSONException is wrapped.
      if (json.has("createdTime")) {
        if (json.isNull("createdTime")) {
          setCreatedTime(null);
        } else {
          java.text.DateFormat dateFormat = com.obtavo.util.Util.getDateFormat();
          setCreatedTime(dateFormat.parse(json.getString("createdTime")));
        }
      }
      
      if (json.has("modifiedTime")) {
        if (json.isNull("modifiedTime")) {
          setModifiedTime(null);
        } else {
          java.text.DateFormat dateFormat = com.obtavo.util.Util.getDateFormat();
          setModifiedTime(dateFormat.parse(json.getString("modifiedTime")));
        }
      }
      
      if (json.has("productDisplayRecord_id")) {
        if (json.isNull("productDisplayRecord_id")) {
          setProductDisplayRecordId(null);
        } else {
          setProductDisplayRecordId(json.getLong("productDisplayRecord_id"));
        }
      }
      
      // These three are assigned directly rather than through their setters, which has the same
      // effect. They have no isNull check, so a JSON null throws as with id.
      if (json.has("menuId")) {
        menuId = json.getLong("menuId");
      }
      
      if (json.has("menuDisplayGroupId")) {
        menuDisplayGroupId = json.getLong("menuDisplayGroupId");
      }
      
      if (json.has("menuDisplayItemId")) {
        menuDisplayItemId = json.getLong("menuDisplayItemId");
      }
      
      if (json.has("itemType")) {
        setItemType(json.getString("itemType"));
      }
    } catch (JSONException e) {
      throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
    }
  }
  
  /**
   * Each column is read only when getColumnIndex finds it (it returns -1 otherwise), so a cursor
   * with a partial projection updates only the matching fields. For example, a cursor holding just
   * menuDisplayItem_id and priority sets the id and priority and leaves the rest alone.
   */
  @Override
  @Deprecated
  public void fillFromCursor(android.database.Cursor cursor) {
    // The row key column is menuDisplayItem_id, while the object exposes it as getId().
    int columnIndex = cursor.getColumnIndex("menuDisplayItem_id");
    if (columnIndex > -1) {
      setId(com.obtavo.sql.SqlHelper.toLong(cursor, columnIndex));
    }

    // group_id and priority are read with toLong, whereas product_id and the other optional ids
    // use toNullableLong.
    columnIndex = cursor.getColumnIndex("group_id");
    if (columnIndex > -1) {
      setGroupId(com.obtavo.sql.SqlHelper.toLong(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("priority");
    if (columnIndex > -1) {
      setPriority(com.obtavo.sql.SqlHelper.toLong(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("itemImageUrl");
    if (columnIndex > -1) {
      setItemImageUrl(com.obtavo.sql.SqlHelper.toString(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("subHeaderText");
    if (columnIndex > -1) {
      setSubHeaderText(com.obtavo.sql.SqlHelper.toString(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("plainText");
    if (columnIndex > -1) {
      setPlainText(com.obtavo.sql.SqlHelper.toString(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("product_id");
    if (columnIndex > -1) {
      setProductId(com.obtavo.sql.SqlHelper.toNullableLong(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("productDefaultPortionType_id");
    if (columnIndex > -1) {
      setProductDefaultPortionTypeId(com.obtavo.sql.SqlHelper.toNullableLong(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("removed");
    if (columnIndex > -1) {
      setRemoved(com.obtavo.sql.SqlHelper.toBoolean(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("createdTime");
    if (columnIndex > -1) {
      setCreatedTime(com.obtavo.sql.SqlHelper.toDate(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("modifiedTime");
    if (columnIndex > -1) {
      setModifiedTime(com.obtavo.sql.SqlHelper.toDate(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("productDisplayRecord_id");
    if (columnIndex > -1) {
      setProductDisplayRecordId(com.obtavo.sql.SqlHelper.toNullableLong(cursor, columnIndex));
    }

    // Column itemHyperlinkMenuId fills menuId; the next two columns map the same way to
    // menuDisplayGroupId and menuDisplayItemId.
    columnIndex = cursor.getColumnIndex("itemHyperlinkMenuId");
    if (columnIndex > -1) {
      setMenuId(com.obtavo.sql.SqlHelper.toNullableLong(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("itemHyperlinkMenuDisplayGroupId");
    if (columnIndex > -1) {
      setMenuDisplayGroupId(com.obtavo.sql.SqlHelper.toNullableLong(cursor, columnIndex));
    }

    columnIndex = cursor.getColumnIndex("itemHyperlinkMenuDisplayItemId");
    if (columnIndex > -1) {
      setMenuDisplayItemId(com.obtavo.sql.SqlHelper.toNullableLong(cursor, columnIndex));
    }
    
    columnIndex = cursor.getColumnIndex("itemType");
    if (columnIndex > -1) {
      setItemType(com.obtavo.sql.SqlHelper.toString(cursor, columnIndex));
    }
  }
  
  /**
   * Runs the base save first, then this class's save(SQLiteDatabase) against the accessor's
   * database, which itself starts by calling super.save(db).
   */
  @Override
  @Deprecated
  public void save() {
    super.save();
    save(getAccessor().getDatabase());
  }
  
  /**
   * isFromDatabase decides the SQL: an object loaded from or already written to the table is
   * updated, and a new one is inserted. The base save(db) runs before this row's statement.
   */
  @Override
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
   * The base update runs first, then one UPDATE built by string concatenation of SqlHelper.toSql
   * values. It matches on menuDisplayItem_id = getId(), so it changes the row whose key equals the
   * current id.
   */
  @Override
  @Deprecated
  public void update(SQLiteDatabase db) {
    super.update(db);
    db.execSQL(
      " UPDATE tblMenuDisplayItems" +
      " SET" +
      " group_id = " + com.obtavo.sql.SqlHelper.toSql(getGroupId()) + ", " +
      " priority = " + com.obtavo.sql.SqlHelper.toSql(getPriority()) + ", " +
      " itemImageUrl = " + com.obtavo.sql.SqlHelper.toSql(getItemImageUrl()) + ", " +
      " subHeaderText = " + com.obtavo.sql.SqlHelper.toSql(getSubHeaderText()) + ", " +
      " plainText = " + com.obtavo.sql.SqlHelper.toSql(getPlainText()) + ", " +
      " product_id = " + com.obtavo.sql.SqlHelper.toSql(getProductId()) + ", " +
      " productDefaultPortionType_id = " + com.obtavo.sql.SqlHelper.toSql(getProductDefaultPortionTypeId()) + ", " +
      " removed = " + com.obtavo.sql.SqlHelper.toSql(getRemoved()) + ", " +
      " createdTime = " + com.obtavo.sql.SqlHelper.toSql(getCreatedTime()) + ", " +
      " modifiedTime = " + com.obtavo.sql.SqlHelper.toSql(getModifiedTime()) + ", " +
      " productDisplayRecord_id = " + com.obtavo.sql.SqlHelper.toSql(getProductDisplayRecordId()) + ", " +
      " itemType = " + com.obtavo.sql.SqlHelper.toSql(getItemType()) + ", " +
      " itemHyperlinkMenuId = " + com.obtavo.sql.SqlHelper.toSql(getMenuId()) + ", " +
      " itemHyperlinkMenuDisplayGroupId = " + com.obtavo.sql.SqlHelper.toSql(getMenuDisplayGroupId()) + ", " +
      " itemHyperlinkMenuDisplayItemId = " + com.obtavo.sql.SqlHelper.toSql(getMenuDisplayItemId()) +
   " WHERE menuDisplayItem_id = " + com.obtavo.sql.SqlHelper.toSql(getId()));
  }
  
  /**
   * The column list and the VALUES list must stay in the same order, with 16 entries each; for
   * example, itemType is the 13th entry in both. Adding a column means editing both lists here,
   * plus update, fillFromCursor, toJson and fillFromJsonObject.
   */
  @Override
  @Deprecated
  public void insert(SQLiteDatabase db) {
    super.insert(db);
    db.execSQL(
      " INSERT INTO tblMenuDisplayItems (menuDisplayItem_id, group_id, priority, itemImageUrl, subHeaderText, plainText, product_id, productDefaultPortionType_id, removed, createdTime, modifiedTime, productDisplayRecord_id, itemType, itemHyperlinkMenuId, itemHyperlinkMenuDisplayGroupId, itemHyperlinkMenuDisplayItemId)" +
      " VALUES (" + com.obtavo.sql.SqlHelper.toSql(getId()) + ", " + com.obtavo.sql.SqlHelper.toSql(getGroupId()) + ", " + com.obtavo.sql.SqlHelper.toSql(getPriority()) + ", " + com.obtavo.sql.SqlHelper.toSql(getItemImageUrl()) + ", " + com.obtavo.sql.SqlHelper.toSql(getSubHeaderText()) + ", " + com.obtavo.sql.SqlHelper.toSql(getPlainText()) + ", " + com.obtavo.sql.SqlHelper.toSql(getProductId()) + ", " + com.obtavo.sql.SqlHelper.toSql(getProductDefaultPortionTypeId()) + ", " + com.obtavo.sql.SqlHelper.toSql(getRemoved()) + ", " + com.obtavo.sql.SqlHelper.toSql(getCreatedTime()) + ", " + com.obtavo.sql.SqlHelper.toSql(getModifiedTime()) + ", " + com.obtavo.sql.SqlHelper.toSql(getProductDisplayRecordId()) + ", " + com.obtavo.sql.SqlHelper.toSql(getItemType()) + ", " + com.obtavo.sql.SqlHelper.toSql(getMenuId()) + ", " + com.obtavo.sql.SqlHelper.toSql(getMenuDisplayGroupId()) + ", " + com.obtavo.sql.SqlHelper.toSql(getMenuDisplayItemId()) + ") ");
  }
  
  /**
   * Deletes by menuDisplayItem_id and then clears the fromDatabase flag, so a later save() on the
   * same object inserts it again with the same id instead of updating.
   */
  @Override
  @Deprecated
  public void delete(SQLiteDatabase db) {
    db.execSQL("DELETE FROM tblMenuDisplayItems" + " WHERE menuDisplayItem_id = " + com.obtavo.sql.SqlHelper.toSql(getId()));
    setFromDatabase(false);
  }
  
  /**
   * Returns the fixed name MenuDisplayItem, the same text toString uses as its prefix.
   */
  @Override
  @Deprecated
  public String getClassName() {
    return "MenuDisplayItem";
  }
  
}

/*
 * Maps one row of tblSettingStores to an object holding objectName, objectId, settingGroup and
 * settingValue, plus the removed flag and two timestamps. Values load from a Cursor or a JSON
 * object and leave as JSON or as SQL built inline. save chooses UPDATE or INSERT by
 * isFromDatabase, and delete removes the row by settingStore_id and clears that flag. It holds no
 * child finders.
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
public class SettingStore extends XsObject
{
	    @Deprecated
        protected String objectName;
	    @Deprecated
        protected Long objectId;
	    @Deprecated
        protected String settingGroup;
	    @Deprecated
        protected String settingValue;
	    @Deprecated
        protected boolean removed;
	    @Deprecated
        protected Date createdTime;
	    @Deprecated
        protected Date modifiedTime;

	    @Deprecated
    	public SettingStore(Accessor accessor)
	    {
	        super(accessor);
	    }

	    @Deprecated
	    public String getObjectName()
	    {
	        return this.objectName;
	    }

	    @Deprecated
    	public void setObjectName(String pObjectName)
	    {
	        objectName = pObjectName;
	    }

	    @Deprecated
	    public Long getObjectId()
	    {
	        return this.objectId;
	    }

	    @Deprecated
    	public void setObjectId(Long pObjectId)
	    {
	        objectId = pObjectId;
	    }

	    @Deprecated
	    public String getSettingGroup()
	    {
	        return this.settingGroup;
	    }

	    @Deprecated
    	public void setSettingGroup(String pSettingGroup)
	    {
	        settingGroup = pSettingGroup;
	    }

	    @Deprecated
	    public String getSettingValue()
	    {
	        return this.settingValue;
	    }

	    @Deprecated
    	public void setSettingValue(String pSettingValue)
	    {
	        settingValue = pSettingValue;
	    }

	    @Deprecated
	    public boolean getRemoved()
	    {
	        return this.removed;
	    }

	    @Deprecated
    	public void setRemoved(boolean pRemoved)
	    {
	        removed = pRemoved;
	    }

	    @Deprecated
	    public Date getCreatedTime()
	    {
	        return this.createdTime;
	    }

	    @Deprecated
    	public void setCreatedTime(Date pCreatedTime)
	    {
	        createdTime = pCreatedTime;
	    }

	    @Deprecated
	    public Date getModifiedTime()
	    {
	        return this.modifiedTime;
	    }

	    @Deprecated
    	public void setModifiedTime(Date pModifiedTime)
	    {
	        modifiedTime = pModifiedTime;
	    }

	    @Override
	    @Deprecated
	    public String toString()
		{
			return "SettingStore: " + this.getId();
		}

		@Override
		@Deprecated
	    public JSONObject toJson()
	    {
			// org.json removes a key put with null, so a null objectName, objectId, settingGroup
			// or settingValue is absent from the output. A later fillFromJsonObject on that output
			// leaves those fields unchanged.
			JSONObject oJson = new JSONObject();

	        try
	        {			
				oJson.put("id", this.id);
				oJson.put("objectName", this.objectName);
				oJson.put("objectId", this.objectId);
				oJson.put("settingGroup", this.settingGroup);
				oJson.put("settingValue", this.settingValue);
				oJson.put("removed", this.removed);
				oJson.put("createdTime", Util.formatDate(this.createdTime));
				oJson.put("modifiedTime", Util.formatDate(this.modifiedTime));				
	        }
	        catch (JSONException ex)
	        {
	            throw new RuntimeException("Failed attempting to create a JSONObject in toJson", ex);
	        }

	        return oJson;
	    }

		@Override
		@Deprecated
	    public void fillFromJsonObject(JSONObject pJsonObject) throws JSONException, ParseException
	    {
	        // Only keys present are applied. JSONException is rethrown unchecked, while
	        // ParseException from a date escapes as declared. In both cases, fields set before the
	        // failing key stay changed.
	        try {				
				if (pJsonObject.has("id")) {
					this.setId(pJsonObject.getLong("id"));
				}		
				if (pJsonObject.has("objectName")) {
					// getString coerces non-string values such as numbers to text rather than
					// failing.
					this.setObjectName(pJsonObject.getString("objectName"));
				}		
				if (pJsonObject.has("objectId")) {
					// There is no isNull check here, unlike the dates. A JSON null objectId makes
					// getLong throw, which reaches the caller as a RuntimeException.
					this.setObjectId(pJsonObject.getLong("objectId"));
				}		
				if (pJsonObject.has("settingGroup")) {
					this.setSettingGroup(pJsonObject.getString("settingGroup"));
				}		
				if (pJsonObject.has("settingValue")) {
					this.setSettingValue(pJsonObject.getString("settingValue"));
				}		
				if (pJsonObject.has("removed")) {
					this.setRemoved(pJsonObject.getBoolean("removed"));
				}		
				if (pJsonObject.has("createdTime")) {
					// An explicit null clears the date. Otherwise the string is parsed with
					// Util.getDateFormat(), and a mismatch throws ParseException.
					if (pJsonObject.isNull("createdTime")) {
						this.setCreatedTime(null);
					} else {
						this.setCreatedTime(Util.getDateFormat().parse(pJsonObject.getString("createdTime")));
					}
				}		
				if (pJsonObject.has("modifiedTime")) {
					if (pJsonObject.isNull("modifiedTime")) {
						this.setModifiedTime(null);
					} else {
						this.setModifiedTime(Util.getDateFormat().parse(pJsonObject.getString("modifiedTime")));
					}
				}
			} catch (JSONException ex) {
				 throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", ex.getMessage()), ex);
			}
	     }

		@Override
		@Deprecated
	    public void fillFromCursor(Cursor pCursor)
	    {
			int idx;

	        // A column absent from the cursor gives -1 and its field is left alone, so partial
	        // projections work. The key comes from settingStore_id, whereas JSON calls it id.
	        idx = pCursor.getColumnIndex("settingStore_id");
	        if (idx > -1)
	        {
	            setId(SqlHelper.toLong(pCursor, idx));
	        }

	        idx = pCursor.getColumnIndex("objectName");
	        if (idx > -1)
	        {
	            setObjectName(SqlHelper.toString(pCursor, idx));
	        }

	        idx = pCursor.getColumnIndex("objectId");
	        if (idx > -1)
	        {
	            setObjectId(SqlHelper.toLong(pCursor, idx));
	        }

	        idx = pCursor.getColumnIndex("settingGroup");
	        if (idx > -1)
	        {
	            setSettingGroup(SqlHelper.toString(pCursor, idx));
	        }

	        idx = pCursor.getColumnIndex("settingValue");
	        if (idx > -1)
	        {
	            setSettingValue(SqlHelper.toString(pCursor, idx));
	        }

	        idx = pCursor.getColumnIndex("removed");
	        if (idx > -1)
	        {
	            setRemoved(SqlHelper.toBoolean(pCursor, idx));
	        }

	        idx = pCursor.getColumnIndex("createdTime");
	        if (idx > -1)
	        {
	            setCreatedTime(SqlHelper.toDate(pCursor, idx));
	        }

	        idx = pCursor.getColumnIndex("modifiedTime");
	        if (idx > -1)
	        {
	            setModifiedTime(SqlHelper.toDate(pCursor, idx));
	        }
	    }

		@Override
		@Deprecated
	    public void save()
	    {
	        // Base save() runs first, then this object's Accessor database goes to
	        // save(SQLiteDatabase). That method runs the base save(SQLiteDatabase) as well before
	        // writing.
	        super.save();
	        save(getAccessor().getDatabase());
	    }

		@Override
		@Deprecated
	    public void save(SQLiteDatabase pDbHandle)
	    {
	        super.save(pDbHandle);
	        // A row read from the database is updated by settingStore_id. Any other object is
	        // inserted with getId() as its explicit key.
	        if (isFromDatabase()) {
	            update(pDbHandle);
	        } else {
	            insert(pDbHandle);
	        }
	    }

		@Override
		@Deprecated
	    public void update(SQLiteDatabase pDbHandle)
	    {
	        super.update(pDbHandle);
	        // Each value is turned into SQL text by SqlHelper.toSql and concatenated, not bound.
	        // All seven non-key columns are rewritten, and a missing row makes this a no-op that
	        // raises no error.
	        pDbHandle.execSQL(" UPDATE tblSettingStores"
	                + " SET objectName = " + SqlHelper.toSql(getObjectName())
	                + ", objectId = " + SqlHelper.toSql(getObjectId())
	                + ", settingGroup = " + SqlHelper.toSql(getSettingGroup())
	                + ", settingValue = " + SqlHelper.toSql(getSettingValue())
	                + ", removed = " + SqlHelper.toSql(getRemoved())
	                + ", createdTime = " + SqlHelper.toSql(getCreatedTime())
	                + ", modifiedTime = " + SqlHelper.toSql(getModifiedTime())
	                + " WHERE settingStore_id = " + SqlHelper.toSql(getId()));
	    }

		@Override
		@Deprecated
	    public void insert(SQLiteDatabase pDbHandle)
	    {
	        super.insert(pDbHandle);
	        // Keep this column list, the value list below and SettingStoreFinder.getColumnNames in
	        // the same order.
	        pDbHandle.execSQL(" INSERT INTO tblSettingStores (settingStore_id, objectName, objectId, settingGroup, settingValue, removed, createdTime, modifiedTime) VALUES ("
	                + SqlHelper.toSql(getId()) + ", "
	                + SqlHelper.toSql(getObjectName()) + ", "
	                + SqlHelper.toSql(getObjectId()) + ", "
	                + SqlHelper.toSql(getSettingGroup()) + ", "
	                + SqlHelper.toSql(getSettingValue()) + ", "
	                + SqlHelper.toSql(getRemoved()) + ", "
	                + SqlHelper.toSql(getCreatedTime()) + ", "
	                + SqlHelper.toSql(getModifiedTime()) + ") ");
	    }

		@Override
		@Deprecated
	    public void delete(SQLiteDatabase pDbHandle)
	    {
	        // Unlike update and insert, this skips the super call. Clearing the flag means a
	        // following save issues INSERT instead of UPDATE.
	        pDbHandle.execSQL("DELETE FROM tblSettingStores WHERE settingStore_id = " + SqlHelper.toSql(getId()));
	        setFromDatabase(false);
	    }

		@Override
		@Deprecated
	    public String getClassName()
	    {
	        return "SettingStore";
	    }
}

/*
 * Maps one row of tblSalesAreas to an object and back. Values arrive through fillFromCursor or
 * fillFromJsonObject, and leave through toJson or the SQL built in insert and update. save picks
 * between those two by the isFromDatabase flag, and delete removes the row by id and clears that
 * flag. Four getters return child finders for area tables, courses, menus and baskets. Each finder
 * is made on first call from Accessor.getCurrent(), filtered on salesArea_id, and then kept in a
 * field.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.AreaTableFinder;
import com.obtavo.model.BasketFinder;
import com.obtavo.model.CourseFinder;
import com.obtavo.model.MenuFinder;
import com.obtavo.model.XsObject;
import com.obtavo.sql.Filter;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SalesArea extends XsObject
{
	    @Deprecated
        protected String name;
	    @Deprecated
        protected Long venue_id;
	    @Deprecated
        protected boolean removed;
	    @Deprecated
        protected Date createdTime;
	    @Deprecated
        protected Date modifiedTime;
	    /**
	     * Nullable Long; a JSON null sets it to null.
	     */
	    @Deprecated
        protected Long waitTime;

		/**
		 * Cached finder, null until getSalesArea_AreaTables first runs, as with the three below.
		 * Nothing in this class clears it, so it keeps filtering on the id held at that first
		 * call.
		 */
		@Deprecated
        protected AreaTableFinder mSalesArea_AreaTables = null;

		@Deprecated
        protected CourseFinder mSalesArea_Courses = null;

		@Deprecated
        protected MenuFinder mSalesArea_Menus = null;

		@Deprecated
        protected BasketFinder mSalesArea_Baskets = null;

	    @Deprecated
    	public SalesArea(Accessor accessor)
	    {
	        super(accessor);
	    }

	    @Deprecated
	    public String getName()
	    {
	        return this.name;
	    }

	    @Deprecated
    	public void setName(String pName)
	    {
	        name = pName;
	    }

	    @Deprecated
	    public Long getVenueId()
	    {
	        return this.venue_id;
	    }

	    @Deprecated
    	public void setVenueId(Long pVenueId)
	    {
	        venue_id = pVenueId;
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

	    @Deprecated
    	public void setWaitTime(Long pWaitTime)
	    {
	        waitTime = pWaitTime;
	    }

	    @Deprecated
    	public Long getWaitTime()
	    {
	        return this.waitTime;
	    }

	    @Deprecated
	    public AreaTableFinder getSalesArea_AreaTables()
	    {
	        // Built from the shared Accessor.getCurrent(), not getAccessor(), and narrowed to rows
	        // whose salesArea_id equals this id. The cast throws ClassCastException if filter
	        // returns another Finder type.
	        if (mSalesArea_AreaTables == null) {
	            mSalesArea_AreaTables = ((AreaTableFinder)Accessor.getCurrent()
	                    .getAreaTables()
	                    .filter(new Filter("salesArea_id", 1, getId())));
	        }
	        return mSalesArea_AreaTables;
	    }

	    @Deprecated
	    public CourseFinder getSalesArea_Courses()
	    {
	        if (mSalesArea_Courses == null) {
	            mSalesArea_Courses = ((CourseFinder)Accessor.getCurrent()
	                    .getCourses()
	                    .filter(new Filter("salesArea_id", 1, getId())));
	        }
	        return mSalesArea_Courses;
	    }

	    @Deprecated
	    public MenuFinder getSalesArea_Menus()
	    {
	        if (mSalesArea_Menus == null) {
	            mSalesArea_Menus = ((MenuFinder)Accessor.getCurrent()
	                    .getMenus()
	                    .filter(new Filter("salesArea_id", 1, getId())));
	        }
	        return mSalesArea_Menus;
	    }

	    @Deprecated
	    public BasketFinder getSalesArea_Baskets()
	    {
	        if (mSalesArea_Baskets == null) {
	            mSalesArea_Baskets = ((BasketFinder)Accessor.getCurrent()
	                    .getBaskets()
	                    .filter(new Filter("salesArea_id", 1, getId())));
	        }
	        return mSalesArea_Baskets;
	    }

	    @Override
	    @Deprecated
		public String toString()
		{
			return "SalesArea: " + this.getId();
		}

		@Override
		@Deprecated
	    public JSONObject toJson()
	    {
			// org.json drops a key whose value is null, so a null name, venue_id or waitTime
			// yields no key at all. Feeding that output to fillFromJsonObject then leaves those
			// fields as they were. Dates become strings through Util.formatDate.
			JSONObject oJson = new JSONObject();

	        try
	        {			
				oJson.put("id", this.id);
				oJson.put("name", this.name);
				oJson.put("venue_id", this.venue_id);
				oJson.put("removed", this.removed);
				oJson.put("createdTime", Util.formatDate(this.createdTime));
				oJson.put("modifiedTime", Util.formatDate(this.modifiedTime));
				oJson.put("waitTime", this.waitTime);				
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
	        // Applies only keys that are present, so a partial JSON object updates just those
	        // fields. JSONException is wrapped as RuntimeException, but ParseException from a bad
	        // date string escapes as declared. In both cases, fields set before the failure keep
	        // their new values.
	        try {				
				if (pJsonObject.has("id")) {
					this.setId(pJsonObject.getLong("id"));
				}		
				if (pJsonObject.has("name")) {
					this.setName(pJsonObject.getString("name"));
				}		
				if (pJsonObject.has("venue_id")) {
					// isNull is tested first because getLong fails on JSON null; here a null
					// clears venue_id.
					this.setVenueId(pJsonObject.isNull("venue_id") ? null : pJsonObject.getLong("venue_id"));
				}		
				if (pJsonObject.has("removed")) {
					this.setRemoved(pJsonObject.getBoolean("removed"));
				}		
				if (pJsonObject.has("createdTime")) {
					// An explicit null clears the date. Any other value is read as a string and
					// parsed with Util.getDateFormat(), which throws ParseException if it does not
					// match.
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
				if (pJsonObject.has("waitTime")) {
					this.setWaitTime(pJsonObject.isNull("waitTime") ? null : pJsonObject.getLong("waitTime"));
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

	        // getColumnIndex returns -1 for a column not in the cursor, so each field is set only
	        // when its column was selected and the rest keep their values. The key is read from
	        // salesArea_id, while JSON calls it id.
	        idx = pCursor.getColumnIndex("salesArea_id");
	        if (idx > -1)
	        {
	            setId(SqlHelper.toLong(pCursor, idx));
	        }

	        idx = pCursor.getColumnIndex("name");
	        if (idx > -1)
	        {
	            setName(SqlHelper.toString(pCursor, idx));
	        }

	        idx = pCursor.getColumnIndex("venue_id");
	        if (idx > -1)
	        {
	            setVenueId(SqlHelper.toLong(pCursor, idx));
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

	        idx = pCursor.getColumnIndex("waitTime");
	        if (idx > -1)
	        {
	            setWaitTime(SqlHelper.toLong(pCursor, idx));
	        }
	    }

		@Override
		@Deprecated
	    public void save()
	    {
	        // Runs the base no-argument save, then passes this object's Accessor database to
	        // save(SQLiteDatabase). That method also runs the base save(SQLiteDatabase) before
	        // writing, so both base hooks run on this path.
	        super.save();
	        save(getAccessor().getDatabase());
	    }

		@Override
		@Deprecated
	    public void save(SQLiteDatabase pDbHandle)
	    {
	        super.save(pDbHandle);
	        // A loaded row gets UPDATE by salesArea_id. Any other object gets INSERT, which writes
	        // getId() as an explicit key.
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
	        // Values are spliced into the SQL text through SqlHelper.toSql, not bound. Every
	        // non-key column is rewritten, and if no row has this id the statement changes nothing
	        // and raises no error.
	        pDbHandle.execSQL(" UPDATE tblSalesAreas"
	                + " SET name = " + SqlHelper.toSql(getName())
	                + ", venue_id = " + SqlHelper.toSql(getVenueId())
	                + ", removed = " + SqlHelper.toSql(getRemoved())
	                + ", createdTime = " + SqlHelper.toSql(getCreatedTime())
	                + ", modifiedTime = " + SqlHelper.toSql(getModifiedTime())
	                + ", waitTime = " + SqlHelper.toSql(getWaitTime())
	                + " WHERE salesArea_id = " + SqlHelper.toSql(getId()));
	    }

		@Override
		@Deprecated
	    public void insert(SQLiteDatabase pDbHandle)
	    {
	        super.insert(pDbHandle);
	        // The column list and the value list below must stay in the same order, which also
	        // matches SalesAreaFinder.getColumnNames.
	        pDbHandle.execSQL(" INSERT INTO tblSalesAreas (salesArea_id, name, venue_id, removed, createdTime, modifiedTime, waitTime) VALUES ("
	                + SqlHelper.toSql(getId()) + ", "
	                + SqlHelper.toSql(getName()) + ", "
	                + SqlHelper.toSql(getVenueId()) + ", "
	                + SqlHelper.toSql(getRemoved()) + ", "
	                + SqlHelper.toSql(getCreatedTime()) + ", "
	                + SqlHelper.toSql(getModifiedTime()) + ", "
	                + SqlHelper.toSql(getWaitTime()) + ") ");
	    }

		@Override
		@Deprecated
	    public void delete(SQLiteDatabase pDbHandle)
	    {
	        // Unlike insert and update, this makes no super call. Clearing the flag makes a later
	        // save insert the row again instead of updating a missing one.
	        pDbHandle.execSQL("DELETE FROM tblSalesAreas WHERE salesArea_id = " + SqlHelper.toSql(getId()));
	        setFromDatabase(false);
	    }

		@Override
		@Deprecated
	    public String getClassName()
	    {
	        return "SalesArea";
	    }
}

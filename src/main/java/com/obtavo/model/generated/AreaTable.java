/*
 * Maps one row of tblAreaTables to an object holding a sales area id, a table number, a removed
 * flag and two timestamps, and moves those values between SQLite, JSON and the object. Rows come
 * in through fillFromCursor and JSON through fillFromJsonObject, and toJson gives the reverse. The
 * object's id travels as "id" in JSON but as the areaTable_id column in SQL. save picks update or
 * insert from the base class's isFromDatabase flag, and delete clears that flag.
 */
package com.obtavo.model.generated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obtavo.model.Accessor;
import com.obtavo.model.SalesArea;
import com.obtavo.model.XsObject;
import com.obtavo.sql.Filter;
import com.obtavo.sql.SqlHelper;
import com.obtavo.util.Util;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AreaTable extends XsObject
{
	@Deprecated
	protected Long salesArea_id;
	@Deprecated
	protected Long tableNumber;
	@Deprecated
	protected boolean removed;
	@Deprecated
	protected Date createdTime;
	@Deprecated
	protected Date modifiedTime;

	@Deprecated
	public AreaTable(Accessor accessor)
	{
		super(accessor);
	}

	@Deprecated
	public Long getSalesAreaId()
	{
		return salesArea_id;
	}

	@Deprecated
	public void setSalesAreaId(Long salesArea_id)
	{
		this.salesArea_id = salesArea_id;
	}
	
	@Deprecated
	public Long getTableNumber()
	{
		return tableNumber;
	}

	@Deprecated
	public void setTableNumber(Long tableNumber)
	{
		this.tableNumber = tableNumber;
	}
	
	@Deprecated
	public boolean getRemoved()
	{
		return removed;
	}

	@Deprecated
	public void setRemoved(boolean removed)
	{
		this.removed = removed;
	}
	
	@Deprecated
	public Date getCreatedTime()
	{
		return createdTime;
	}

	@Deprecated
	public void setCreatedTime(Date createdTime)
	{
		this.createdTime = createdTime;
	}
	
	@Deprecated
	public Date getModifiedTime()
	{
		return modifiedTime;
	}

	@Deprecated
	public void setModifiedTime(Date modifiedTime)
	{
		this.modifiedTime = modifiedTime;
	}
	
	@Override
	@Deprecated
	public String toString()
	{
		return "AreaTable: " + getId();
	}
	

	// SalesArea
	
	@Deprecated
	public SalesArea getSalesArea()
	{	
		// Narrows the accessor's sales areas to those whose salesArea_id equals this object's
		// value, and returns the first match cast to SalesArea.
		return (SalesArea)getAccessor().getSalesAreas().filter(new Filter("salesArea_id", 1, getSalesAreaId())).getFirst();
	}
	
	// Pure JSON
	
	@Override
	@Deprecated
	public JSONObject toJson()
	{
		JSONObject result = new JSONObject();
		
		try
		{
			// The key is written as "id" although the SQL column is areaTable_id;
			// fillFromJsonObject reads the same "id" key back.
			result.put("id", id);
			result.put("salesArea_id", salesArea_id);
			result.put("tableNumber", tableNumber);
			result.put("removed", removed);
			// Util.formatDate writes the dates, and fillFromJsonObject parses them with
			// Util.getDateFormat, so the two must agree on one pattern.
			result.put("createdTime", Util.formatDate(createdTime));
			result.put("modifiedTime", Util.formatDate(modifiedTime));
		}
		catch (JSONException e)
		{
			throw new RuntimeException("Failed attempting to create a JSONObject in toJson", e);
		}
		
		return result;
	}
	
	@Override
	@Deprecated
	public void fillFromJsonObject(JSONObject json) throws JSONException, ParseException
	{
		try
		{
			// Each key is applied only when present, so a partial JSON object changes just those
			// fields and leaves the rest as they were.
			if (json.has("id")) 
			{
				setId(json.getLong("id"));
			}
				
			if (json.has("salesArea_id")) 
			{
				setSalesAreaId(json.getLong("salesArea_id"));
			}
				
			if (json.has("tableNumber")) 
			{
				setTableNumber(json.getLong("tableNumber"));
			}
				
			if (json.has("removed")) 
			{
				setRemoved(json.getBoolean("removed"));
			}
				
			if (json.has("createdTime")) 
			{
				// An explicit JSON null clears the date. Any other value is parsed as text, and
				// text that doesn't fit the format escapes as ParseException rather than being
				// wrapped.
				if (json.isNull("createdTime")) 
				{
					setCreatedTime(null);
				}
				else 
				{
					setCreatedTime(Util.getDateFormat().parse(json.getString("createdTime")));
				}
			}
				
			if (json.has("modifiedTime")) 
			{
				if (json.isNull("modifiedTime")) 
				{
					setModifiedTime(null);
				}
				else 
				{
					setModifiedTime(Util.getDateFormat().parse(json.getString("modifiedTime")));
				}
			}
				
		}
		catch (JSONException e)
		{
			// Only JSONException is wrapped here, for example a non-numeric tableNumber;
			// ParseException from the date fields reaches the caller unchanged.
			throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
		}
	}

	@Override
	@Deprecated
	public void fillFromCursor(Cursor cursor)
	{		
		int index;
		
		
		// getColumnIndex gives -1 for a column the query did not select, so each field is set only
		// when its column is in the cursor, and a narrow projection leaves the others untouched.
		index = cursor.getColumnIndex("areaTable_id");
		if( index > -1)
		{
			setId( SqlHelper.toLong(cursor, index) );
		}

		
		index = cursor.getColumnIndex("salesArea_id");
		if( index > -1)
		{
			setSalesAreaId( SqlHelper.toLong(cursor, index) );
		}

		
		index = cursor.getColumnIndex("tableNumber");
		if( index > -1)
		{
			setTableNumber( SqlHelper.toLong(cursor, index) );
		}

		
		index = cursor.getColumnIndex("removed");
		if( index > -1)
		{
			setRemoved( SqlHelper.toBoolean(cursor, index) );
		}

		
		index = cursor.getColumnIndex("createdTime");
		if( index > -1)
		{
			setCreatedTime( SqlHelper.toDate(cursor, index) );
		}

		
		index = cursor.getColumnIndex("modifiedTime");
		if( index > -1)
		{
			setModifiedTime( SqlHelper.toDate(cursor, index) );
		}
	}

	@Override
	@Deprecated
	public void save()
	{		
		super.save();
		// Runs the base hook and then the database variant with the accessor's database; that
		// variant runs its own base hook, so both super.save and super.save(db) are called.
		save( getAccessor().getDatabase() );
	}
	
	
	@Override
	@Deprecated
	public void save(SQLiteDatabase db)
	{		
		super.save(db);

		// A row that came from the database is rewritten in place; otherwise a new row is added
		// under the current id.
		if( isFromDatabase() )
		{
			update(db);
		}
		else
		{
			insert(db);
		}
	}

	@Override
	@Deprecated
	public void update(SQLiteDatabase db)
	{
		super.update(db);
		
		// Every column but the key is rewritten, matched on areaTable_id equal to getId(), so
		// update cannot change the id itself.
		String sql = " UPDATE " 
			+ " tblAreaTables" 
			+ " SET "
			
			+ " salesArea_id = " + SqlHelper.toSql( getSalesAreaId() ) + ","
			+ " tableNumber = " + SqlHelper.toSql( getTableNumber() ) + ","
			+ " removed = " + SqlHelper.toSql( getRemoved() ) + ","
			+ " createdTime = " + SqlHelper.toSql( getCreatedTime() ) + ","
			+ " modifiedTime = " + SqlHelper.toSql( getModifiedTime() ) 
			
			+ " WHERE areaTable_id = " + SqlHelper.toSql( getId() );
				
		db.execSQL(sql);
	}
	@Override
	@Deprecated
	public void insert(SQLiteDatabase db)
	{
		super.insert(db);
		
		// The id is inserted from the object rather than generated by SQLite, so it has to be set
		// before insert runs. The column list and the value list must stay in the same order.
		String sql = " INSERT INTO  " 
			+ " tblAreaTables"
			+ " (" 
			
			+ " areaTable_id,"
			+ " salesArea_id,"
			+ " tableNumber,"
			+ " removed,"
			+ " createdTime,"
			+ " modifiedTime"
			 
			+ ") VALUES ("
			
			+ SqlHelper.toSql( getId() ) + ","
			+ SqlHelper.toSql( getSalesAreaId() ) + ","
			+ SqlHelper.toSql( getTableNumber() ) + ","
			+ SqlHelper.toSql( getRemoved() ) + ","
			+ SqlHelper.toSql( getCreatedTime() ) + ","
			+ SqlHelper.toSql( getModifiedTime() )
			+ ") ";
				
		db.execSQL(sql);
	}
	
	@Override
	@Deprecated
	public void delete(SQLiteDatabase db)
	{
		// Unlike update and insert, delete calls no base method. Clearing the flag sends a later
		// save down the insert path.
		db.execSQL("DELETE FROM tblAreaTables WHERE areaTable_id = " + SqlHelper.toSql( getId() ) );
		setFromDatabase(false);
	}
	
	@Override
	@Deprecated
	public String getClassName()
	{
		return "AreaTable";
	}
}

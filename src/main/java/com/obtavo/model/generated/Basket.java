/*
 * Maps one row of tblBaskets to an object holding a table id, a sales area id, a table name, a
 * removed flag and two timestamps, and moves those values between SQLite, JSON and the object.
 * JSON keys and cursor columns are applied only when present. The object's id is "id" in JSON but
 * basket_id in SQL. save chooses update or insert from the base class's isFromDatabase flag, and
 * delete clears it. The basket reaches its items through a cached, filtered finder and its sales
 * area through the accessor.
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
public class Basket extends XsObject
{
	@Deprecated
	protected Long areaTable_id;
	@Deprecated
	protected Long salesArea_id;
	@Deprecated
	protected String tableName;
	@Deprecated
	protected boolean removed;
	@Deprecated
	protected Date modifiedTime;
	@Deprecated
	protected Date createdTime;

	@Deprecated
	public Basket(Accessor accessor)
	{
		super(accessor);
	}

	@Deprecated
	public Long getAreaTableId()
	{
		return areaTable_id;
	}

	@Deprecated
	public void setAreaTableId(Long areaTable_id)
	{
		this.areaTable_id = areaTable_id;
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
	public String getTableName()
	{
		return tableName;
	}

	@Deprecated
	public void setTableName(String tableName)
	{
		this.tableName = tableName;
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
	public Date getModifiedTime()
	{
		return modifiedTime;
	}

	@Deprecated
	public void setModifiedTime(Date modifiedTime)
	{
		this.modifiedTime = modifiedTime;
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

	@Override
	@Deprecated
	public String toString()
	{
		return "Basket: " + getId();
	}
	
	// BasketItems
	
	@Deprecated
	protected com.obtavo.model.BasketItemFinder mBasket_BasketItems = null;

	
	/**
	 * Builds the filtered item finder on the first call and reuses it afterwards, so the filter
	 * keeps the basket id that held at that moment and a later setId does not change which items
	 * it selects. The finder comes from Accessor.getCurrent(), not from this object's own
	 * accessor.
	 */
	@Deprecated
	public com.obtavo.model.BasketItemFinder getBasket_BasketItems() 
	{ 
		if( null == mBasket_BasketItems )
			mBasket_BasketItems = (com.obtavo.model.BasketItemFinder)Accessor.getCurrent().getBasketItems().filter(new Filter("basket_id", 1, getId()));
		
		return mBasket_BasketItems; 
	}

	

	// SalesArea
	
	@Deprecated
	public SalesArea getSalesArea()
	{	
		// Narrows the accessor's sales areas to those matching salesArea_id and returns the first
		// one cast to SalesArea.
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
			// "id" here corresponds to the basket_id column in SQL, and fillFromJsonObject reads
			// it back under the same key.
			result.put("id", id);
			result.put("areaTable_id", areaTable_id);
			// Dates go out through Util.formatDate and come back through Util.getDateFormat, so
			// both must use one pattern.
			result.put("createdTime", Util.formatDate(createdTime));
			result.put("salesArea_id", salesArea_id);
			result.put("tableName", tableName);
			result.put("removed", removed);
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
			// Each field is set only when its key exists, so a partial JSON object leaves the
			// missing fields as they were.
			if (json.has("id")) 
			{
				setId(json.getLong("id"));
			}
				
			if (json.has("areaTable_id")) 
			{
				setAreaTableId(json.getLong("areaTable_id"));
			}
				
			if (json.has("createdTime")) 
			{
				// An explicit null clears the date. Other values are parsed as text, and a
				// ParseException is not caught here, so it reaches the caller.
				if (json.isNull("createdTime")) 
				{
					setCreatedTime(null);
				}
				else 
				{
					setCreatedTime(Util.getDateFormat().parse(json.getString("createdTime")));
				}
			}
				
			if (json.has("salesArea_id")) 
			{
				setSalesAreaId(json.getLong("salesArea_id"));
			}
				
			if (json.has("tableName")) 
			{
				setTableName(json.getString("tableName"));
			}
				
			if (json.has("removed")) 
			{
				setRemoved(json.getBoolean("removed"));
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
			// Only JSONException is wrapped in RuntimeException, for example a non-numeric
			// areaTable_id; date parse failures pass through as ParseException.
			throw new RuntimeException(String.format("Failed attempting to create a JSONObject from this object: %s", e.getMessage()), e);
		}
	}

	@Override
	@Deprecated
	public void fillFromCursor(Cursor cursor)
	{		
		int index;
		
		
		// getColumnIndex returns -1 when the query did not select a column, so each field is set
		// only when its column is in the cursor, and the others keep their values.
		index = cursor.getColumnIndex("basket_id");
		if( index > -1)
		{
			setId( SqlHelper.toLong(cursor, index) );
		}

		
		index = cursor.getColumnIndex("areaTable_id");
		if( index > -1)
		{
			setAreaTableId( SqlHelper.toLong(cursor, index) );
		}

		
		index = cursor.getColumnIndex("createdTime");
		if( index > -1)
		{
			setCreatedTime( SqlHelper.toDate(cursor, index) );
		}

		
		index = cursor.getColumnIndex("salesArea_id");
		if( index > -1)
		{
			setSalesAreaId( SqlHelper.toLong(cursor, index) );
		}

		
		index = cursor.getColumnIndex("tableName");
		if( index > -1)
		{
			setTableName( SqlHelper.toString(cursor, index) );
		}

		
		index = cursor.getColumnIndex("removed");
		if( index > -1)
		{
			setRemoved( SqlHelper.toBoolean(cursor, index) );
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
		// Runs the base save hook first, then the database variant with the accessor's database,
		// which runs super.save(db) before it chooses update or insert.
		save( getAccessor().getDatabase() );
	}
	
	
	@Override
	@Deprecated
	public void save(SQLiteDatabase db)
	{		
		super.save(db);

		// A basket loaded from the database is updated in place; one that was not is inserted as a
		// new row.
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
		
		// Rewrites every column except the key, matched on basket_id equal to getId(), so the id
		// cannot be changed this way.
		String sql = " UPDATE " 
			+ " tblBaskets" 
			+ " SET "
			
			+ " areaTable_id = " + SqlHelper.toSql( getAreaTableId() ) + ","
			+ " createdTime = " + SqlHelper.toSql( getCreatedTime() ) + ","
			+ " salesArea_id = " + SqlHelper.toSql( getSalesAreaId() ) + ","
			+ " tableName = " + SqlHelper.toSql( getTableName() ) + ","
			+ " removed = " + SqlHelper.toSql( getRemoved() ) + ","
			+ " modifiedTime = " + SqlHelper.toSql( getModifiedTime() ) 
			
			+ " WHERE basket_id = " + SqlHelper.toSql( getId() );
				
		db.execSQL(sql);
	}
	@Override
	@Deprecated
	public void insert(SQLiteDatabase db)
	{
		super.insert(db);
		
		// basket_id is supplied by the object, so it must be set before insert. The column names
		// and the values are listed in the same order and must be kept in step when a field is
		// added.
		String sql = " INSERT INTO  " 
			+ " tblBaskets"
			+ " (" 
			
			+ " basket_id,"
			+ " areaTable_id,"
			+ " createdTime,"
			+ " salesArea_id,"
			+ " tableName,"
			+ " removed,"
			+ " modifiedTime"
			 
			+ ") VALUES ("
			
			+ SqlHelper.toSql( getId() ) + ","
			+ SqlHelper.toSql( getAreaTableId() ) + ","
			+ SqlHelper.toSql( getCreatedTime() ) + ","
			+ SqlHelper.toSql( getSalesAreaId() ) + ","
			+ SqlHelper.toSql( getTableName() ) + ","
			+ SqlHelper.toSql( getRemoved() ) + ","
			+ SqlHelper.toSql( getModifiedTime() )
			+ ") ";
				
		db.execSQL(sql);
	}
	
	@Override
	@Deprecated
	public void delete(SQLiteDatabase db)
	{
		// No base delete is called. Clearing fromDatabase makes the next save insert the row
		// again.
		db.execSQL("DELETE FROM tblBaskets WHERE basket_id = " + SqlHelper.toSql( getId() ) );
		setFromDatabase(false);
	}
	
	@Override
	@Deprecated
	public String getClassName()
	{
		return "Basket";
	}
}

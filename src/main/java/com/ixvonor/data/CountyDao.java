/*
 * Maps County objects to the COUNTY table, whose only column is the text primary key. greenDAO
 * fills statement parameter 1 through bindValues and reads column offset back through readEntity
 * or readKey. The county name itself is the key, so updateKeyAfterInsert returns it as is.
 * Entities passing through attachEntity receive the session from the two-argument constructor,
 * which County uses to query its venues.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COUNTY".
 */
public class CountyDao extends AbstractDao<County, String> {

    public static final String TABLENAME = "COUNTY";

    /**
     * Properties of entity County.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and column COUNTY tie this property to parameter 1 in bindValues and to offset
         * + 0 in the readers.
         */
        public final static Property County = new Property(0, String.class, "county", true, "COUNTY");
    }

    private DaoSession daoSession;

    public CountyDao(DaoConfig config) {
        super(config);
    }
    
    public CountyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A row holds nothing but the county name, so a plain insert of a name already stored
        // violates the primary key.
        db.execSQL("CREATE TABLE " + constraint + "\"COUNTY\" (" + //
                "\"COUNTY\" TEXT PRIMARY KEY NOT NULL );"); // 0: county
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COUNTY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, County entity) {
        stmt.clearBindings();
 
        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(1, county);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, County entity) {
        stmt.clearBindings();
 
        String county = entity.getCounty();
        if (county != null) {
            stmt.bindString(1, county);
        }
    }

    @Override
    protected final void attachEntity(County entity) {
        super.attachEntity(entity);
        // If this DAO was built with the one-argument constructor the session is null, and the
        // entity's getVenues, delete, update and refresh then throw DaoException.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public County readEntity(Cursor cursor, int offset) {
        County entity = new County( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // county
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, County entity, int offset) {
        entity.setCounty(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    @Override
    protected final String updateKeyAfterInsert(County entity, long rowId) {
        // The rowId is not used because the county name is already the key.
        return entity.getCounty();
    }
    
    @Override
    public String getKey(County entity) {
        if(entity != null) {
            return entity.getCounty();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(County entity) {
        return entity.getCounty() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

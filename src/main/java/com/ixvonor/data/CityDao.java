/*
 * Maps City entities to the single-column CITY table, whose text column is both the city name and
 * the primary key. Unlike a row-id keyed table, the key must be set before insert and is never
 * generated, so updateKeyAfterInsert only returns the existing name; attachEntity gives each
 * loaded City the session its venue list needs.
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
 * DAO for table "CITY".
 */
public class CityDao extends AbstractDao<City, String> {

    public static final String TABLENAME = "CITY";

    /**
     * Properties of entity City.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property City = new Property(0, String.class, "city", true, "CITY");
    }

    private DaoSession daoSession;

    public CityDao(DaoConfig config) {
        super(config);
    }
    
    public CityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CITY is TEXT PRIMARY KEY NOT NULL, so an insert whose city was left unbound because it
        // was null is rejected by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"CITY\" (" + //
                "\"CITY\" TEXT PRIMARY KEY NOT NULL );"); // 0: city
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CITY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, City entity) {
        // Clearing first keeps a previous city from staying bound when this entity's city is null.
        stmt.clearBindings();
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(1, city);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, City entity) {
        stmt.clearBindings();
 
        String city = entity.getCity();
        if (city != null) {
            stmt.bindString(1, city);
        }
    }

    @Override
    protected final void attachEntity(City entity) {
        super.attachEntity(entity);
        // Without the session the entity's getVenues, update, delete and refresh would throw as
        // detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public City readEntity(Cursor cursor, int offset) {
        City entity = new City( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // city
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, City entity, int offset) {
        entity.setCity(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    @Override
    protected final String updateKeyAfterInsert(City entity, long rowId) {
        // The row id SQLite returns is ignored because the key is the city text already in the
        // entity.
        return entity.getCity();
    }
    
    @Override
    public String getKey(City entity) {
        if(entity != null) {
            return entity.getCity();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(City entity) {
        // A City with no name has no key, since the name is the key.
        return entity.getCity() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True lets the base class rewrite a loaded City in place through the three-argument
        // readEntity.
        return true;
    }
    
}

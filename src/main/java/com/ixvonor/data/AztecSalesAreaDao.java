/*
 * Maps AztecSalesArea objects to rows of the AZTEC_SALES_AREA table through greenDAO's AbstractDao
 * hooks. bindValues writes fields into statements, readKey and readEntity read them back from a
 * cursor, and updateKeyAfterInsert stores the new row id. The Properties ordinals fix the column
 * order that the DDL, both binders and both readers share. attachEntity gives each loaded entity
 * the session that its relation getters and its delete, update and refresh calls need.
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
 * DAO for table "AZTEC_SALES_AREA".
 */
public class AztecSalesAreaDao extends AbstractDao<AztecSalesArea, Long> {

    public static final String TABLENAME = "AZTEC_SALES_AREA";

    /**
     * Properties of entity AztecSalesArea.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read from cursor column offset + n and bound at statement index n + 1,
         * because SQLite parameters count from 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property WaitTime = new Property(3, int.class, "waitTime", false, "WAIT_TIME");
        public final static Property VenueId = new Property(4, long.class, "venueId", false, "VENUE_ID");
    }

    /**
     * Set only by the two-argument constructor and null otherwise, so attachEntity then leaves
     * entities detached and their active operations throw DaoException.
     */
    private DaoSession daoSession;

    public AztecSalesAreaDao(DaoConfig config) {
        super(config);
    }
    
    public AztecSalesAreaDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AZTEC_SALES_AREA\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"DISPLAY_NAME\" TEXT," + // 2: displayName
                "\"WAIT_TIME\" INTEGER NOT NULL ," + // 3: waitTime
                "\"VENUE_ID\" INTEGER NOT NULL );"); // 4: venueId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AZTEC_SALES_AREA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AztecSalesArea entity) {
        // Clearing first means a null name or displayName, which is skipped below, binds as SQL
        // NULL rather than a value left from an earlier bind.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so an insert stores NULL in the INTEGER PRIMARY KEY column
            // and SQLite assigns a new row id.
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
        stmt.bindLong(4, entity.getWaitTime());
        stmt.bindLong(5, entity.getVenueId());
    }

    /**
     * Must keep the same indexes as the DatabaseStatement overload above, or the two paths write
     * different columns.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AztecSalesArea entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
        stmt.bindLong(4, entity.getWaitTime());
        stmt.bindLong(5, entity.getVenueId());
    }

    @Override
    protected final void attachEntity(AztecSalesArea entity) {
        // The session is set after the superclass attach, giving the entity the DAO that getMenus,
        // getTables and its active operations use.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AztecSalesArea readEntity(Cursor cursor, int offset) {
        // Reads columns offset to offset + 4 in Properties order; with offset 0, a row (7, NULL,
        // "Bar", 15, 2) gives id 7, name null, displayName "Bar", waitTime 15 and venueId 2. The
        // NOT NULL columns need no null check.
        AztecSalesArea entity = new AztecSalesArea( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayName
            cursor.getInt(offset + 3), // waitTime
            cursor.getLong(offset + 4) // venueId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AztecSalesArea entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setWaitTime(cursor.getInt(offset + 3));
        entity.setVenueId(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AztecSalesArea entity, long rowId) {
        // _id is an INTEGER PRIMARY KEY, which SQLite makes an alias of the rowid, so the insert's
        // row id is the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AztecSalesArea entity) {
        // Accepts a null entity here, unlike hasKey, which needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AztecSalesArea entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

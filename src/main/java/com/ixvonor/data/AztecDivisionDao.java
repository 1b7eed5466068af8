/*
 * Maps AztecDivision objects to the AZTEC_DIVISION SQLite table through greenDAO's AbstractDao,
 * keyed by a Long. Writes flow through bindValues, which fills a prepared statement's three slots
 * in column order. Reads flow through readKey and the readEntity methods, which take columns at a
 * cursor offset so the same code also serves joined queries. After an insert the generated row id
 * is copied back into the entity. Unlike the portion and product DAOs, this class keeps no session
 * reference and does not attach entities.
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
 * DAO for table "AZTEC_DIVISION".
 */
public class AztecDivisionDao extends AbstractDao<AztecDivision, Long> {

    public static final String TABLENAME = "AZTEC_DIVISION";

    /**
     * Properties of entity AztecDivision.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The id maps to "_id"; as an INTEGER PRIMARY KEY it aliases SQLite's rowid, which lets
         * the database assign it.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CanPayOnBarAccount = new Property(1, boolean.class, "canPayOnBarAccount", false, "CAN_PAY_ON_BAR_ACCOUNT");
        public final static Property CanSaveOnBarAccount = new Property(2, boolean.class, "canSaveOnBarAccount", false, "CAN_SAVE_ON_BAR_ACCOUNT");
    }

    public AztecDivisionDao(DaoConfig config) {
        super(config);
    }
    
    public AztecDivisionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creating the table twice is a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"AZTEC_DIVISION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CAN_PAY_ON_BAR_ACCOUNT\" INTEGER NOT NULL ," + // 1: canPayOnBarAccount
                "\"CAN_SAVE_ON_BAR_ACCOUNT\" INTEGER NOT NULL );"); // 2: canSaveOnBarAccount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AZTEC_DIVISION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AztecDivision entity) {
        // Clearing first matters because a null id is skipped rather than bound, so a stale id
        // from an earlier row must not stay in slot 1; an unbound slot is NULL, and SQLite then
        // picks a new rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Booleans are stored as 1 or 0, matching the INTEGER NOT NULL columns; readEntity turns
        // any nonzero value back into true.
        stmt.bindLong(2, entity.getCanPayOnBarAccount() ? 1L: 0L);
        stmt.bindLong(3, entity.getCanSaveOnBarAccount() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AztecDivision entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCanPayOnBarAccount() ? 1L: 0L);
        stmt.bindLong(3, entity.getCanSaveOnBarAccount() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at column offset + 0, the same position declared by Properties.Id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AztecDivision readEntity(Cursor cursor, int offset) {
        AztecDivision entity = new AztecDivision( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // canPayOnBarAccount
            cursor.getShort(offset + 2) != 0 // canSaveOnBarAccount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AztecDivision entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCanPayOnBarAccount(cursor.getShort(offset + 1) != 0);
        entity.setCanSaveOnBarAccount(cursor.getShort(offset + 2) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AztecDivision entity, long rowId) {
        // rowId is the key itself here, so it is stored on the entity and returned as the cache
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AztecDivision entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AztecDivision entity) {
        // A division without an id counts as not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

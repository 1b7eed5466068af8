/*
 * Persists LoyaltyCard objects, which carry only an id, in a one-column SQLite table through
 * greenDAO's AbstractDao. The _id column is INTEGER PRIMARY KEY, so an insert with a null id gets
 * a generated rowid, which updateKeyAfterInsert copies back into the object. bindValues and the
 * readers move that single value between statement position 1 and cursor column offset.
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
 * DAO for table "LOYALTY_CARD".
 */
public class LoyaltyCardDao extends AbstractDao<LoyaltyCard, Long> {

    public static final String TABLENAME = "LOYALTY_CARD";

    /**
     * Properties of entity LoyaltyCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset used below and the primary-key column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public LoyaltyCardDao(DaoConfig config) {
        super(config);
    }
    
    public LoyaltyCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY aliases the SQLite rowid, so inserting a NULL id makes SQLite
        // generate the key.
        db.execSQL("CREATE TABLE " + constraint + "\"LOYALTY_CARD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOYALTY_CARD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LoyaltyCard entity) {
        // Clearing first makes a null id insert as NULL, so a key is generated instead of one
        // reused from a previous binding.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A set id inserts that exact key, and the insert fails if a row with the same key
            // already exists.
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LoyaltyCard entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL column becomes a null key instead of 0 from getLong.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public LoyaltyCard readEntity(Cursor cursor, int offset) {
        LoyaltyCard entity = new LoyaltyCard( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, LoyaltyCard entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(LoyaltyCard entity, long rowId) {
        // Writes the generated rowid into the card so later update and delete calls address its
        // row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(LoyaltyCard entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LoyaltyCard entity) {
        // The entity must be non-null. The result is false before the first insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO write the generated key into inserted cards.
        return true;
    }
    
}

/*
 * Maps UpsellGroup objects to a two-column SQLite table through greenDAO's AbstractDao, keyed by a
 * text id the caller supplies rather than one SQLite generates. The static schema methods create
 * or drop the table; the bindValues overloads write id and label into parameters 1 and 2, leaving
 * null fields unbound so they are stored as NULL; the read methods fill entities from a cursor at
 * an offset, turning NULL columns into null.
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
 * DAO for table "UPSELL_GROUP".
 */
public class UpsellGroupDao extends AbstractDao<UpsellGroup, String> {

    public static final String TABLENAME = "UPSELL_GROUP";

    /**
     * Properties of entity UpsellGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ID column is TEXT PRIMARY KEY NOT NULL, so an entity needs an id before insert; a
         * null id stays unbound and the NOT NULL constraint rejects the row.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
    }

    public UpsellGroupDao(DaoConfig config) {
        super(config);
    }
    
    public UpsellGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"UPSELL_GROUP\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"LABEL\" TEXT);"); // 1: label
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPSELL_GROUP\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpsellGroup entity) {
        // Clearing first keeps a null id or label from reusing a value bound for the previous
        // entity on this reused statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UpsellGroup entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UpsellGroup readEntity(Cursor cursor, int offset) {
        UpsellGroup entity = new UpsellGroup( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // label
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UpsellGroup entity, int offset) {
        // Overwrites both fields of the given instance, so no stale value from before the reload
        // survives.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /**
     * The key is the caller's text id, so SQLite's rowId is ignored and the existing id is
     * returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(UpsellGroup entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(UpsellGroup entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UpsellGroup entity) {
        // Needs a non-null entity; getKey instead returns null for one.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

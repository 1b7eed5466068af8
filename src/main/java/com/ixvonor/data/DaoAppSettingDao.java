/*
 * Maps DaoAppSetting objects to the DAO_APP_SETTING table for greenDAO, with a numeric key SQLite
 * can assign. bindValues writes the id, the fingerprint flag as 1 or 0, and the open-app-with text
 * into parameters 1 to 3. The readEntity pair turns the stored integer back into a boolean.
 * updateKeyAfterInsert copies the row id used into the entity.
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
 * DAO for table "DAO_APP_SETTING".
 */
public class DaoAppSettingDao extends AbstractDao<DaoAppSetting, Long> {

    public static final String TABLENAME = "DAO_APP_SETTING";

    /**
     * Properties of entity DaoAppSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Declared as boolean but stored in an INTEGER column, so binding and reading convert
         * between true/false and 1/0.
         */
        public final static Property FingerPrintSetting = new Property(1, boolean.class, "fingerPrintSetting", false, "FINGER_PRINT_SETTING");
        public final static Property OpenAppWith = new Property(2, String.class, "openAppWith", false, "OPEN_APP_WITH");
    }

    public DaoAppSettingDao(DaoConfig config) {
        super(config);
    }
    
    public DaoAppSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id has no NOT NULL, so a setting inserted with a null id gets a row id from SQLite,
        // while the global row keeps the fixed id it is inserted with.
        db.execSQL("CREATE TABLE " + constraint + "\"DAO_APP_SETTING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FINGER_PRINT_SETTING\" INTEGER NOT NULL ," + // 1: fingerPrintSetting
                "\"OPEN_APP_WITH\" TEXT);"); // 2: openAppWith
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAO_APP_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaoAppSetting entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unbound id is NULL and lets SQLite assign one; GLOBAL_SETTING_ID is bound as -1
            // and kept.
            stmt.bindLong(1, id);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(2, entity.getFingerPrintSetting() ? 1L: 0L);
 
        String openAppWith = entity.getOpenAppWith();
        if (openAppWith != null) {
            stmt.bindString(3, openAppWith);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DaoAppSetting entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getFingerPrintSetting() ? 1L: 0L);
 
        String openAppWith = entity.getOpenAppWith();
        if (openAppWith != null) {
            stmt.bindString(3, openAppWith);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DaoAppSetting readEntity(Cursor cursor, int offset) {
        // The flag is read with getShort and any non-zero value counts as true, so a stored 1
        // reads as true and 0 as false.
        DaoAppSetting entity = new DaoAppSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getShort(offset + 1) != 0, // fingerPrintSetting
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // openAppWith
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DaoAppSetting entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFingerPrintSetting(cursor.getShort(offset + 1) != 0);
        entity.setOpenAppWith(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DaoAppSetting entity, long rowId) {
        // For the global row inserted with id -1 the row id is -1 again, so the entity's id is
        // unchanged.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DaoAppSetting entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DaoAppSetting entity) {
        // Any non-null id, including -1, counts as a key.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

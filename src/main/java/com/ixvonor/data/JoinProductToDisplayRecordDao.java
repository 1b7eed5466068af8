/*
 * Maps JoinProductToDisplayRecord objects to a one-column SQLite table keyed by a text id, through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues writes the id to
 * statement position 1, and readKey and readEntity read it back from a cursor offset. The key is
 * supplied by the caller, so inserts leave it unchanged.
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
 * DAO for table "JOIN_PRODUCT_TO_DISPLAY_RECORD".
 */
public class JoinProductToDisplayRecordDao extends AbstractDao<JoinProductToDisplayRecord, String> {

    public static final String TABLENAME = "JOIN_PRODUCT_TO_DISPLAY_RECORD";

    /**
     * Properties of entity JoinProductToDisplayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is both the cursor offset used by the readers and the primary-key column.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
    }

    public JoinProductToDisplayRecordDao(DaoConfig config) {
        super(config);
    }
    
    public JoinProductToDisplayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of causing an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_PRODUCT_TO_DISPLAY_RECORD\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_PRODUCT_TO_DISPLAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinProductToDisplayRecord entity) {
        // Clearing first makes a null id go in as NULL rather than keep the previous entity's
        // binding.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // A null id stays NULL, which the NOT NULL primary key rejects on insert.
            stmt.bindString(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinProductToDisplayRecord entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset marks where this entity's column starts in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public JoinProductToDisplayRecord readEntity(Cursor cursor, int offset) {
        // A NULL column maps to a null id instead of calling getString on it.
        JoinProductToDisplayRecord entity = new JoinProductToDisplayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JoinProductToDisplayRecord entity, int offset) {
        // Updates an existing object in place from the current row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
     }
    
    @Override
    protected final String updateKeyAfterInsert(JoinProductToDisplayRecord entity, long rowId) {
        // The caller-supplied text id is the key, so the SQLite rowId is ignored.
        return entity.getId();
    }
    
    @Override
    public String getKey(JoinProductToDisplayRecord entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JoinProductToDisplayRecord entity) {
        // The entity must be non-null. The result is true once its id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Allows the base DAO to write into these entities after insert.
        return true;
    }
    
}

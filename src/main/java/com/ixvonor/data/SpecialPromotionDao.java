/*
 * Maps SpecialPromotion objects to a one-column SQLite table through greenDAO's AbstractDao. The
 * static createTable and dropTable build or remove the schema, the bindValues overloads copy the
 * entity's id into statement parameter 1, and readKey and both readEntity variants rebuild the key
 * or entity from a cursor starting at a given column offset. Because the column is an INTEGER
 * PRIMARY KEY, an insert with no id bound gets a row id from SQLite, which updateKeyAfterInsert
 * writes back into the entity.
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
 * DAO for table "SPECIAL_PROMOTION".
 */
public class SpecialPromotionDao extends AbstractDao<SpecialPromotion, Long> {

    public static final String TABLENAME = "SPECIAL_PROMOTION";

    /**
     * Properties of entity SpecialPromotion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 lines up with cursor offset +0 and bind parameter 1; the database column is
         * named _id, not id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    }

    public SpecialPromotionDao(DaoConfig config) {
        super(config);
    }
    
    public SpecialPromotionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"SPECIAL_PROMOTION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY );"); // 0: id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SPECIAL_PROMOTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SpecialPromotion entity) {
        // Statements are reused, so clearing first makes a null id go in as NULL instead of
        // keeping the previous entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SpecialPromotion entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SpecialPromotion readEntity(Cursor cursor, int offset) {
        SpecialPromotion entity = new SpecialPromotion( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0) // id
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SpecialPromotion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
     }
    
    /**
     * The row id SQLite assigned becomes the entity's id and its key; e.g. rowId 5 sets id to 5
     * and returns 5.
     */
    @Override
    protected final Long updateKeyAfterInsert(SpecialPromotion entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SpecialPromotion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SpecialPromotion entity) {
        // Dereferences the entity, so a null entity throws NullPointerException, whereas getKey
        // returns null for it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps JoinChoiceToChoiceGroupDisplayRecord objects to a four-column table through greenDAO's
 * AbstractDao, with an integer _id key plus two numeric references and a text choice id. Entities
 * with a null id get the database-assigned row id written back after insert. The DAO keeps no
 * session and does not override attachEntity, so entities carry no DAO link.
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
 * DAO for table "JOIN_CHOICE_TO_CHOICE_GROUP_DISPLAY_RECORD".
 */
public class JoinChoiceToChoiceGroupDisplayRecordDao extends AbstractDao<JoinChoiceToChoiceGroupDisplayRecord, Long> {

    public static final String TABLENAME = "JOIN_CHOICE_TO_CHOICE_GROUP_DISPLAY_RECORD";

    /**
     * Properties of entity JoinChoiceToChoiceGroupDisplayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 fix the cursor offsets used in readKey and readEntity and the 1-based
         * bind indexes 1 to 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChoiceDisplayRecordId = new Property(1, Long.class, "choiceDisplayRecordId", false, "CHOICE_DISPLAY_RECORD_ID");
        public final static Property ChoiceId = new Property(2, String.class, "choiceId", false, "CHOICE_ID");
        public final static Property MenuId = new Property(3, Long.class, "menuId", false, "MENU_ID");
    }

    public JoinChoiceToChoiceGroupDisplayRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; nothing here reads it.
     */
    public JoinChoiceToChoiceGroupDisplayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which SQLite treats as the rowid, so inserting with it NULL
        // lets the database pick the next key; no other column has a NOT NULL rule.
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_CHOICE_TO_CHOICE_GROUP_DISPLAY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CHOICE_DISPLAY_RECORD_ID\" INTEGER," + // 1: choiceDisplayRecordId
                "\"CHOICE_ID\" TEXT," + // 2: choiceId
                "\"MENU_ID\" INTEGER);"); // 3: menuId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_CHOICE_TO_CHOICE_GROUP_DISPLAY_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * clearBindings runs first so every null field, including id, stays NULL instead of keeping a
     * value from an earlier bind on the same statement.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinChoiceToChoiceGroupDisplayRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long choiceDisplayRecordId = entity.getChoiceDisplayRecordId();
        if (choiceDisplayRecordId != null) {
            stmt.bindLong(2, choiceDisplayRecordId);
        }
 
        String choiceId = entity.getChoiceId();
        if (choiceId != null) {
            // The only text column, so it binds with bindString while the other three bind as
            // longs.
            stmt.bindString(3, choiceId);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(4, menuId);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement type; the two overloads must stay in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinChoiceToChoiceGroupDisplayRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long choiceDisplayRecordId = entity.getChoiceDisplayRecordId();
        if (choiceDisplayRecordId != null) {
            stmt.bindLong(2, choiceDisplayRecordId);
        }
 
        String choiceId = entity.getChoiceId();
        if (choiceId != null) {
            stmt.bindString(3, choiceId);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(4, menuId);
        }
    }

    /**
     * The key is the first column, so offset + 0; for a row read at offset 4 within a wider
     * cursor, the key comes from column 4.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JoinChoiceToChoiceGroupDisplayRecord readEntity(Cursor cursor, int offset) {
        JoinChoiceToChoiceGroupDisplayRecord entity = new JoinChoiceToChoiceGroupDisplayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // choiceDisplayRecordId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // choiceId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // menuId
        );
        return entity;
    }
     
    /**
     * Overwrites all four fields of an existing entity from the cursor, NULL columns becoming
     * null, rather than creating a new object.
     */
    @Override
    public void readEntity(Cursor cursor, JoinChoiceToChoiceGroupDisplayRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChoiceDisplayRecordId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setChoiceId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMenuId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /**
     * For example, when inserting with id null, if SQLite assigns row 12 then setId(12) runs and
     * 12 is returned as the key.
     */
    @Override
    protected final Long updateKeyAfterInsert(JoinChoiceToChoiceGroupDisplayRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null for a null entity, and also for an entity whose id is unset.
     */
    @Override
    public Long getKey(JoinChoiceToChoiceGroupDisplayRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JoinChoiceToChoiceGroupDisplayRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

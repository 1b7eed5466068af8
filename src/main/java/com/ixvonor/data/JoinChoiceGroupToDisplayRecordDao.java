/*
 * Maps JoinChoiceGroupToDisplayRecord objects to a three-column table through greenDAO's
 * AbstractDao, keyed by a caller-supplied text ID rather than a row id. Each field is written as
 * NULL when it is null in Java, but the ID column is declared NOT NULL. The DAO keeps no session
 * of its own, does not override attachEntity, and the entity has no session hook.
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
 * DAO for table "JOIN_CHOICE_GROUP_TO_DISPLAY_RECORD".
 */
public class JoinChoiceGroupToDisplayRecordDao extends AbstractDao<JoinChoiceGroupToDisplayRecord, String> {

    public static final String TABLENAME = "JOIN_CHOICE_GROUP_TO_DISPLAY_RECORD";

    /**
     * Properties of entity JoinChoiceGroupToDisplayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 match the createTable column order and set both the cursor offsets and
         * the 1-based bind indexes.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ChoiceGroupId = new Property(1, Long.class, "choiceGroupId", false, "CHOICE_GROUP_ID");
        public final static Property DisplayRecordId = new Property(2, Long.class, "displayRecordId", false, "DISPLAY_RECORD_ID");
    }

    public JoinChoiceGroupToDisplayRecordDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session is passed only to the base class; this DAO itself never reads it.
     */
    public JoinChoiceGroupToDisplayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // A TEXT primary key is not a rowid alias in SQLite, so inserts never fill ID on their
        // own. NOT NULL makes an insert with an unbound ID fail with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_CHOICE_GROUP_TO_DISPLAY_RECORD\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CHOICE_GROUP_ID\" INTEGER," + // 1: choiceGroupId
                "\"DISPLAY_RECORD_ID\" INTEGER);"); // 2: displayRecordId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_CHOICE_GROUP_TO_DISPLAY_RECORD\"";
        db.execSQL(sql);
    }

    /**
     * Indexes 1 to 3 follow the column order. clearBindings runs first so a null field stays NULL
     * instead of keeping an earlier value, and a null id then trips the NOT NULL rule on insert.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinChoiceGroupToDisplayRecord entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long choiceGroupId = entity.getChoiceGroupId();
        if (choiceGroupId != null) {
            stmt.bindLong(2, choiceGroupId);
        }
 
        Long displayRecordId = entity.getDisplayRecordId();
        if (displayRecordId != null) {
            stmt.bindLong(3, displayRecordId);
        }
    }

    /**
     * Same binding for the platform SQLiteStatement type; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinChoiceGroupToDisplayRecord entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long choiceGroupId = entity.getChoiceGroupId();
        if (choiceGroupId != null) {
            stmt.bindLong(2, choiceGroupId);
        }
 
        Long displayRecordId = entity.getDisplayRecordId();
        if (displayRecordId != null) {
            stmt.bindLong(3, displayRecordId);
        }
    }

    /**
     * Reads the text key from the first column; a NULL there gives null.
     */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public JoinChoiceGroupToDisplayRecord readEntity(Cursor cursor, int offset) {
        JoinChoiceGroupToDisplayRecord entity = new JoinChoiceGroupToDisplayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // choiceGroupId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // displayRecordId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JoinChoiceGroupToDisplayRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChoiceGroupId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDisplayRecordId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    /**
     * The row id SQLite returns is ignored because the key is the text ID, which the entity
     * already holds, so its own id is returned unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(JoinChoiceGroupToDisplayRecord entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(JoinChoiceGroupToDisplayRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True whenever the id field is non-null; the DAO cannot supply one.
     */
    @Override
    public boolean hasKey(JoinChoiceGroupToDisplayRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

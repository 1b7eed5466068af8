/*
 * Maps JoinDisplayRecordToKeyword objects to and from rows of a three-column SQLite table through
 * greenDAO's AbstractDao. createTable and dropTable manage the schema. bindValues fills statements
 * by column position, and both readEntity forms rebuild objects from a cursor in the same column
 * order that Properties records by ordinal. The key is a text id supplied by the caller, so
 * inserting never changes it. KeywordDao joins this table on KEYWORD_ID to list the keywords of
 * one display record.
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
 * DAO for table "JOIN_DISPLAY_RECORD_TO_KEYWORD".
 */
public class JoinDisplayRecordToKeywordDao extends AbstractDao<JoinDisplayRecordToKeyword, String> {

    /**
     * This must stay equal to the quoted table name written into the CREATE and DROP statements
     * below, because they spell the name out instead of using this constant.
     */
    public static final String TABLENAME = "JOIN_DISPLAY_RECORD_TO_KEYWORD";

    /**
     * Properties of entity JoinDisplayRecordToKeyword.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with the primary-key flag makes this the identity column. The ordinals match
         * the cursor offsets used by readKey and readEntity.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property DisplayRecordUId = new Property(1, String.class, "displayRecordUId", false, "DISPLAY_RECORD_UID");
        /**
         * This is a primitive long, so the column is NOT NULL and an unset value is stored as 0.
         */
        public final static Property KeywordId = new Property(2, long.class, "keywordId", false, "KEYWORD_ID");
    }

    public JoinDisplayRecordToKeywordDao(DaoConfig config) {
        super(config);
    }
    
    public JoinDisplayRecordToKeywordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on an existing table does nothing instead of raising
        // an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_DISPLAY_RECORD_TO_KEYWORD\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"DISPLAY_RECORD_UID\" TEXT," + // 1: displayRecordUId
                "\"KEYWORD_ID\" INTEGER NOT NULL );"); // 2: keywordId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_DISPLAY_RECORD_TO_KEYWORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinDisplayRecordToKeyword entity) {
        // Clearing first makes any field skipped below go in as SQL NULL rather than keep the
        // value bound for the previous entity on the same statement.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            // Positions are 1-based and follow column order: 1 ID, 2 DISPLAY_RECORD_UID, 3
            // KEYWORD_ID. A null id is left as NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(1, id);
        }
 
        String displayRecordUId = entity.getDisplayRecordUId();
        if (displayRecordUId != null) {
            stmt.bindString(2, displayRecordUId);
        }
        // keywordId is bound unconditionally because it is a primitive and its column is NOT NULL.
        stmt.bindLong(3, entity.getKeywordId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinDisplayRecordToKeyword entity) {
        // This binds the same values as the DatabaseStatement overload but to the platform
        // SQLiteStatement. Both must change together when a column is added or reordered.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String displayRecordUId = entity.getDisplayRecordUId();
        if (displayRecordUId != null) {
            stmt.bindString(2, displayRecordUId);
        }
        stmt.bindLong(3, entity.getKeywordId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's fields begin. It is nonzero when the row
        // carries other columns before them.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public JoinDisplayRecordToKeyword readEntity(Cursor cursor, int offset) {
        // Reads the columns in constructor-argument order. KEYWORD_ID skips the null check because
        // the schema declares it NOT NULL.
        JoinDisplayRecordToKeyword entity = new JoinDisplayRecordToKeyword( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // displayRecordUId
            cursor.getLong(offset + 2) // keywordId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JoinDisplayRecordToKeyword entity, int offset) {
        // Overwrites every field of an existing object from the row, so an object can be refreshed
        // in place without a new instance.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDisplayRecordUId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setKeywordId(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final String updateKeyAfterInsert(JoinDisplayRecordToKeyword entity, long rowId) {
        // The text key is chosen by the caller, so the SQLite rowId is ignored and the entity
        // keeps its own id.
        return entity.getId();
    }
    
    @Override
    public String getKey(JoinDisplayRecordToKeyword entity) {
        // A null entity yields a null key here, while hasKey requires a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JoinDisplayRecordToKeyword entity) {
        // True only when the entity already carries an id. A null entity is not accepted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO write into entities of this type, for example applying
        // updateKeyAfterInsert.
        return true;
    }
    
}

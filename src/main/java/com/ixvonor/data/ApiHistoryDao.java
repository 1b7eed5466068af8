/*
 * Maps ApiHistory objects to the three-column API_HISTORY table through greenDAO's AbstractDao.
 * createTable and dropTable manage the schema, both bindValues copy the fields into statement
 * slots 1 to 3, and the readEntity pair rebuilds objects from a cursor starting at a given offset.
 * The table has no primary key, so every key hook returns null or false. The column order in
 * Properties, the CREATE statement, the bind indexes and the cursor offsets must all agree, or
 * values land in the wrong columns.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "API_HISTORY".
 */
public class ApiHistoryDao extends AbstractDao<ApiHistory, Void> {

    public static final String TABLENAME = "API_HISTORY";

    /**
     * Properties of entity ApiHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Response = new Property(0, String.class, "response", false, "RESPONSE");
        public final static Property Endpoint = new Property(1, String.class, "endpoint", false, "ENDPOINT");
        public final static Property Date = new Property(2, Date.class, "date", false, "DATE");
    }

    public ApiHistoryDao(DaoConfig config) {
        super(config);
    }
    
    public ApiHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS "API_HISTORY", so
        // running setup again does not fail on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"API_HISTORY\" (" + //
                "\"RESPONSE\" TEXT," + // 0: response
                "\"ENDPOINT\" TEXT," + // 1: endpoint
                "\"DATE\" INTEGER);"); // 2: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"API_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ApiHistory entity) {
        // The statement is reused, and a null field skips its bind, so clearing first keeps the
        // previous entity's value from staying in that slot; unbound slots go in as NULL.
        stmt.clearBindings();
 
        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(1, response);
        }
 
        String endpoint = entity.getEndpoint();
        if (endpoint != null) {
            stmt.bindString(2, endpoint);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            // A Date of 1000 ms binds 1000, and readEntity turns it back with new Date(long).
            stmt.bindLong(3, date.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ApiHistory entity) {
        stmt.clearBindings();
 
        String response = entity.getResponse();
        if (response != null) {
            stmt.bindString(1, response);
        }
 
        String endpoint = entity.getEndpoint();
        if (endpoint != null) {
            stmt.bindString(2, endpoint);
        }
 
        Date date = entity.getDate();
        if (date != null) {
            stmt.bindLong(3, date.getTime());
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // API_HISTORY has no key column and the key type is Void, so null is the only possible
        // result.
        return null;
    }    

    @Override
    public ApiHistory readEntity(Cursor cursor, int offset) {
        // Cursor indexes offset+0 to offset+2 follow the table's column order; a SQL NULL yields a
        // null field rather than a value from the cursor getter.
        ApiHistory entity = new ApiHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // response
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // endpoint
            cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ApiHistory entity, int offset) {
        entity.setResponse(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setEndpoint(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(ApiHistory entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    @Override
    public Void getKey(ApiHistory entity) {
        return null;
    }

    @Override
    public boolean hasKey(ApiHistory entity) {
        // TODO
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

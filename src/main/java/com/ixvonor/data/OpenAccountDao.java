/*
 * Maps OpenAccount objects to the OPEN_ACCOUNT table through greenDAO's AbstractDao, which calls
 * the bind and read methods here when it inserts, updates and loads rows. The column order in
 * Properties, the CREATE TABLE statement, the bind indexes (ordinal plus one) and the cursor reads
 * (offset plus ordinal) must stay aligned. The key is the SQLite row id, written back into
 * accountId after each insert.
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
 * DAO for table "OPEN_ACCOUNT".
 */
public class OpenAccountDao extends AbstractDao<OpenAccount, Long> {

    public static final String TABLENAME = "OPEN_ACCOUNT";

    /**
     * Properties of entity OpenAccount.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * "_id" is INTEGER PRIMARY KEY, so SQLite uses it as the row id and assigns one when
         * accountId is null on insert.
         */
        public final static Property AccountId = new Property(0, Long.class, "accountId", true, "_id");
        public final static Property AccountNumber = new Property(1, String.class, "accountNumber", false, "ACCOUNT_NUMBER");
        public final static Property FullAccountTotal = new Property(2, double.class, "fullAccountTotal", false, "FULL_ACCOUNT_TOTAL");
        public final static Property TableNumber = new Property(3, String.class, "tableNumber", false, "TABLE_NUMBER");
    }

    public OpenAccountDao(DaoConfig config) {
        super(config);
    }
    
    public OpenAccountDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement begins CREATE TABLE IF NOT EXISTS, so an existing
        // table is left alone instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OPEN_ACCOUNT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: accountId
                "\"ACCOUNT_NUMBER\" TEXT," + // 1: accountNumber
                "\"FULL_ACCOUNT_TOTAL\" REAL NOT NULL ," + // 2: fullAccountTotal
                "\"TABLE_NUMBER\" TEXT);"); // 3: tableNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OPEN_ACCOUNT\"";
        db.execSQL(sql);
    }

    /**
     * Binds one account to parameters 1 to 4 in column order. Bindings are cleared first because
     * statements are reused, so a null account or table number leaves its parameter NULL rather
     * than the previous row's value.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, OpenAccount entity) {
        stmt.clearBindings();
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(1, accountId);
        }
 
        String accountNumber = entity.getAccountNumber();
        if (accountNumber != null) {
            stmt.bindString(2, accountNumber);
        }
        // Primitive in a NOT NULL column, so it is always bound; 0.0 is stored for a total that
        // was never set.
        stmt.bindDouble(3, entity.getFullAccountTotal());
 
        String tableNumber = entity.getTableNumber();
        if (tableNumber != null) {
            stmt.bindString(4, tableNumber);
        }
    }

    /**
     * Mirror of the DatabaseStatement overload for Android's SQLiteStatement; both must change
     * together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, OpenAccount entity) {
        stmt.clearBindings();
 
        Long accountId = entity.getAccountId();
        if (accountId != null) {
            stmt.bindLong(1, accountId);
        }
 
        String accountNumber = entity.getAccountNumber();
        if (accountNumber != null) {
            stmt.bindString(2, accountNumber);
        }
        stmt.bindDouble(3, entity.getFullAccountTotal());
 
        String tableNumber = entity.getTableNumber();
        if (tableNumber != null) {
            stmt.bindString(4, tableNumber);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /**
     * Reads the four columns starting at offset; with offset 0 the total comes from column 2 and
     * the table number from column 3.
     */
    @Override
    public OpenAccount readEntity(Cursor cursor, int offset) {
        OpenAccount entity = new OpenAccount( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // accountId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // accountNumber
            cursor.getDouble(offset + 2), // fullAccountTotal
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // tableNumber
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OpenAccount entity, int offset) {
        entity.setAccountId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAccountNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFullAccountTotal(cursor.getDouble(offset + 2));
        entity.setTableNumber(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /**
     * Stores the assigned row id in accountId so the object can later be updated or deleted by
     * key.
     */
    @Override
    protected final Long updateKeyAfterInsert(OpenAccount entity, long rowId) {
        entity.setAccountId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OpenAccount entity) {
        if(entity != null) {
            return entity.getAccountId();
        } else {
            return null;
        }
    }

    /**
     * Expects a non-null entity; a null accountId means the account has not been inserted.
     */
    @Override
    public boolean hasKey(OpenAccount entity) {
        return entity.getAccountId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps BillBasketItem entities to the four-column BILL_BASKET_ITEM table through the greenDAO base
 * DAO. bindValues writes accountId, tableNumber, accountTotal and outstandingBalanceToPay as
 * parameters 1 to 4, and readEntity decodes them from offsets 0 to 3. The Properties ordinals,
 * createTable and both methods therefore share one column order. The key is the entity's own
 * accountId, which is always bound, rather than a value assigned by the database.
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
 * DAO for table "BILL_BASKET_ITEM".
*/
public class BillBasketItemDao extends AbstractDao<BillBasketItem, Long> {

    public static final String TABLENAME = "BILL_BASKET_ITEM";

    /**
     * Properties of entity BillBasketItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * accountId is also the primary key _id. As a primitive long it is never null, so readKey
         * and bindValues use it without null checks.
         */
        public final static Property AccountId = new Property(0, long.class, "accountId", true, "_id");
        public final static Property TableNumber = new Property(1, int.class, "tableNumber", false, "TABLE_NUMBER");
        /**
         * The money amounts are doubles, stored as SQLite REAL.
         */
        public final static Property AccountTotal = new Property(2, double.class, "accountTotal", false, "ACCOUNT_TOTAL");
        public final static Property OutstandingBalanceToPay = new Property(3, double.class, "outstandingBalanceToPay", false, "OUTSTANDING_BALANCE_TO_PAY");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity passes it on as it is.
     */
    private DaoSession daoSession;


    public BillBasketItemDao(DaoConfig config) {
        super(config);
    }
    
    public BillBasketItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"BILL_BASKET_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: accountId
                "\"TABLE_NUMBER\" INTEGER NOT NULL ," + // 1: tableNumber
                "\"ACCOUNT_TOTAL\" REAL NOT NULL ," + // 2: accountTotal
                "\"OUTSTANDING_BALANCE_TO_PAY\" REAL NOT NULL );"); // 3: outstandingBalanceToPay
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BILL_BASKET_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BillBasketItem entity) {
        stmt.clearBindings();
        // accountId is bound unconditionally, so each insert stores the caller's id, and a plain
        // insert of an accountId already present violates the primary key.
        stmt.bindLong(1, entity.getAccountId());
        stmt.bindLong(2, entity.getTableNumber());
        stmt.bindDouble(3, entity.getAccountTotal());
        stmt.bindDouble(4, entity.getOutstandingBalanceToPay());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BillBasketItem entity) {
        // Mirrors the DatabaseStatement overload; the two must be kept in step.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getAccountId());
        stmt.bindLong(2, entity.getTableNumber());
        stmt.bindDouble(3, entity.getAccountTotal());
        stmt.bindDouble(4, entity.getOutstandingBalanceToPay());
    }

    @Override
    protected final void attachEntity(BillBasketItem entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BillBasketItem readEntity(Cursor cursor, int offset) {
        BillBasketItem entity = new BillBasketItem( //
            cursor.getLong(offset + 0), // accountId
            cursor.getInt(offset + 1), // tableNumber
            cursor.getDouble(offset + 2), // accountTotal
            cursor.getDouble(offset + 3) // outstandingBalanceToPay
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BillBasketItem entity, int offset) {
        entity.setAccountId(cursor.getLong(offset + 0));
        entity.setTableNumber(cursor.getInt(offset + 1));
        entity.setAccountTotal(cursor.getDouble(offset + 2));
        entity.setOutstandingBalanceToPay(cursor.getDouble(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BillBasketItem entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the rowid equals the bound accountId, so this writes
        // back the id that was just inserted.
        entity.setAccountId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BillBasketItem entity) {
        if(entity != null) {
            return entity.getAccountId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BillBasketItem entity) {
        // Throws for every entity, so any base-class path that asks whether an entity has a key
        // fails with UnsupportedOperationException. Use getKey to read the key instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

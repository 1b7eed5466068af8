/*
 * Maps DaoVoucher objects to the ten-column DAO_VOUCHER table, where each row names a basket in
 * the NOT NULL BASKET_ID column. The AbstractDao hooks bind and read the columns by ordinal and
 * give the session to each attached voucher. Two lookups are built on top of this.
 * _queryBasket_Vouchers lists one basket's vouchers with a lazily built, per-thread parameterised
 * query. The deep methods join BASKET so that each voucher comes back with its basket already set.
 * Both the basket query and the deep SQL are cached in fields after first use.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.internal.SqlUtils;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "DAO_VOUCHER".
 */
public class DaoVoucherDao extends AbstractDao<DaoVoucher, Long> {

    public static final String TABLENAME = "DAO_VOUCHER";

    /**
     * Properties of entity DaoVoucher.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound at statement parameter n + 1; Amount,
         * ordinal 9, is bound at 10.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VoucherCode = new Property(1, String.class, "voucherCode", false, "VOUCHER_CODE");
        /**
         * A primitive long with a NOT NULL column; this is both the filter of the basket lookup
         * and the join key of the deep query.
         */
        public final static Property BasketId = new Property(2, long.class, "basketId", false, "BASKET_ID");
        public final static Property Type = new Property(3, String.class, "type", false, "TYPE");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property Description = new Property(5, String.class, "description", false, "DESCRIPTION");
        public final static Property ImageUrl = new Property(6, String.class, "imageUrl", false, "IMAGE_URL");
        public final static Property VoucherQuantity = new Property(7, int.class, "voucherQuantity", false, "VOUCHER_QUANTITY");
        public final static Property ItemQuantity = new Property(8, int.class, "itemQuantity", false, "ITEM_QUANTITY");
        /**
         * Boxed Double, so a voucher can have no amount (NULL) as distinct from 0.0.
         */
        public final static Property Amount = new Property(9, Double.class, "amount", false, "AMOUNT");
    }

    /**
     * Used by attachEntity and by the deep methods to reach the basket DAO; it is set only by the
     * two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Built on the first call to _queryBasket_Vouchers and reused; guarded by this DAO's monitor.
     */
    private Query<DaoVoucher> basket_VouchersQuery;

    public DaoVoucherDao(DaoConfig config) {
        super(config);
    }
    
    public DaoVoucherDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // VOUCHER_QUANTITY and ITEM_QUANTITY are NOT NULL like BASKET_ID because their fields are
        // primitives; AMOUNT is a nullable REAL.
        db.execSQL("CREATE TABLE " + constraint + "\"DAO_VOUCHER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VOUCHER_CODE\" TEXT," + // 1: voucherCode
                "\"BASKET_ID\" INTEGER NOT NULL ," + // 2: basketId
                "\"TYPE\" TEXT," + // 3: type
                "\"NAME\" TEXT," + // 4: name
                "\"DESCRIPTION\" TEXT," + // 5: description
                "\"IMAGE_URL\" TEXT," + // 6: imageUrl
                "\"VOUCHER_QUANTITY\" INTEGER NOT NULL ," + // 7: voucherQuantity
                "\"ITEM_QUANTITY\" INTEGER NOT NULL ," + // 8: itemQuantity
                "\"AMOUNT\" REAL);"); // 9: amount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAO_VOUCHER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaoVoucher entity) {
        // Cleared because the statement is reused; otherwise a null field that is skipped would
        // keep the previous voucher's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns the row id on insert.
            stmt.bindLong(1, id);
        }
 
        String voucherCode = entity.getVoucherCode();
        if (voucherCode != null) {
            stmt.bindString(2, voucherCode);
        }
        // Always bound, so a voucher whose basket id was never set is stored with 0.
        stmt.bindLong(3, entity.getBasketId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
        // Both quantities are primitives and are always bound, 0 included.
        stmt.bindLong(8, entity.getVoucherQuantity());
        stmt.bindLong(9, entity.getItemQuantity());
 
        Double amount = entity.getAmount();
        if (amount != null) {
            // A null amount leaves AMOUNT as NULL rather than 0.0, and readEntity maps it back to
            // null.
            stmt.bindDouble(10, amount);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement type; both
     * must bind the same ten parameters.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DaoVoucher entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String voucherCode = entity.getVoucherCode();
        if (voucherCode != null) {
            stmt.bindString(2, voucherCode);
        }
        stmt.bindLong(3, entity.getBasketId());
 
        String type = entity.getType();
        if (type != null) {
            stmt.bindString(4, type);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(6, description);
        }
 
        String imageUrl = entity.getImageUrl();
        if (imageUrl != null) {
            stmt.bindString(7, imageUrl);
        }
        stmt.bindLong(8, entity.getVoucherQuantity());
        stmt.bindLong(9, entity.getItemQuantity());
 
        Double amount = entity.getAmount();
        if (amount != null) {
            stmt.bindDouble(10, amount);
        }
    }

    @Override
    protected final void attachEntity(DaoVoucher entity) {
        super.attachEntity(entity);
        // After base registration the voucher gets the session, so it can use it later.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DaoVoucher readEntity(Cursor cursor, int offset) {
        // Arguments follow the DaoVoucher constructor order. The three NOT NULL columns are read
        // without isNull, and AMOUNT uses getDouble only when the column is not NULL.
        DaoVoucher entity = new DaoVoucher( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // voucherCode
            cursor.getLong(offset + 2), // basketId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // type
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // description
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageUrl
            cursor.getInt(offset + 7), // voucherQuantity
            cursor.getInt(offset + 8), // itemQuantity
            cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9) // amount
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DaoVoucher entity, int offset) {
        // Overwrites every field of an existing voucher, nulls included, so a refresh leaves no
        // stale value behind.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVoucherCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBasketId(cursor.getLong(offset + 2));
        entity.setType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDescription(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImageUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setVoucherQuantity(cursor.getInt(offset + 7));
        entity.setItemQuantity(cursor.getInt(offset + 8));
        entity.setAmount(cursor.isNull(offset + 9) ? null : cursor.getDouble(offset + 9));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DaoVoucher entity, long rowId) {
        // The new row id becomes the voucher's id and is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DaoVoucher entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DaoVoucher entity) {
        // True once the voucher has an id, whether set by hand or after insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "vouchers" to-many relationship of Basket. */
    public List<DaoVoucher> _queryBasket_Vouchers(long basketId) {
        // Synchronized so that only one thread creates and stores the shared query; once it
        // exists, the lock is held only for the null check.
        synchronized (this) {
            if (basket_VouchersQuery == null) {
                QueryBuilder<DaoVoucher> queryBuilder = queryBuilder();
                // eq(null) reserves parameter slot 0 for BASKET_ID; the real basket id is set on
                // each call.
                queryBuilder.where(Properties.BasketId.eq(null));
                basket_VouchersQuery = queryBuilder.build();
            }
        }
        // A per-thread instance, so setting parameter 0 here cannot change the value another
        // thread is running with.
        Query<DaoVoucher> query = basket_VouchersQuery.forCurrentThread();
        query.setParameter(0, basketId);
        // Every voucher whose BASKET_ID equals basketId, or an empty list; for basket 5, parameter
        // 0 is set to 5.
        return query.list();
    }

    /**
     * Cached SQL prefix for deep loads, built on the first getSelectDeep call.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Voucher columns get alias T and basket columns T0; the ten voucher columns come
            // first, so the basket's begin at index 10.
            SqlUtils.appendColumns(builder, "T0", daoSession.getBasketDao().getAllColumns());
            builder.append(" FROM DAO_VOUCHER T");
            // Joined on BASKET_ID against the basket's _id; a LEFT JOIN keeps vouchers whose
            // basket row is absent, with their T0 columns NULL.
            builder.append(" LEFT JOIN BASKET T0 ON T.\"BASKET_ID\"=T0.\"_id\"");
            // The trailing space lets a WHERE clause be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DaoVoucher loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the voucher from index 0; lock is passed on to loadCurrent, which uses it for the
        // identity scope.
        DaoVoucher entity = loadCurrent(cursor, 0, lock);
        // 10 for this table, the index where the joined basket's columns start.
        int offset = getAllColumns().length;

        // Reads the basket from index 10 onward; the result may be null, and then the voucher's
        // basket is left untouched.
        Basket basket = loadCurrentOther(daoSession.getBasketDao(), cursor, offset);
         if(basket != null) {
            entity.setBasket(basket);
        }

        return entity;    
    }

    public DaoVoucher loadDeep(Long key) {
        // The WHERE clause binds a single value, so the table must have a single-column primary
        // key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the key condition on T's primary key column; the key is passed as its string
        // form, so 42 becomes "42".
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws, because a key lookup must match at
            // most once.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because no outer identity-scope lock is held for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally, so the cursor is released on every path, including the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DaoVoucher objects. */
    public List<DaoVoucher> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the row count; an empty cursor skips the loop and returns an empty
        // list.
        int count = cursor.getCount();
        List<DaoVoucher> list = new ArrayList<DaoVoucher>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the batch and sized for count entries, so each
            // row below is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocked in finally so that a failing row cannot leave the scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<DaoVoucher> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor after reading, whether or not reading succeeds.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DaoVoucher> queryDeep(String where, String... selectionArg) {
        // where is appended after the prefix's trailing space and needs its own keyword, for
        // example "WHERE T.BASKET_ID=?" with selectionArg {"5"}; columns need the T or T0 alias.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

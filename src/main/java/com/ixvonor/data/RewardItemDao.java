/*
 * Maps RewardItem entities to and from REWARD_ITEM for greenDAO's AbstractDao. Every column except
 * the key is nullable, and the boxed fields round-trip null through isNull checks. When the DAO is
 * built with a session, attachEntity hands that session to each entity so its active methods work.
 * It also resolves a Basket's rewards through a query built once, then copied per thread with the
 * basket id set as its one parameter.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "REWARD_ITEM".
 */
public class RewardItemDao extends AbstractDao<RewardItem, Long> {

    public static final String TABLENAME = "REWARD_ITEM";

    /**
     * Properties of entity RewardItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property AztecId = new Property(1, String.class, "aztecId", false, "AZTEC_ID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property ItemPrice = new Property(3, Double.class, "itemPrice", false, "ITEM_PRICE");
        public final static Property ItemDiscountPercent = new Property(4, Double.class, "itemDiscountPercent", false, "ITEM_DISCOUNT_PERCENT");
        public final static Property BasketId = new Property(5, Long.class, "basketId", false, "BASKET_ID");
    }

    /**
     * Session passed to attached entities; null when the one-argument constructor is used, which
     * leaves those entities detached.
     */
    private DaoSession daoSession;

    /**
     * Built on first use and shared; each call copies it for the calling thread and sets the
     * basket id on the copy.
     */
    private Query<RewardItem> basket_RewardsQuery;

    public RewardItemDao(DaoConfig config) {
        super(config);
    }
    
    public RewardItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Price and discount are REAL columns, and every column but _id accepts NULL, matching the
        // boxed fields of RewardItem.
        db.execSQL("CREATE TABLE " + constraint + "\"REWARD_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"AZTEC_ID\" TEXT," + // 1: aztecId
                "\"NAME\" TEXT," + // 2: name
                "\"ITEM_PRICE\" REAL," + // 3: itemPrice
                "\"ITEM_DISCOUNT_PERCENT\" REAL," + // 4: itemDiscountPercent
                "\"BASKET_ID\" INTEGER);"); // 5: basketId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"REWARD_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RewardItem entity) {
        // Clearing first means any field skipped below reaches SQLite as NULL, not a value from
        // the previous entity; a NULL _id lets SQLite choose the row id on insert.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String aztecId = entity.getAztecId();
        if (aztecId != null) {
            stmt.bindString(2, aztecId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Double itemPrice = entity.getItemPrice();
        if (itemPrice != null) {
            stmt.bindDouble(4, itemPrice);
        }
 
        Double itemDiscountPercent = entity.getItemDiscountPercent();
        if (itemDiscountPercent != null) {
            stmt.bindDouble(5, itemDiscountPercent);
        }
 
        // A null basketId leaves the column NULL, so the reward is not linked to any basket.
        Long basketId = entity.getBasketId();
        if (basketId != null) {
            stmt.bindLong(6, basketId);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both must bind
     * positions 1 to 6 in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RewardItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String aztecId = entity.getAztecId();
        if (aztecId != null) {
            stmt.bindString(2, aztecId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        Double itemPrice = entity.getItemPrice();
        if (itemPrice != null) {
            stmt.bindDouble(4, itemPrice);
        }
 
        Double itemDiscountPercent = entity.getItemDiscountPercent();
        if (itemDiscountPercent != null) {
            stmt.bindDouble(5, itemDiscountPercent);
        }
 
        Long basketId = entity.getBasketId();
        if (basketId != null) {
            stmt.bindLong(6, basketId);
        }
    }

    @Override
    protected final void attachEntity(RewardItem entity) {
        super.attachEntity(entity);
        // Runs after the base class registers the entity, giving it the session that its delete,
        // update and refresh need, since they throw DaoException while myDao is null.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RewardItem readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull before reading, so a missing price or discount comes
        // back as null rather than 0.0, which keeps getValueText's null checks meaningful.
        RewardItem entity = new RewardItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // aztecId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3), // itemPrice
            cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4), // itemDiscountPercent
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // basketId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RewardItem entity, int offset) {
        // Refills an existing instance in place with the same mapping as the constructor form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAztecId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setItemPrice(cursor.isNull(offset + 3) ? null : cursor.getDouble(offset + 3));
        entity.setItemDiscountPercent(cursor.isNull(offset + 4) ? null : cursor.getDouble(offset + 4));
        entity.setBasketId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RewardItem entity, long rowId) {
        // Stores the row id SQLite assigned, so an item inserted with a null id now holds its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RewardItem entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RewardItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "rewards" to-many relationship of Basket. */
    public List<RewardItem> _queryBasket_Rewards(Long basketId) {
        // Locks the DAO only while the shared query is built, so concurrent first calls still
        // build it only once.
        synchronized (this) {
            if (basket_RewardsQuery == null) {
                QueryBuilder<RewardItem> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, replaced on every call by the basket
                // id.
                queryBuilder.where(Properties.BasketId.eq(null));
                basket_RewardsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to this thread, so setting its parameter does not
        // affect calls on other threads.
        Query<RewardItem> query = basket_RewardsQuery.forCurrentThread();
        query.setParameter(0, basketId);
        // The query has no ORDER BY, so rewards come back in whatever order SQLite returns the
        // matching rows.
        return query.list();
    }

}

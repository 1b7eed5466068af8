/*
 * Maps AztecPortion objects to the AZTEC_PORTION table, keyed by a caller-supplied text id instead
 * of a generated one. bindValues writes the six columns in the order fixed by Properties, binding
 * nulls by leaving slots unbound after clearBindings. The readEntity methods read the same order
 * back from a cursor offset. attachEntity gives each loaded portion the session, and that session
 * is what lets the portion's lazy relations and its delete, update and refresh calls work. The
 * cached query behind _queryAztecProduct_AztecPortionList matches the PRODUCT_UID column against a
 * product's id, and AztecProduct.getAztecPortionList uses it to fill its portion list.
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
 * DAO for table "AZTEC_PORTION".
 */
public class AztecPortionDao extends AbstractDao<AztecPortion, String> {

    public static final String TABLENAME = "AZTEC_PORTION";

    /**
     * Properties of entity AztecPortion.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The text ID is the primary key; it never comes from the database, so it must be set
         * before insert.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PortionId = new Property(2, int.class, "portionId", false, "PORTION_ID");
        public final static Property ProductUId = new Property(3, String.class, "productUId", false, "PRODUCT_UID");
        public final static Property Price = new Property(4, Float.class, "price", false, "PRICE");
        public final static Property SupplementPrice = new Property(5, Float.class, "supplementPrice", false, "SUPPLEMENT_PRICE");
    }

    /**
     * Held only so attachEntity can hand it to each portion; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then reused with a fresh parameter for each product.
     */
    private Query<AztecPortion> aztecProduct_AztecPortionListQuery;

    public AztecPortionDao(DaoConfig config) {
        super(config);
    }
    
    public AztecPortionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT NOT NULL, so a portion inserted with a null id, which bindValues leaves
        // unbound, is rejected by SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"AZTEC_PORTION\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"PORTION_ID\" INTEGER NOT NULL ," + // 2: portionId
                "\"PRODUCT_UID\" TEXT," + // 3: productUId
                "\"PRICE\" REAL," + // 4: price
                "\"SUPPLEMENT_PRICE\" REAL);"); // 5: supplementPrice
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AZTEC_PORTION\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AztecPortion entity) {
        // Needed because the nullable fields are skipped when null, and any value left from a
        // previous binding would otherwise be written.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // portionId is a primitive int, so it is always bound; 0 is stored for a portion that was
        // never given one.
        stmt.bindLong(3, entity.getPortionId());
 
        String productUId = entity.getProductUId();
        if (productUId != null) {
            stmt.bindString(4, productUId);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            // The Float is widened to double for binding; reading it back with getFloat narrows it
            // again.
            stmt.bindDouble(5, price);
        }
 
        Float supplementPrice = entity.getSupplementPrice();
        if (supplementPrice != null) {
            stmt.bindDouble(6, supplementPrice);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AztecPortion entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getPortionId());
 
        String productUId = entity.getProductUId();
        if (productUId != null) {
            stmt.bindString(4, productUId);
        }
 
        Float price = entity.getPrice();
        if (price != null) {
            stmt.bindDouble(5, price);
        }
 
        Float supplementPrice = entity.getSupplementPrice();
        if (supplementPrice != null) {
            stmt.bindDouble(6, supplementPrice);
        }
    }

    @Override
    protected final void attachEntity(AztecPortion entity) {
        super.attachEntity(entity);
        // Runs after the base class registers the entity, so every portion the DAO returns carries
        // the session its relation and active-entity calls need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AztecPortion readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first; PORTION_ID is read directly because the
        // schema marks it NOT NULL.
        AztecPortion entity = new AztecPortion( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // portionId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // productUId
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // price
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5) // supplementPrice
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AztecPortion entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPortionId(cursor.getInt(offset + 2));
        entity.setProductUId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPrice(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setSupplementPrice(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(AztecPortion entity, long rowId) {
        // The rowId is ignored: the key is the text id the caller set, so the entity is left
        // unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(AztecPortion entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AztecPortion entity) {
        // A portion with no id cannot be keyed, so it counts as not persisted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "aztecPortionList" to-many relationship of AztecProduct. */
    public List<AztecPortion> _queryAztecProduct_AztecPortionList(String productUId) {
        // Locking the DAO stops two threads from each building and storing the shared query at
        // once.
        synchronized (this) {
            if (aztecProduct_AztecPortionListQuery == null) {
                QueryBuilder<AztecPortion> queryBuilder = queryBuilder();
                // The null is only a placeholder for parameter 0; each call replaces it with the
                // product id before running.
                queryBuilder.where(Properties.ProductUId.eq(null));
                aztecProduct_AztecPortionListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter does not
        // disturb a query running on another thread.
        Query<AztecPortion> query = aztecProduct_AztecPortionListQuery.forCurrentThread();
        query.setParameter(0, productUId);
        // Returns every portion whose PRODUCT_UID equals the given id, or an empty list when none
        // match.
        return query.list();
    }

}

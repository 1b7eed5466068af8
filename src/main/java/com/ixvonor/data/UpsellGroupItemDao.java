/*
 * Maps UpsellGroupItem objects to a six-column SQLite table through greenDAO's AbstractDao, keyed
 * by a caller-supplied text ID. The static schema methods create or drop the table; the bindValues
 * overloads write the fields into parameters 1 to 6 in property order; readEntity and readKey read
 * the same columns back from a cursor at offset+0 to offset+5. Property indexes, bind parameter
 * numbers minus one, cursor offsets and CREATE TABLE column order must stay aligned, so adding or
 * reordering a column means changing all four together.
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
 * DAO for table "UPSELL_GROUP_ITEM".
 */
public class UpsellGroupItemDao extends AbstractDao<UpsellGroupItem, String> {

    public static final String TABLENAME = "UPSELL_GROUP_ITEM";

    /**
     * Properties of entity UpsellGroupItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property UpsellGroupUid = new Property(1, String.class, "upsellGroupUid", false, "UPSELL_GROUP_UID");
        public final static Property ProductId = new Property(2, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property DisplayRecordUId = new Property(3, String.class, "displayRecordUId", false, "DISPLAY_RECORD_UID");
        public final static Property PortionId = new Property(4, String.class, "portionId", false, "PORTION_ID");
        /**
         * Declared as int.class with a NOT NULL column, unlike the nullable String and Long
         * properties above.
         */
        public final static Property SortOrder = new Property(5, int.class, "sortOrder", false, "SORT_ORDER");
    }

    public UpsellGroupItemDao(DaoConfig config) {
        super(config);
    }
    
    public UpsellGroupItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only ID and SORT_ORDER are NOT NULL; the other four columns accept NULL, matching the
        // nullable fields.
        db.execSQL("CREATE TABLE " + constraint + "\"UPSELL_GROUP_ITEM\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"UPSELL_GROUP_UID\" TEXT," + // 1: upsellGroupUid
                "\"PRODUCT_ID\" INTEGER," + // 2: productId
                "\"DISPLAY_RECORD_UID\" TEXT," + // 3: displayRecordUId
                "\"PORTION_ID\" TEXT," + // 4: portionId
                "\"SORT_ORDER\" INTEGER NOT NULL );"); // 5: sortOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UPSELL_GROUP_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UpsellGroupItem entity) {
        // Clearing first is what makes each skipped null field bind as NULL; otherwise a reused
        // statement would carry the previous item's values into those parameters.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String upsellGroupUid = entity.getUpsellGroupUid();
        if (upsellGroupUid != null) {
            stmt.bindString(2, upsellGroupUid);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            // bindLong takes a primitive long, so the null check above is needed because unboxing
            // a null productId would throw.
            stmt.bindLong(3, productId);
        }
 
        String displayRecordUId = entity.getDisplayRecordUId();
        if (displayRecordUId != null) {
            stmt.bindString(4, displayRecordUId);
        }
 
        String portionId = entity.getPortionId();
        if (portionId != null) {
            stmt.bindString(5, portionId);
        }
        // Always bound, even when 0, since the primitive cannot be null and the column rejects
        // NULL.
        stmt.bindLong(6, entity.getSortOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UpsellGroupItem entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        String upsellGroupUid = entity.getUpsellGroupUid();
        if (upsellGroupUid != null) {
            stmt.bindString(2, upsellGroupUid);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(3, productId);
        }
 
        String displayRecordUId = entity.getDisplayRecordUId();
        if (displayRecordUId != null) {
            stmt.bindString(4, displayRecordUId);
        }
 
        String portionId = entity.getPortionId();
        if (portionId != null) {
            stmt.bindString(5, portionId);
        }
        stmt.bindLong(6, entity.getSortOrder());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public UpsellGroupItem readEntity(Cursor cursor, int offset) {
        // Each String or Long column is checked with isNull so a NULL column becomes null rather
        // than whatever the getter returns; sortOrder skips the check because its column is NOT
        // NULL.
        UpsellGroupItem entity = new UpsellGroupItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // upsellGroupUid
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // productId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayRecordUId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // portionId
            cursor.getInt(offset + 5) // sortOrder
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UpsellGroupItem entity, int offset) {
        // Refills every field of the given instance in place, using the same offsets as the
        // constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUpsellGroupUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProductId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDisplayRecordUId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPortionId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSortOrder(cursor.getInt(offset + 5));
     }
    
    /**
     * The key is the caller's text id, so SQLite's rowId is not used; e.g. inserting an item with
     * id "a1" returns "a1" whatever rowId was assigned.
     */
    @Override
    protected final String updateKeyAfterInsert(UpsellGroupItem entity, long rowId) {
        return entity.getId();
    }
    
    @Override
    public String getKey(UpsellGroupItem entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UpsellGroupItem entity) {
        // Dereferences the entity, so a null entity throws, whereas getKey returns null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

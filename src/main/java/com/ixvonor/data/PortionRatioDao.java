/*
 * Maps PortionRatio objects to the PORTION_RATIO table for greenDAO's AbstractDao, which calls
 * these hooks on insert, update, load and query. Column order must agree across the Properties
 * ordinals, createTable, the 1-based bind positions and the cursor offsets. The key is the string
 * id supplied by the caller, not a rowid, and this DAO defines no relations or queries of its own.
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
 * DAO for table "PORTION_RATIO".
 */
public class PortionRatioDao extends AbstractDao<PortionRatio, String> {

    public static final String TABLENAME = "PORTION_RATIO";

    /**
     * Properties of entity PortionRatio.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is cursor offset n and bind position n + 1, e.g. Ratio, ordinal 3, binds at 4.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Child = new Property(1, long.class, "child", false, "CHILD");
        public final static Property Parent = new Property(2, long.class, "parent", false, "PARENT");
        public final static Property Ratio = new Property(3, int.class, "ratio", false, "RATIO");
        public final static Property ProductUid = new Property(4, String.class, "productUid", false, "PRODUCT_UID");
        public final static Property MenuId = new Property(5, Long.class, "menuId", false, "MENU_ID");
    }

    public PortionRatioDao(DaoConfig config) {
        super(config);
    }
    
    public PortionRatioDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so each ratio needs a non-null id before insert; CHILD,
        // PARENT and RATIO are NOT NULL to match their primitive fields.
        db.execSQL("CREATE TABLE " + constraint + "\"PORTION_RATIO\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CHILD\" INTEGER NOT NULL ," + // 1: child
                "\"PARENT\" INTEGER NOT NULL ," + // 2: parent
                "\"RATIO\" INTEGER NOT NULL ," + // 3: ratio
                "\"PRODUCT_UID\" TEXT," + // 4: productUid
                "\"MENU_ID\" INTEGER);"); // 5: menuId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PORTION_RATIO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PortionRatio entity) {
        // Clears earlier bindings because a null id, productUid or menuId is skipped, and its
        // position must then hold NULL rather than an older value.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getChild());
        stmt.bindLong(3, entity.getParent());
        // The int ratio is widened to long for binding.
        stmt.bindLong(4, entity.getRatio());
 
        String productUid = entity.getProductUid();
        if (productUid != null) {
            stmt.bindString(5, productUid);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(6, menuId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PortionRatio entity) {
        // Same positions and null handling as the DatabaseStatement overload; the two must change
        // together.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getChild());
        stmt.bindLong(3, entity.getParent());
        stmt.bindLong(4, entity.getRatio());
 
        String productUid = entity.getProductUid();
        if (productUid != null) {
            stmt.bindString(5, productUid);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(6, menuId);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PortionRatio readEntity(Cursor cursor, int offset) {
        // Only the nullable columns are tested with isNull; the NOT NULL columns are read directly
        // at offset plus ordinal.
        PortionRatio entity = new PortionRatio( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // child
            cursor.getLong(offset + 2), // parent
            cursor.getInt(offset + 3), // ratio
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productUid
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5) // menuId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PortionRatio entity, int offset) {
        // Refills an existing instance in place from the row, field by field.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChild(cursor.getLong(offset + 1));
        entity.setParent(cursor.getLong(offset + 2));
        entity.setRatio(cursor.getInt(offset + 3));
        entity.setProductUid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMenuId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PortionRatio entity, long rowId) {
        // rowId is ignored because the table key is the string id, which the insert already used.
        return entity.getId();
    }
    
    @Override
    public String getKey(PortionRatio entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PortionRatio entity) {
        // Requires a non-null entity, unlike getKey; true once id is set.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

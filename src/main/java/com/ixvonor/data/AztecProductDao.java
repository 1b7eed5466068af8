/*
 * Maps AztecProduct objects to the AZTEC_PRODUCT table, keyed by a caller-supplied text id.
 * Besides the standard bind and read steps, it offers "deep" loads. getSelectDeep builds one
 * SELECT that left-joins AZTEC_DIVISION, and loadCurrentDeep splits each joined row into a product
 * and its division at the column offset where the product's columns end. That division is handed
 * to setAztecDivision, so later getAztecDivision calls need no further query. loadDeep,
 * loadAllDeepFromCursor and queryDeep all funnel into loadCurrentDeep. load(long) looks a product
 * up by its PRODUCT_ID column, not by the primary key.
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

/**
 * DAO for table "AZTEC_PRODUCT".
 */
public class AztecProductDao extends AbstractDao<AztecProduct, String> {

    public static final String TABLENAME = "AZTEC_PRODUCT";

    /**
     * Properties of entity AztecProduct.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ProductId = new Property(1, Long.class, "productId", false, "PRODUCT_ID");
        public final static Property EposName = new Property(2, String.class, "eposName", false, "EPOS_NAME");
        /**
         * DIVISION holds the AztecDivision "_id" this product points to; the deep join matches on
         * it.
         */
        public final static Property Division = new Property(3, long.class, "division", false, "DIVISION");
        public final static Property DefaultCourseId = new Property(4, long.class, "defaultCourseId", false, "DEFAULT_COURSE_ID");
        public final static Property ShowCourseDialog = new Property(5, boolean.class, "showCourseDialog", false, "SHOW_COURSE_DIALOG");
        public final static Property IsOutOfStock = new Property(6, boolean.class, "isOutOfStock", false, "IS_OUT_OF_STOCK");
        public final static Property MinAge = new Property(7, Integer.class, "minAge", false, "MIN_AGE");
    }

    /**
     * Required by attachEntity and by the deep-load methods, which reach the division DAO through
     * it; it stays null with the one-argument constructor.
     */
    private DaoSession daoSession;

    public AztecProductDao(DaoConfig config) {
        super(config);
    }
    
    public AztecProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PRODUCT_ID and MIN_AGE may be NULL; DIVISION, DEFAULT_COURSE_ID and both flags are NOT
        // NULL because their fields are primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"AZTEC_PRODUCT\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PRODUCT_ID\" INTEGER," + // 1: productId
                "\"EPOS_NAME\" TEXT," + // 2: eposName
                "\"DIVISION\" INTEGER NOT NULL ," + // 3: division
                "\"DEFAULT_COURSE_ID\" INTEGER NOT NULL ," + // 4: defaultCourseId
                "\"SHOW_COURSE_DIALOG\" INTEGER NOT NULL ," + // 5: showCourseDialog
                "\"IS_OUT_OF_STOCK\" INTEGER NOT NULL ," + // 6: isOutOfStock
                "\"MIN_AGE\" INTEGER);"); // 7: minAge
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AZTEC_PRODUCT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AztecProduct entity) {
        // Clears slots so that skipped null fields are written as NULL rather than a previous
        // row's values.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        String eposName = entity.getEposName();
        if (eposName != null) {
            stmt.bindString(3, eposName);
        }
        // Primitive longs are always bound, so a product with no set division is stored with
        // division 0.
        stmt.bindLong(4, entity.getDivision());
        stmt.bindLong(5, entity.getDefaultCourseId());
        // Flags are stored as 1 or 0; reading back treats any nonzero value as true.
        stmt.bindLong(6, entity.getShowCourseDialog() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsOutOfStock() ? 1L: 0L);
 
        Integer minAge = entity.getMinAge();
        if (minAge != null) {
            // The Integer unboxes to a long for binding; a null age leaves slot 8 unbound, so NULL
            // is stored.
            stmt.bindLong(8, minAge);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AztecProduct entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
 
        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }
 
        String eposName = entity.getEposName();
        if (eposName != null) {
            stmt.bindString(3, eposName);
        }
        stmt.bindLong(4, entity.getDivision());
        stmt.bindLong(5, entity.getDefaultCourseId());
        stmt.bindLong(6, entity.getShowCourseDialog() ? 1L: 0L);
        stmt.bindLong(7, entity.getIsOutOfStock() ? 1L: 0L);
 
        Integer minAge = entity.getMinAge();
        if (minAge != null) {
            stmt.bindLong(8, minAge);
        }
    }

    @Override
    protected final void attachEntity(AztecProduct entity) {
        super.attachEntity(entity);
        // Gives every product this DAO returns its session, which the lazy relations and
        // active-entity calls need.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AztecProduct readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its Properties ordinal; this offset is what lets
        // loadCurrentDeep read a product from the start of a joined row.
        AztecProduct entity = new AztecProduct( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // productId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // eposName
            cursor.getLong(offset + 3), // division
            cursor.getLong(offset + 4), // defaultCourseId
            cursor.getShort(offset + 5) != 0, // showCourseDialog
            cursor.getShort(offset + 6) != 0, // isOutOfStock
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7) // minAge
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AztecProduct entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setEposName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDivision(cursor.getLong(offset + 3));
        entity.setDefaultCourseId(cursor.getLong(offset + 4));
        entity.setShowCourseDialog(cursor.getShort(offset + 5) != 0);
        entity.setIsOutOfStock(cursor.getShort(offset + 6) != 0);
        entity.setMinAge(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(AztecProduct entity, long rowId) {
        // The key is the caller's text id, so the SQLite rowId is ignored.
        return entity.getId();
    }
    
    @Override
    public String getKey(AztecProduct entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AztecProduct entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Built on first use and reused; it depends on the session, so deep loads need the
     * two-argument constructor.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Product columns come first under alias T, so they occupy positions 0 to 7 of each
            // joined row.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Division columns follow under alias T0, starting at position 8.
            SqlUtils.appendColumns(builder, "T0", daoSession.getAztecDivisionDao().getAllColumns());
            builder.append(" FROM AZTEC_PRODUCT T");
            // A LEFT JOIN keeps products whose DIVISION has no matching row; their division
            // columns come back NULL.
            builder.append(" LEFT JOIN AZTEC_DIVISION T0 ON T.\"DIVISION\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." or any clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected AztecProduct loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the product from position 0; lock tells the base class whether to lock the
        // identity scope itself.
        AztecProduct entity = loadCurrent(cursor, 0, lock);
        // The product's column count, 8, is where the division columns begin.
        int offset = getAllColumns().length;

        // Reads the division from position 8 of the same row using the division DAO.
        AztecDivision aztecDivision = loadCurrentOther(daoSession.getAztecDivisionDao(), cursor, offset);
         if(aztecDivision != null) {
            // Only a non-null division is set, because setAztecDivision throws on null; setting it
            // also marks the division as resolved for its key.
            entity.setAztecDivision(aztecDivision);
        }

        return entity;    
    }

    public AztecProduct loadDeep(Long key) {
        // Deep loading by key only works for a single-column primary key; the base class checks
        // this here.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."ID"=? so the condition applies to the product table, not the joined division.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as its string form to fill the single ? placeholder.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows gives null; more than one row means the key was not unique, which is
            // reported with the actual count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this path holds no identity-scope lock of its own.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed whether the row is read, missing or rejected.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new AztecProduct objects. */
    public List<AztecProduct> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and reserves identity-scope room once instead of growing per
        // row.
        int count = cursor.getCount();
        List<AztecProduct> list = new ArrayList<AztecProduct>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once for the whole loop, which is why each row below is read
            // with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Owns the cursor: it is closed after reading, even on failure.
     */
    protected List<AztecProduct> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<AztecProduct> queryDeep(String where, String... selectionArg) {
        // The where text is appended raw after the join, so it must be a complete clause such as
        // "WHERE T.\"EPOS_NAME\"=?" with columns qualified by T or T0.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

    /** Loads the first product with the given Aztec product id. */
    public AztecProduct load(long productId) {
        // Matches PRODUCT_ID, which the schema does not make unique; limit(1) keeps unique() from
        // failing on duplicates, and null is returned when no product matches.
        return queryBuilder().where(Properties.ProductId.eq(productId)).limit(1).unique();
    }

}

/*
 * Maps DisplayRecord objects to rows of the DISPLAY_RECORD table for greenDAO, keyed by the text
 * uid column. The bindValues pair copies the eight fields into a statement in column order, and
 * the readEntity pair copies a row back. attachEntity hands each entity the session that its lazy
 * relations and its update, delete and refresh calls need. The deep methods join AZTEC_PRODUCT on
 * PRODUCT_UID so one query fills a record and its product: getSelectDeep builds and caches the
 * SQL, loadCurrentDeep splits one joined row, and loadDeep, queryDeep and the list loaders drive
 * it.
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
 * DAO for table "DISPLAY_RECORD".
 */
public class DisplayRecordDao extends AbstractDao<DisplayRecord, String> {

    public static final String TABLENAME = "DISPLAY_RECORD";

    /**
     * Properties of entity DisplayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals are 0-based cursor indexes while statement bind indexes are 1-based, so ordinal
         * 4, productUId, is read at cursor offset 4 but bound at index 5. Only Uid carries the
         * primary-key flag.
         */
        public final static Property Uid = new Property(0, String.class, "uid", true, "UID");
        public final static Property DisplayRecordId = new Property(1, long.class, "displayRecordId", false, "DISPLAY_RECORD_ID");
        public final static Property DisplayName = new Property(2, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property DisplayDescription = new Property(3, String.class, "displayDescription", false, "DISPLAY_DESCRIPTION");
        public final static Property ProductUId = new Property(4, String.class, "productUId", false, "PRODUCT_UID");
        public final static Property Calories = new Property(5, Integer.class, "calories", false, "CALORIES");
        public final static Property ImageURL = new Property(6, String.class, "imageURL", false, "IMAGE_URL");
        public final static Property ChoiceImage = new Property(7, String.class, "choiceImage", false, "CHOICE_IMAGE");
    }

    /**
     * Stays null when the single-argument constructor is used; attachEntity and the deep queries
     * read it, so those paths need the session-taking constructor.
     */
    private DaoSession daoSession;

    public DisplayRecordDao(DaoConfig config) {
        super(config);
    }
    
    public DisplayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals and the bind and read indexes below. UID
        // is a text primary key, so SQLite does not assign it and the entity must carry one before
        // insert.
        db.execSQL("CREATE TABLE " + constraint + "\"DISPLAY_RECORD\" (" + //
                "\"UID\" TEXT PRIMARY KEY NOT NULL ," + // 0: uid
                "\"DISPLAY_RECORD_ID\" INTEGER NOT NULL ," + // 1: displayRecordId
                "\"DISPLAY_NAME\" TEXT," + // 2: displayName
                "\"DISPLAY_DESCRIPTION\" TEXT," + // 3: displayDescription
                "\"PRODUCT_UID\" TEXT," + // 4: productUId
                "\"CALORIES\" INTEGER," + // 5: calories
                "\"IMAGE_URL\" TEXT," + // 6: imageURL
                "\"CHOICE_IMAGE\" TEXT);"); // 7: choiceImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DISPLAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DisplayRecord entity) {
        // Bindings persist on a reused statement until cleared, so without this a null field would
        // keep the previous entity's value instead of being written as NULL.
        stmt.clearBindings();
 
        // A null uid leaves parameter 1 NULL, which the NOT NULL primary key rejects on insert.
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
        stmt.bindLong(2, entity.getDisplayRecordId());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
 
        String displayDescription = entity.getDisplayDescription();
        if (displayDescription != null) {
            stmt.bindString(4, displayDescription);
        }
 
        String productUId = entity.getProductUId();
        if (productUId != null) {
            stmt.bindString(5, productUId);
        }
 
        Integer calories = entity.getCalories();
        if (calories != null) {
            stmt.bindLong(6, calories);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(7, imageURL);
        }
 
        String choiceImage = entity.getChoiceImage();
        if (choiceImage != null) {
            stmt.bindString(8, choiceImage);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DisplayRecord entity) {
        // Same binding as the DatabaseStatement overload above, against Android's SQLiteStatement;
        // keep the two in step.
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
        stmt.bindLong(2, entity.getDisplayRecordId());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(3, displayName);
        }
 
        String displayDescription = entity.getDisplayDescription();
        if (displayDescription != null) {
            stmt.bindString(4, displayDescription);
        }
 
        String productUId = entity.getProductUId();
        if (productUId != null) {
            stmt.bindString(5, productUId);
        }
 
        Integer calories = entity.getCalories();
        if (calories != null) {
            stmt.bindLong(6, calories);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(7, imageURL);
        }
 
        String choiceImage = entity.getChoiceImage();
        if (choiceImage != null) {
            stmt.bindString(8, choiceImage);
        }
    }

    @Override
    protected final void attachEntity(DisplayRecord entity) {
        super.attachEntity(entity);
        // Without a session, getAztecProduct, getKeywordList, update, delete and refresh on the
        // entity throw DaoException as detached.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public DisplayRecord readEntity(Cursor cursor, int offset) {
        // Nullable columns go through isNull so a SQL NULL becomes a Java null; DISPLAY_RECORD_ID
        // is NOT NULL and read directly.
        DisplayRecord entity = new DisplayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uid
            cursor.getLong(offset + 1), // displayRecordId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // displayDescription
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // productUId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // calories
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // imageURL
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // choiceImage
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DisplayRecord entity, int offset) {
        // Overwrites every field of an existing object, so an instance already in memory can be
        // reloaded in place.
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDisplayRecordId(cursor.getLong(offset + 1));
        entity.setDisplayName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setDisplayDescription(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProductUId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCalories(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setImageURL(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setChoiceImage(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    @Override
    protected final String updateKeyAfterInsert(DisplayRecord entity, long rowId) {
        // The key is the entity's own text uid, not SQLite's row id, so rowId is ignored and the
        // uid returned unchanged.
        return entity.getUid();
    }
    
    @Override
    public String getKey(DisplayRecord entity) {
        if(entity != null) {
            return entity.getUid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DisplayRecord entity) {
        return entity.getUid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // Record columns come first and product columns after, the layout loadCurrentDeep
            // relies on; the LEFT JOIN keeps records whose PRODUCT_UID matches no product, with
            // every T0 column NULL.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAztecProductDao().getAllColumns());
            builder.append(" FROM DISPLAY_RECORD T");
            builder.append(" LEFT JOIN AZTEC_PRODUCT T0 ON T.\"PRODUCT_UID\"=T0.\"ID\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DisplayRecord loadCurrentDeep(Cursor cursor, boolean lock) {
        DisplayRecord entity = loadCurrent(cursor, 0, lock);
        // Product columns start right after the record's own, so with eight record columns the
        // offset is 8: the record fills indexes 0 to 7 and the product begins at 8.
        int offset = getAllColumns().length;

        AztecProduct aztecProduct = loadCurrentOther(daoSession.getAztecProductDao(), cursor, offset);
        // setAztecProduct also sets productUId to the product's id and marks it resolved, so a
        // later getAztecProduct returns this object without another load; a null product sets
        // productUId to null.
        entity.setAztecProduct(aztecProduct);

        return entity;    
    }

    public DisplayRecord loadDeep(Long key) {
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as its decimal text, so a key of 42 is sent as "42" and compared with
        // the text UID column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null and more than one row throws IllegalStateException with the count;
            // the finally block closes the cursor on every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DisplayRecord objects. */
    public List<DisplayRecord> loadAllDeepFromCursor(Cursor cursor) {
        // An empty cursor makes moveToFirst false, so the result is an empty list and the identity
        // scope is never touched. This method leaves the cursor open; loadDeepAllAndCloseCursor is
        // the closing variant.
        int count = cursor.getCount();
        List<DisplayRecord> list = new ArrayList<DisplayRecord>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop and sized for count rows, so
            // each row is loaded with lock false; the finally unlocks it even if a row fails.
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
    
    protected List<DisplayRecord> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DisplayRecord> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the cached SELECT, which ends in a space, so it must be
        // a clause valid there and name columns through the aliases T and T0, for example "WHERE
        // T.CALORIES > ?" with "200". Arguments are bound as strings in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

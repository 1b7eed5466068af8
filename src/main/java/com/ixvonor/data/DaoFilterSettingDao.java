/*
 * Maps DaoFilterSetting objects to the DAO_FILTER_SETTING table. Its key, filterId, is also
 * compared with the _id of DAO_FILTER_GROUP_ITEM rows to fetch each setting together with its
 * item. The usual AbstractDao hooks bind and read the three columns and give the session to each
 * attached entity. The deep path builds the joined SQL once in getSelectDeep and runs it from
 * loadDeep or queryDeep. loadCurrentDeep then splits each row: the setting's columns come first,
 * and the item's columns start right after them.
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
 * DAO for table "DAO_FILTER_SETTING".
 */
public class DaoFilterSettingDao extends AbstractDao<DaoFilterSetting, Long> {

    public static final String TABLENAME = "DAO_FILTER_SETTING";

    /**
     * Properties of entity DaoFilterSetting.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column _id holds filterId; getSelectDeep joins the item table on this same
         * value.
         */
        public final static Property FilterId = new Property(0, Long.class, "filterId", true, "_id");
        public final static Property Value = new Property(1, byte[].class, "value", false, "VALUE");
        public final static Property FilterMode = new Property(2, Long.class, "filterMode", false, "FILTER_MODE");
    }

    /**
     * Needed by attachEntity and by every deep method to reach the item DAO, so those methods
     * require this DAO to be built with the two-argument constructor.
     */
    private DaoSession daoSession;

    public DaoFilterSettingDao(DaoConfig config) {
        super(config);
    }
    
    public DaoFilterSettingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the key is typed INTEGER PRIMARY KEY; VALUE and FILTER_MODE accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DAO_FILTER_SETTING\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: filterId
                "\"VALUE\" BLOB," + // 1: value
                "\"FILTER_MODE\" INTEGER);"); // 2: filterMode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAO_FILTER_SETTING\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaoFilterSetting entity) {
        // Cleared because the statement is reused; a skipped null field would otherwise keep the
        // previous entity's value.
        stmt.clearBindings();
 
        Long filterId = entity.getFilterId();
        if (filterId != null) {
            // A null filterId leaves _id NULL, so SQLite assigns a row id on insert, which
            // updateKeyAfterInsert then stores back.
            stmt.bindLong(1, filterId);
        }
 
        byte[] value = entity.getValue();
        if (value != null) {
            stmt.bindBlob(2, value);
        }
 
        Long filterMode = entity.getFilterMode();
        if (filterMode != null) {
            stmt.bindLong(3, filterMode);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement type; keep the
     * two identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DaoFilterSetting entity) {
        stmt.clearBindings();
 
        Long filterId = entity.getFilterId();
        if (filterId != null) {
            stmt.bindLong(1, filterId);
        }
 
        byte[] value = entity.getValue();
        if (value != null) {
            stmt.bindBlob(2, value);
        }
 
        Long filterMode = entity.getFilterMode();
        if (filterMode != null) {
            stmt.bindLong(3, filterMode);
        }
    }

    @Override
    protected final void attachEntity(DaoFilterSetting entity) {
        super.attachEntity(entity);
        // After base registration the entity gets the session, which its getFilter and its delete,
        // update and refresh methods rely on.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DaoFilterSetting readEntity(Cursor cursor, int offset) {
        // Arguments follow the DaoFilterSetting constructor order; each column may be NULL and
        // then becomes Java null.
        DaoFilterSetting entity = new DaoFilterSetting( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // filterId
            cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1), // value
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // filterMode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DaoFilterSetting entity, int offset) {
        entity.setFilterId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setValue(cursor.isNull(offset + 1) ? null : cursor.getBlob(offset + 1));
        entity.setFilterMode(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DaoFilterSetting entity, long rowId) {
        // The new row id is written into filterId, the entity's key field.
        entity.setFilterId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DaoFilterSetting entity) {
        if(entity != null) {
            return entity.getFilterId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DaoFilterSetting entity) {
        return entity.getFilterId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Cached SQL prefix for deep loads, built on the first getSelectDeep call.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // T prefixes the setting's three columns and T0 the item's twelve, so a deep row has
            // 15 columns: 0 to 2 for the setting and 3 to 14 for the item.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDaoFilterGroupItemDao().getAllColumns());
            builder.append(" FROM DAO_FILTER_SETTING T");
            // A LEFT JOIN keeps settings that have no matching item; their T0 columns come back
            // NULL.
            builder.append(" LEFT JOIN DAO_FILTER_GROUP_ITEM T0 ON T.\"_id\"=T0.\"_id\"");
            // The trailing space lets a WHERE clause be appended directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DaoFilterSetting loadCurrentDeep(Cursor cursor, boolean lock) {
        // Reads the setting from index 0; lock is passed on to loadCurrent, which uses it for the
        // identity scope.
        DaoFilterSetting entity = loadCurrent(cursor, 0, lock);
        // 3 for this table, the index where the joined item's columns begin.
        int offset = getAllColumns().length;

        DaoFilterGroupItem filter = loadCurrentOther(daoSession.getDaoFilterGroupItemDao(), cursor, offset);
        // setFilter stores the joined item and also updates the entity's filterId and resolved-key
        // fields.
        entity.setFilter(filter);

        return entity;    
    }

    public DaoFilterSetting loadDeep(Long key) {
        // The WHERE clause below binds exactly one value, so the table must have a single-column
        // primary key.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends the key condition on T's primary key column; the key travels as its string form,
        // so 42 is passed as "42".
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
            // lock is true here because no outer identity-scope lock is held for this single row.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally, so the cursor is released on the null return and on the exception
            // too.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DaoFilterSetting objects. */
    public List<DaoFilterSetting> loadAllDeepFromCursor(Cursor cursor) {
        // The list is sized to the cursor's row count up front; an empty cursor returns an empty
        // list.
        int count = cursor.getCount();
        List<DaoFilterSetting> list = new ArrayList<DaoFilterSetting>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and sized for count entries,
            // which is why each row below is loaded with lock false.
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
                    // Unlocked in finally so an exception while reading a row cannot leave the
                    // scope locked.
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<DaoFilterSetting> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor after reading, whether or not reading succeeds.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DaoFilterSetting> queryDeep(String where, String... selectionArg) {
        // where is appended after the prefix's trailing space and must supply its own keyword, for
        // example "WHERE T.FILTER_MODE=?" with selectionArg {"2"}; columns need the T or T0 alias.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

/*
 * Maps DaoFilterGroupItem objects to the twelve-column DAO_FILTER_GROUP_ITEM table through
 * greenDAO's AbstractDao hooks. It also answers the to-many lookup that lists the items of one
 * filter group by FILTER_GROUP_ID. Writes go through bindValues and reads through readKey and
 * readEntity, and inserts finish in updateKeyAfterInsert; all of them are keyed by the ordinals in
 * Properties. The group lookup builds one parameterised query lazily under a lock, then gives each
 * calling thread its own copy to fill in and run.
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
 * DAO for table "DAO_FILTER_GROUP_ITEM".
 */
public class DaoFilterGroupItemDao extends AbstractDao<DaoFilterGroupItem, Long> {

    public static final String TABLENAME = "DAO_FILTER_GROUP_ITEM";

    /**
     * Properties of entity DaoFilterGroupItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is read at cursor offset + n and bound to parameter n + 1; for example
         * Defaults, ordinal 10, is read at offset + 10 and bound at parameter 11.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SortOrder = new Property(1, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property FilterMode = new Property(2, Long.class, "filterMode", false, "FILTER_MODE");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Description = new Property(4, String.class, "description", false, "DESCRIPTION");
        public final static Property Measurement = new Property(5, String.class, "measurement", false, "MEASUREMENT");
        /**
         * A primitive long with a NOT NULL column: every item row names a group, and this is the
         * column the group lookup compares against.
         */
        public final static Property FilterGroupId = new Property(6, long.class, "filterGroupId", false, "FILTER_GROUP_ID");
        public final static Property LayoutType = new Property(7, Integer.class, "layoutType", false, "LAYOUT_TYPE");
        public final static Property SetType = new Property(8, int.class, "setType", false, "SET_TYPE");
        public final static Property OptionType = new Property(9, int.class, "optionType", false, "OPTION_TYPE");
        /**
         * Stored as a BLOB and handed back as raw bytes; the DAO does not interpret them.
         */
        public final static Property Defaults = new Property(10, byte[].class, "defaults", false, "DEFAULTS");
        public final static Property Extra = new Property(11, String.class, "extra", false, "EXTRA");
    }

    /**
     * Built on the first call to _queryDaoFilterGroup_FilterGroupItemList and reused afterwards;
     * creation is guarded by this DAO's monitor.
     */
    private Query<DaoFilterGroupItem> daoFilterGroup_FilterGroupItemListQuery;

    public DaoFilterGroupItemDao(DaoConfig config) {
        super(config);
    }
    
    public DaoFilterGroupItemDao(DaoConfig config, DaoSession daoSession) {
        // The session goes only to the base class; this DAO keeps no field for it.
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four NOT NULL columns match the four primitive fields (sortOrder, filterGroupId,
        // setType, optionType); all other columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DAO_FILTER_GROUP_ITEM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 1: sortOrder
                "\"FILTER_MODE\" INTEGER," + // 2: filterMode
                "\"TITLE\" TEXT," + // 3: title
                "\"DESCRIPTION\" TEXT," + // 4: description
                "\"MEASUREMENT\" TEXT," + // 5: measurement
                "\"FILTER_GROUP_ID\" INTEGER NOT NULL ," + // 6: filterGroupId
                "\"LAYOUT_TYPE\" INTEGER," + // 7: layoutType
                "\"SET_TYPE\" INTEGER NOT NULL ," + // 8: setType
                "\"OPTION_TYPE\" INTEGER NOT NULL ," + // 9: optionType
                "\"DEFAULTS\" BLOB," + // 10: defaults
                "\"EXTRA\" TEXT);"); // 11: extra
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAO_FILTER_GROUP_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaoFilterGroupItem entity) {
        // Cleared because the statement is reused across entities; otherwise a skipped null field
        // would inherit the previous entity's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally. Nullable ones are bound only when non-null,
        // so their parameter stays NULL.
        stmt.bindLong(2, entity.getSortOrder());
 
        Long filterMode = entity.getFilterMode();
        if (filterMode != null) {
            stmt.bindLong(3, filterMode);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String measurement = entity.getMeasurement();
        if (measurement != null) {
            stmt.bindString(6, measurement);
        }
        // Always bound, so an item whose group id was never set is stored with 0.
        stmt.bindLong(7, entity.getFilterGroupId());
 
        Integer layoutType = entity.getLayoutType();
        if (layoutType != null) {
            // The Integer is widened to long for bindLong and read back with getInt.
            stmt.bindLong(8, layoutType);
        }
        stmt.bindLong(9, entity.getSetType());
        stmt.bindLong(10, entity.getOptionType());
 
        byte[] defaults = entity.getDefaults();
        if (defaults != null) {
            stmt.bindBlob(11, defaults);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(12, extra);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for the raw Android statement type; both
     * must list the same columns at the same positions.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DaoFilterGroupItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSortOrder());
 
        Long filterMode = entity.getFilterMode();
        if (filterMode != null) {
            stmt.bindLong(3, filterMode);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(5, description);
        }
 
        String measurement = entity.getMeasurement();
        if (measurement != null) {
            stmt.bindString(6, measurement);
        }
        stmt.bindLong(7, entity.getFilterGroupId());
 
        Integer layoutType = entity.getLayoutType();
        if (layoutType != null) {
            stmt.bindLong(8, layoutType);
        }
        stmt.bindLong(9, entity.getSetType());
        stmt.bindLong(10, entity.getOptionType());
 
        byte[] defaults = entity.getDefaults();
        if (defaults != null) {
            stmt.bindBlob(11, defaults);
        }
 
        String extra = entity.getExtra();
        if (extra != null) {
            stmt.bindString(12, extra);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DaoFilterGroupItem readEntity(Cursor cursor, int offset) {
        // Arguments follow the DaoFilterGroupItem constructor order. The four NOT NULL columns are
        // read without an isNull check, and the nullable ones become Java null.
        DaoFilterGroupItem entity = new DaoFilterGroupItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // sortOrder
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // filterMode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // description
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // measurement
            cursor.getLong(offset + 6), // filterGroupId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // layoutType
            cursor.getInt(offset + 8), // setType
            cursor.getInt(offset + 9), // optionType
            cursor.isNull(offset + 10) ? null : cursor.getBlob(offset + 10), // defaults
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // extra
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DaoFilterGroupItem entity, int offset) {
        // Fills an existing instance instead of creating one. Every field is written, nulls
        // included, so no stale value survives the refresh.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSortOrder(cursor.getInt(offset + 1));
        entity.setFilterMode(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDescription(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMeasurement(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFilterGroupId(cursor.getLong(offset + 6));
        entity.setLayoutType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setSetType(cursor.getInt(offset + 8));
        entity.setOptionType(cursor.getInt(offset + 9));
        entity.setDefaults(cursor.isNull(offset + 10) ? null : cursor.getBlob(offset + 10));
        entity.setExtra(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DaoFilterGroupItem entity, long rowId) {
        // The SQLite row id of the new row becomes the entity's id and is returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DaoFilterGroupItem entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DaoFilterGroupItem entity) {
        // True once the entity has an id, whether set by hand or by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "filterGroupItemList" to-many relationship of DaoFilterGroup. */
    public List<DaoFilterGroupItem> _queryDaoFilterGroup_FilterGroupItemList(long filterGroupId) {
        // The lazy build is synchronized so that two threads cannot both create and store a query;
        // once the field is set, the lock is held only for the null check.
        synchronized (this) {
            if (daoFilterGroup_FilterGroupItemListQuery == null) {
                QueryBuilder<DaoFilterGroupItem> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 in the FILTER_GROUP_ID condition; the
                // real group id is filled in on each call below.
                queryBuilder.where(Properties.FilterGroupId.eq(null));
                daoFilterGroup_FilterGroupItemListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting the
        // parameter here does not disturb another thread running the same query.
        Query<DaoFilterGroupItem> query = daoFilterGroup_FilterGroupItemListQuery.forCurrentThread();
        query.setParameter(0, filterGroupId);
        // Returns every item whose FILTER_GROUP_ID equals the argument, or an empty list; for
        // group 7, parameter 0 is set to 7 before the query runs.
        return query.list();
    }

}

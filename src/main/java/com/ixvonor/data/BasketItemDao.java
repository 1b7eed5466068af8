/*
 * Maps BasketItem entities to rows of the BASKET_ITEM table and back, on top of the greenDAO base
 * DAO. Writes go through bindValues, which fills 16 positional parameters in column order. Reads
 * go through readEntity, which decodes the same 16 columns from a cursor offset, and readKey,
 * updateKeyAfterInsert and the Properties ordinals all rely on that shared order. The two _query
 * methods each cache one parameterised query, one for a basket's items and one for an item's
 * children. The deep-load methods build a single SELECT that left-joins six related tables, then
 * split each cursor row into the base entity and its related objects by advancing a column offset.
 */
package com.ixvonor.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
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
 * DAO for table "BASKET_ITEM".
*/
public class BasketItemDao extends AbstractDao<BasketItem, Long> {

    /**
     * Must match the quoted table name in createTable, dropTable and the FROM clause built in
     * getSelectDeep.
     */
    public static final String TABLENAME = "BASKET_ITEM";

    /**
     * Properties of entity BasketItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column's position in bindValues and readEntity, starting at 0
         * for the primary key "_id". Id is the only property flagged as key, and it is a nullable
         * Long so an unsaved entity can receive its value from AUTOINCREMENT.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DateAdded = new Property(1, Date.class, "dateAdded", false, "DATE_ADDED");
        public final static Property CourseSortOrder = new Property(2, int.class, "courseSortOrder", false, "COURSE_SORT_ORDER");
        public final static Property Quantity = new Property(3, int.class, "quantity", false, "QUANTITY");
        public final static Property PortionTypeId = new Property(4, int.class, "portionTypeId", false, "PORTION_TYPE_ID");
        public final static Property ChoiceIndex = new Property(5, Integer.class, "choiceIndex", false, "CHOICE_INDEX");
        public final static Property SubChoiceIndex = new Property(6, Integer.class, "subChoiceIndex", false, "SUB_CHOICE_INDEX");
        public final static Property MenuId = new Property(7, Long.class, "menuId", false, "MENU_ID");
        /**
         * BasketId is a primitive long stored NOT NULL, so every row carries a basket id;
         * _queryBasket_Items filters on this column.
         */
        public final static Property BasketId = new Property(8, long.class, "basketId", false, "BASKET_ID");
        public final static Property PortionChoiceGroupDisplayId = new Property(9, String.class, "portionChoiceGroupDisplayId", false, "PORTION_CHOICE_GROUP_DISPLAY_ID");
        public final static Property PortionSubChoiceGroupDisplayId = new Property(10, String.class, "portionSubChoiceGroupDisplayId", false, "PORTION_SUB_CHOICE_GROUP_DISPLAY_ID");
        public final static Property CourseId = new Property(11, Long.class, "courseId", false, "COURSE_ID");
        public final static Property DisplayRecordUId = new Property(12, String.class, "displayRecordUId", false, "DISPLAY_RECORD_UID");
        public final static Property ParentId = new Property(13, Long.class, "parentId", false, "PARENT_ID");
        /**
         * Stored as INTEGER 1 or 0 and read back as true for any nonzero value.
         */
        public final static Property IsDefault = new Property(14, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property ChoiceGroupId = new Property(15, Long.class, "choiceGroupId", false, "CHOICE_GROUP_ID");
    }

    /**
     * Stays null when the one-argument constructor is used; attachEntity hands it on, and
     * getSelectDeep and loadCurrentDeep call methods on it.
     */
    private DaoSession daoSession;

    /**
     * Query templates built on first use and then reused; each has a single parameter that is
     * replaced on every call.
     */
    private Query<BasketItem> basket_ItemsQuery;
    private Query<BasketItem> basketItem_ChildrenQuery;

    public BasketItemDao(DaoConfig config) {
        super(config);
    }
    
    public BasketItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order must match the Properties ordinals. Primitive fields map to NOT NULL
        // columns, and wrapper or String fields map to columns that accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BASKET_ITEM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATE_ADDED\" INTEGER NOT NULL ," + // 1: dateAdded
                "\"COURSE_SORT_ORDER\" INTEGER NOT NULL ," + // 2: courseSortOrder
                "\"QUANTITY\" INTEGER NOT NULL ," + // 3: quantity
                "\"PORTION_TYPE_ID\" INTEGER NOT NULL ," + // 4: portionTypeId
                "\"CHOICE_INDEX\" INTEGER," + // 5: choiceIndex
                "\"SUB_CHOICE_INDEX\" INTEGER," + // 6: subChoiceIndex
                "\"MENU_ID\" INTEGER," + // 7: menuId
                "\"BASKET_ID\" INTEGER NOT NULL ," + // 8: basketId
                "\"PORTION_CHOICE_GROUP_DISPLAY_ID\" TEXT," + // 9: portionChoiceGroupDisplayId
                "\"PORTION_SUB_CHOICE_GROUP_DISPLAY_ID\" TEXT," + // 10: portionSubChoiceGroupDisplayId
                "\"COURSE_ID\" INTEGER," + // 11: courseId
                "\"DISPLAY_RECORD_UID\" TEXT," + // 12: displayRecordUId
                "\"PARENT_ID\" INTEGER," + // 13: parentId
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 14: isDefault
                "\"CHOICE_GROUP_ID\" INTEGER);"); // 15: choiceGroupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BASKET_ITEM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BasketItem entity) {
        // The statement is reused across entities, and a null field below is simply left unbound.
        // SQLite treats an unbound parameter as NULL, so without this clear a previous entity's
        // value would leak into the row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Parameter indices are 1-based, one more than the property ordinal. When id is null,
            // _id is left NULL and AUTOINCREMENT assigns a new key on insert.
            stmt.bindLong(1, id);
        }
        // dateAdded must not be null because getTime() is called on it unguarded. It is stored as
        // epoch milliseconds, so a Date of 1000 ms is written as 1000.
        stmt.bindLong(2, entity.getDateAdded().getTime());
        stmt.bindLong(3, entity.getCourseSortOrder());
        stmt.bindLong(4, entity.getQuantity());
        stmt.bindLong(5, entity.getPortionTypeId());
 
        Integer choiceIndex = entity.getChoiceIndex();
        if (choiceIndex != null) {
            stmt.bindLong(6, choiceIndex);
        }
 
        Integer subChoiceIndex = entity.getSubChoiceIndex();
        if (subChoiceIndex != null) {
            stmt.bindLong(7, subChoiceIndex);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(8, menuId);
        }
        stmt.bindLong(9, entity.getBasketId());
 
        String portionChoiceGroupDisplayId = entity.getPortionChoiceGroupDisplayId();
        if (portionChoiceGroupDisplayId != null) {
            stmt.bindString(10, portionChoiceGroupDisplayId);
        }
 
        String portionSubChoiceGroupDisplayId = entity.getPortionSubChoiceGroupDisplayId();
        if (portionSubChoiceGroupDisplayId != null) {
            stmt.bindString(11, portionSubChoiceGroupDisplayId);
        }
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(12, courseId);
        }
 
        String displayRecordUId = entity.getDisplayRecordUId();
        if (displayRecordUId != null) {
            stmt.bindString(13, displayRecordUId);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(14, parentId);
        }
        // The boolean is written as 1 or 0 to fit the INTEGER column.
        stmt.bindLong(15, entity.getIsDefault() ? 1L: 0L);
 
        Long choiceGroupId = entity.getChoiceGroupId();
        if (choiceGroupId != null) {
            stmt.bindLong(16, choiceGroupId);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, used on the Android SQLiteStatement path;
     * any column change has to be made in both.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BasketItem entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDateAdded().getTime());
        stmt.bindLong(3, entity.getCourseSortOrder());
        stmt.bindLong(4, entity.getQuantity());
        stmt.bindLong(5, entity.getPortionTypeId());
 
        Integer choiceIndex = entity.getChoiceIndex();
        if (choiceIndex != null) {
            stmt.bindLong(6, choiceIndex);
        }
 
        Integer subChoiceIndex = entity.getSubChoiceIndex();
        if (subChoiceIndex != null) {
            stmt.bindLong(7, subChoiceIndex);
        }
 
        Long menuId = entity.getMenuId();
        if (menuId != null) {
            stmt.bindLong(8, menuId);
        }
        stmt.bindLong(9, entity.getBasketId());
 
        String portionChoiceGroupDisplayId = entity.getPortionChoiceGroupDisplayId();
        if (portionChoiceGroupDisplayId != null) {
            stmt.bindString(10, portionChoiceGroupDisplayId);
        }
 
        String portionSubChoiceGroupDisplayId = entity.getPortionSubChoiceGroupDisplayId();
        if (portionSubChoiceGroupDisplayId != null) {
            stmt.bindString(11, portionSubChoiceGroupDisplayId);
        }
 
        Long courseId = entity.getCourseId();
        if (courseId != null) {
            stmt.bindLong(12, courseId);
        }
 
        String displayRecordUId = entity.getDisplayRecordUId();
        if (displayRecordUId != null) {
            stmt.bindString(13, displayRecordUId);
        }
 
        Long parentId = entity.getParentId();
        if (parentId != null) {
            stmt.bindLong(14, parentId);
        }
        stmt.bindLong(15, entity.getIsDefault() ? 1L: 0L);
 
        Long choiceGroupId = entity.getChoiceGroupId();
        if (choiceGroupId != null) {
            stmt.bindLong(16, choiceGroupId);
        }
    }

    @Override
    protected final void attachEntity(BasketItem entity) {
        super.attachEntity(entity);
        // Gives the entity the session held by this DAO, which is null when the one-argument
        // constructor was used.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block. Adding offset lets the same code
        // read keys from joined rows where the block starts further along.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BasketItem readEntity(Cursor cursor, int offset) {
        // Argument order follows the constructor and the column ordinals. Each nullable column is
        // checked with isNull first so that NULL stays null instead of becoming a number, and
        // dateAdded is rebuilt from its stored milliseconds.
        BasketItem entity = new BasketItem( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            new java.util.Date(cursor.getLong(offset + 1)), // dateAdded
            cursor.getInt(offset + 2), // courseSortOrder
            cursor.getInt(offset + 3), // quantity
            cursor.getInt(offset + 4), // portionTypeId
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // choiceIndex
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // subChoiceIndex
            cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7), // menuId
            cursor.getLong(offset + 8), // basketId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // portionChoiceGroupDisplayId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // portionSubChoiceGroupDisplayId
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // courseId
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // displayRecordUId
            cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13), // parentId
            cursor.getShort(offset + 14) != 0, // isDefault
            cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15) // choiceGroupId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BasketItem entity, int offset) {
        // Fills an existing instance in place, using the same offsets as the constructing
        // overload; the two must be kept in step.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDateAdded(new java.util.Date(cursor.getLong(offset + 1)));
        entity.setCourseSortOrder(cursor.getInt(offset + 2));
        entity.setQuantity(cursor.getInt(offset + 3));
        entity.setPortionTypeId(cursor.getInt(offset + 4));
        entity.setChoiceIndex(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setSubChoiceIndex(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMenuId(cursor.isNull(offset + 7) ? null : cursor.getLong(offset + 7));
        entity.setBasketId(cursor.getLong(offset + 8));
        entity.setPortionChoiceGroupDisplayId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPortionSubChoiceGroupDisplayId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCourseId(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setDisplayRecordUId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setParentId(cursor.isNull(offset + 13) ? null : cursor.getLong(offset + 13));
        // Reads IS_DEFAULT as true for any nonzero value, so a stored 1 gives true and a stored 0
        // gives false.
        entity.setIsDefault(cursor.getShort(offset + 14) != 0);
        entity.setChoiceGroupId(cursor.isNull(offset + 15) ? null : cursor.getLong(offset + 15));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(BasketItem entity, long rowId) {
        // rowId is the SQLite rowid of the new row, which for an INTEGER PRIMARY KEY column is _id
        // itself, so the entity now carries the key it was stored under.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BasketItem entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BasketItem entity) {
        // An entity whose id is null counts as not yet stored.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows the base class to run update and refresh on entities of this type.
        return true;
    }
    
    /** Internal query to resolve the "basket_Items" to-many relationship of Basket. */
    public List<BasketItem> _queryBasket_Items(long basketId) {
        // Construction is guarded by this DAO's monitor, so concurrent first callers build the
        // template only once.
        synchronized (this) {
            if (basket_ItemsQuery == null) {
                QueryBuilder<BasketItem> queryBuilder = queryBuilder();
                // eq(null) only creates the parameter slot; its real value is supplied on each
                // call through setParameter(0, ...).
                queryBuilder.where(Properties.BasketId.eq(null));
                // Sorts by course order first and then by time added. For example, rows (2, t5),
                // (1, t9) and (1, t3) come back as (1, t3), (1, t9), (2, t5).
                queryBuilder.orderRaw("T.'COURSE_SORT_ORDER' ASC,T.'DATE_ADDED' ASC");
                basket_ItemsQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance for the calling thread, so setting the parameter
        // here does not disturb another thread using the same template.
        Query<BasketItem> query = basket_ItemsQuery.forCurrentThread();
        query.setParameter(0, basketId);
        return query.list();
    }

    /** Internal query to resolve the "children" to-many relationship of BasketItem. */
    public List<BasketItem> _queryBasketItem_Children(Long parentId) {
        synchronized (this) {
            if (basketItem_ChildrenQuery == null) {
                QueryBuilder<BasketItem> queryBuilder = queryBuilder();
                // Same template scheme as the basket query but with no ORDER BY, so children come
                // back in whatever order SQLite returns them.
                queryBuilder.where(Properties.ParentId.eq(null));
                basketItem_ChildrenQuery = queryBuilder.build();
            }
        }
        Query<BasketItem> query = basketItem_ChildrenQuery.forCurrentThread();
        query.setParameter(0, parentId);
        return query.list();
    }

    /**
     * Cached text of the joined SELECT, built on the first call to getSelectDeep and reused after
     * that.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Column groups are appended in a fixed order, this table as T and then T0 to T5.
            // loadCurrentDeep walks each row in exactly this order, so reordering either side
            // misassigns every deep-loaded field.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAztecChoiceGroupDao().getAllColumns());
            builder.append(',');
            // PORTION_CHOICE_GROUP_DISPLAY is selected twice under different aliases. T1 is joined
            // on the sub-choice id and T3 on the choice id, so one row can carry both displays.
            SqlUtils.appendColumns(builder, "T1", daoSession.getPortionChoiceGroupDisplayDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getCourseDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getPortionChoiceGroupDisplayDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getDisplayRecordDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getBasketItemDao().getAllColumns());
            // LEFT JOINs keep the basket item even when a related row is missing; in that case the
            // related columns are NULL.
            builder.append(" FROM BASKET_ITEM T");
            builder.append(" LEFT JOIN AZTEC_CHOICE_GROUP T0 ON T.\"CHOICE_GROUP_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN PORTION_CHOICE_GROUP_DISPLAY T1 ON T.\"PORTION_SUB_CHOICE_GROUP_DISPLAY_ID\"=T1.\"ID\"");
            builder.append(" LEFT JOIN COURSE T2 ON T.\"COURSE_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN PORTION_CHOICE_GROUP_DISPLAY T3 ON T.\"PORTION_CHOICE_GROUP_DISPLAY_ID\"=T3.\"ID\"");
            builder.append(" LEFT JOIN DISPLAY_RECORD T4 ON T.\"DISPLAY_RECORD_UID\"=T4.\"UID\"");
            // The self-join aliased T5 finds the parent item through PARENT_ID.
            builder.append(" LEFT JOIN BASKET_ITEM T5 ON T.\"PARENT_ID\"=T5.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly after this text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected BasketItem loadCurrentDeep(Cursor cursor, boolean lock) {
        // The lock flag is passed through unchanged. loadDeep passes true for its single row,
        // while loadAllDeepFromCursor passes false because it already holds the identity-scope
        // lock for the whole loop.
        BasketItem entity = loadCurrent(cursor, 0, lock);
        // The base columns fill the first block. With this entity's 16 columns, the
        // AztecChoiceGroup block starts at offset 16, and each later block starts where the
        // previous one ended.
        int offset = getAllColumns().length;

        AztecChoiceGroup aztecChoiceGroup = loadCurrentOther(daoSession.getAztecChoiceGroupDao(), cursor, offset);
        entity.setAztecChoiceGroup(aztecChoiceGroup);
        offset += daoSession.getAztecChoiceGroupDao().getAllColumns().length;

        // The first PortionChoiceGroupDisplay block is the T1 sub-choice join, so it goes to the
        // sub-portion container, not to the portion choice group.
        PortionChoiceGroupDisplay subPortionChoiceContainer = loadCurrentOther(daoSession.getPortionChoiceGroupDisplayDao(), cursor, offset);
        entity.setSubPortionChoiceContainer(subPortionChoiceContainer);
        offset += daoSession.getPortionChoiceGroupDisplayDao().getAllColumns().length;

        Course course = loadCurrentOther(daoSession.getCourseDao(), cursor, offset);
        entity.setCourse(course);
        offset += daoSession.getCourseDao().getAllColumns().length;

        PortionChoiceGroupDisplay portionChoiceGroup = loadCurrentOther(daoSession.getPortionChoiceGroupDisplayDao(), cursor, offset);
        entity.setPortionChoiceGroup(portionChoiceGroup);
        offset += daoSession.getPortionChoiceGroupDisplayDao().getAllColumns().length;

        DisplayRecord displayRecord = loadCurrentOther(daoSession.getDisplayRecordDao(), cursor, offset);
        entity.setDisplayRecord(displayRecord);
        offset += daoSession.getDisplayRecordDao().getAllColumns().length;

        // No further offset step is needed because the parent block is the last one in the row.
        BasketItem parent = loadCurrentOther(daoSession.getBasketItemDao(), cursor, offset);
        entity.setParent(parent);

        return entity;    
    }

    public BasketItem loadDeep(Long key) {
        // Requires exactly one primary-key column, because the WHERE clause below compares a
        // single key value.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a placeholder for each key column, here T._id, which is
        // filled from keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single row is loaded outside any bulk lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed on every path, including the exception above.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new BasketItem objects. */
    public List<BasketItem> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized to the row count so the list does not have to grow while it is filled.
        List<BasketItem> list = new ArrayList<BasketItem>(count);
        
        // An empty cursor skips locking entirely and returns an empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole loop and sized with reserveRoom
                // for count entities, instead of being locked per row. The finally block releases
                // it even if a row fails to load.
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
     * Takes ownership of the cursor and closes it after reading, even when reading throws.
     */
    protected List<BasketItem> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<BasketItem> queryDeep(String where, String... selectionArg) {
        // where is appended verbatim after the joined SELECT, so it should start with a keyword
        // such as WHERE and refer to columns through the aliases T and T0 to T5. Its '?'
        // placeholders are filled from selectionArg in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

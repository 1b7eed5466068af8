/*
 * Maps AztecChoice to the six-column AZTEC_CHOICE table, keyed by a text ID, and adds relation
 * queries on top of greenDAO's AbstractDao. Besides the bind and read pairs, it attaches each
 * entity to the DaoSession so its lazy links work. It also builds two cached queries: one lists a
 * choice group's choices ordered by SORT_ORDER, the other lists a display record's choices through
 * the join table. Deep loading fetches a choice with its DisplayRecord and
 * PortionChoiceGroupDisplay in one LEFT JOIN select, and it needs the session-bearing constructor
 * because it reads other DAOs from daoSession.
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
 * DAO for table "AZTEC_CHOICE".
 */
public class AztecChoiceDao extends AbstractDao<AztecChoice, String> {

    public static final String TABLENAME = "AZTEC_CHOICE";

    /**
     * Properties of entity AztecChoice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property ChoiceGroupId = new Property(1, long.class, "choiceGroupId", false, "CHOICE_GROUP_ID");
        public final static Property SortOrder = new Property(2, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property IsDefault = new Property(3, boolean.class, "isDefault", false, "IS_DEFAULT");
        public final static Property ChoiceGroupContainerId = new Property(4, String.class, "choiceGroupContainerId", false, "CHOICE_GROUP_CONTAINER_ID");
        public final static Property DisplayRecordUId = new Property(5, String.class, "displayRecordUId", false, "DISPLAY_RECORD_UID");
    }

    /**
     * Null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Built once on first use and then reused; each call takes a thread-bound copy before setting
     * its parameter.
     */
    private Query<AztecChoice> aztecChoiceGroup_AztecChoiceListQuery;
    private Query<AztecChoice> choiceGroupDisplayRecord_AztecChoiceListQuery;

    public AztecChoiceDao(DaoConfig config) {
        super(config);
    }
    
    public AztecChoiceDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ID is TEXT PRIMARY KEY NOT NULL, so the key comes from the entity and not from SQLite
        // row ids. The three number columns are NOT NULL and match primitive fields that always
        // carry a value.
        db.execSQL("CREATE TABLE " + constraint + "\"AZTEC_CHOICE\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"CHOICE_GROUP_ID\" INTEGER NOT NULL ," + // 1: choiceGroupId
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 2: sortOrder
                "\"IS_DEFAULT\" INTEGER NOT NULL ," + // 3: isDefault
                "\"CHOICE_GROUP_CONTAINER_ID\" TEXT," + // 4: choiceGroupContainerId
                "\"DISPLAY_RECORD_UID\" TEXT);"); // 5: displayRecordUId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AZTEC_CHOICE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AztecChoice entity) {
        // Slots are one-based and follow the column order, from id at 1 to displayRecordUId at 6.
        // A null id leaves slot 1 NULL, which the NOT NULL key column rejects.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getChoiceGroupId());
        stmt.bindLong(3, entity.getSortOrder());
        // Booleans go in as 1 or 0, and readEntity maps any non-zero value back to true.
        stmt.bindLong(4, entity.getIsDefault() ? 1L: 0L);
 
        String choiceGroupContainerId = entity.getChoiceGroupContainerId();
        if (choiceGroupContainerId != null) {
            stmt.bindString(5, choiceGroupContainerId);
        }
 
        String displayRecordUId = entity.getDisplayRecordUId();
        if (displayRecordUId != null) {
            stmt.bindString(6, displayRecordUId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AztecChoice entity) {
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getChoiceGroupId());
        stmt.bindLong(3, entity.getSortOrder());
        stmt.bindLong(4, entity.getIsDefault() ? 1L: 0L);
 
        String choiceGroupContainerId = entity.getChoiceGroupContainerId();
        if (choiceGroupContainerId != null) {
            stmt.bindString(5, choiceGroupContainerId);
        }
 
        String displayRecordUId = entity.getDisplayRecordUId();
        if (displayRecordUId != null) {
            stmt.bindString(6, displayRecordUId);
        }
    }

    @Override
    protected final void attachEntity(AztecChoice entity) {
        super.attachEntity(entity);
        // Giving every entity passed through here the session lets its link getters and its
        // delete, update and refresh calls work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public AztecChoice readEntity(Cursor cursor, int offset) {
        AztecChoice entity = new AztecChoice( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getLong(offset + 1), // choiceGroupId
            cursor.getInt(offset + 2), // sortOrder
            cursor.getShort(offset + 3) != 0, // isDefault
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // choiceGroupContainerId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // displayRecordUId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AztecChoice entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChoiceGroupId(cursor.getLong(offset + 1));
        entity.setSortOrder(cursor.getInt(offset + 2));
        entity.setIsDefault(cursor.getShort(offset + 3) != 0);
        entity.setChoiceGroupContainerId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayRecordUId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    @Override
    protected final String updateKeyAfterInsert(AztecChoice entity, long rowId) {
        // The caller sets the text key before insert, so the SQLite row id is ignored and the
        // existing id is returned.
        return entity.getId();
    }
    
    @Override
    public String getKey(AztecChoice entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AztecChoice entity) {
        // Expects a non-null entity; unlike getKey, it does not check for null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "aztecChoiceList" to-many relationship of AztecChoiceGroup. */
    public List<AztecChoice> _queryAztecChoiceGroup_AztecChoiceList(long choiceGroupId) {
        synchronized (this) {
            if (aztecChoiceGroup_AztecChoiceListQuery == null) {
                QueryBuilder<AztecChoice> queryBuilder = queryBuilder();
                // eq(null) only reserves a parameter slot; the real group id is bound at index 0
                // on every call.
                queryBuilder.where(Properties.ChoiceGroupId.eq(null));
                // Orders by SORT_ORDER of the main alias T, so choices come back with the lowest
                // sortOrder first.
                queryBuilder.orderRaw("T.'SORT_ORDER' ASC");
                aztecChoiceGroup_AztecChoiceListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not clash with other threads using the cached query.
        Query<AztecChoice> query = aztecChoiceGroup_AztecChoiceListQuery.forCurrentThread();
        query.setParameter(0, choiceGroupId);
        return query.list();
    }

    /** Internal query to resolve the "aztecChoiceList" to-many relationship of ChoiceGroupDisplayRecord. */
    public List<AztecChoice> _queryChoiceGroupDisplayRecord_AztecChoiceList(Long choiceDisplayRecordId) {
        synchronized (this) {
            if (choiceGroupDisplayRecord_AztecChoiceListQuery == null) {
                QueryBuilder<AztecChoice> queryBuilder = queryBuilder();
                // Joins JoinChoiceToChoiceGroupDisplayRecord on its ChoiceId column against this
                // table's key and filters on ChoiceDisplayRecordId. The value captured at build
                // time is replaced by setParameter on each call.
                queryBuilder.join(JoinChoiceToChoiceGroupDisplayRecord.class, JoinChoiceToChoiceGroupDisplayRecordDao.Properties.ChoiceId)
                    .where(JoinChoiceToChoiceGroupDisplayRecordDao.Properties.ChoiceDisplayRecordId.eq(choiceDisplayRecordId));
                choiceGroupDisplayRecord_AztecChoiceListQuery = queryBuilder.build();
            }
        }
        Query<AztecChoice> query = choiceGroupDisplayRecord_AztecChoiceListQuery.forCurrentThread();
        query.setParameter(0, choiceDisplayRecordId);
        return query.list();
    }

    /**
     * Cached SELECT prefix for deep loads, built on first use; WHERE clauses are appended after
     * it.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Columns come out in three blocks, T for this table, T0 for DisplayRecord and T1 for
            // PortionChoiceGroupDisplay; loadCurrentDeep reads them back in the same order and
            // widths.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getDisplayRecordDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getPortionChoiceGroupDisplayDao().getAllColumns());
            builder.append(" FROM AZTEC_CHOICE T");
            // LEFT JOIN keeps choices whose foreign keys are null or match no row; the related
            // columns are then NULL.
            builder.append(" LEFT JOIN DISPLAY_RECORD T0 ON T.\"DISPLAY_RECORD_UID\"=T0.\"UID\"");
            builder.append(" LEFT JOIN PORTION_CHOICE_GROUP_DISPLAY T1 ON T.\"CHOICE_GROUP_CONTAINER_ID\"=T1.\"ID\"");
            // The trailing space lets callers append WHERE directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected AztecChoice loadCurrentDeep(Cursor cursor, boolean lock) {
        AztecChoice entity = loadCurrent(cursor, 0, lock);
        // The related blocks start after this table's six columns, so the DisplayRecord block
        // starts at offset 6 and the next block starts at 6 plus DisplayRecord's column count.
        int offset = getAllColumns().length;

        DisplayRecord displayRecord = loadCurrentOther(daoSession.getDisplayRecordDao(), cursor, offset);
        // The setter copies the key back from the loaded object and marks the link as resolved, so
        // getDisplayRecord skips its own query.
        entity.setDisplayRecord(displayRecord);
        offset += daoSession.getDisplayRecordDao().getAllColumns().length;

        PortionChoiceGroupDisplay portionChoiceGroupDisplay = loadCurrentOther(daoSession.getPortionChoiceGroupDisplayDao(), cursor, offset);
        entity.setPortionChoiceGroupDisplay(portionChoiceGroupDisplay);

        return entity;    
    }

    public AztecChoice loadDeep(Long key) {
        // assertSinglePk fails unless the table has exactly one key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as decimal text, so 42 becomes "42" and is compared with the TEXT ID
        // column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows gives null, more than one row throws IllegalStateException with the count,
            // and only a single row becomes an entity. The finally block closes the cursor on
            // every path.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passing lock true makes this single read take the identity-scope lock itself; the
            // bulk path instead holds the lock across its whole loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new AztecChoice objects. */
    public List<AztecChoice> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // An empty cursor skips the loop, and the empty list is returned.
        List<AztecChoice> list = new ArrayList<AztecChoice>(count);
        
        if (cursor.moveToFirst()) {
            // The scope is locked once and pre-sized to the row count, so each row passes lock
            // false; unlock runs in finally even if a row fails.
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
    
    protected List<AztecChoice> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<AztecChoice> queryDeep(String where, String... selectionArg) {
        // The where text is appended exactly as given, so it must begin with WHERE or be empty,
        // and it may use the aliases T, T0 and T1; for example "WHERE T.SORT_ORDER > ?" with
        // argument "2".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

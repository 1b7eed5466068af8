/*
 * Maps PortionChoiceGroupDisplay objects to their table for greenDAO's AbstractDao and adds deep
 * loading that fetches each row's ChoiceGroupDisplayRecord in the same query. attachEntity hands
 * each entity the session its lazy relation and self-update methods need. getSelectDeep builds a
 * LEFT JOIN whose result lists this table's columns first and the record's after them;
 * loadCurrentDeep relies on that split, and loadDeep, loadAllDeepFromCursor and queryDeep read
 * cursors built from it. A cached query also returns the rows matching one portionUId.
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
 * DAO for table "PORTION_CHOICE_GROUP_DISPLAY".
 */
public class PortionChoiceGroupDisplayDao extends AbstractDao<PortionChoiceGroupDisplay, String> {

    public static final String TABLENAME = "PORTION_CHOICE_GROUP_DISPLAY";

    /**
     * Properties of entity PortionChoiceGroupDisplay.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a TEXT column, not the rowid, so the caller must set it before insert.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property PortionId = new Property(1, int.class, "portionId", false, "PORTION_ID");
        public final static Property PortionUId = new Property(2, String.class, "portionUId", false, "PORTION_UID");
        public final static Property ChoiceGroupDisplayRecordId = new Property(3, Long.class, "choiceGroupDisplayRecordId", false, "CHOICE_GROUP_DISPLAY_RECORD_ID");
    }

    /**
     * Needed by attachEntity and the deep-loading methods to reach other DAOs; it stays null when
     * the single-argument constructor is used.
     */
    private DaoSession daoSession;

    private Query<PortionChoiceGroupDisplay> aztecPortion_PortionChoiceGroupDisplayListQuery;

    public PortionChoiceGroupDisplayDao(DaoConfig config) {
        super(config);
    }
    
    public PortionChoiceGroupDisplayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because ID is TEXT PRIMARY KEY NOT NULL, an entity with a null id leaves position 1 NULL
        // and SQLite rejects its insert.
        db.execSQL("CREATE TABLE " + constraint + "\"PORTION_CHOICE_GROUP_DISPLAY\" (" + //
                "\"ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "\"PORTION_ID\" INTEGER NOT NULL ," + // 1: portionId
                "\"PORTION_UID\" TEXT," + // 2: portionUId
                "\"CHOICE_GROUP_DISPLAY_RECORD_ID\" INTEGER);"); // 3: choiceGroupDisplayRecordId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PORTION_CHOICE_GROUP_DISPLAY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PortionChoiceGroupDisplay entity) {
        // Clears old values first because null fields are skipped, which leaves their positions
        // NULL only if nothing was bound before.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getPortionId());
 
        String portionUId = entity.getPortionUId();
        if (portionUId != null) {
            stmt.bindString(3, portionUId);
        }
 
        Long choiceGroupDisplayRecordId = entity.getChoiceGroupDisplayRecordId();
        if (choiceGroupDisplayRecordId != null) {
            stmt.bindLong(4, choiceGroupDisplayRecordId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PortionChoiceGroupDisplay entity) {
        // Identical to the DatabaseStatement overload above, for Android's SQLiteStatement; keep
        // the two in step.
        stmt.clearBindings();
 
        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }
        stmt.bindLong(2, entity.getPortionId());
 
        String portionUId = entity.getPortionUId();
        if (portionUId != null) {
            stmt.bindString(3, portionUId);
        }
 
        Long choiceGroupDisplayRecordId = entity.getChoiceGroupDisplayRecordId();
        if (choiceGroupDisplayRecordId != null) {
            stmt.bindLong(4, choiceGroupDisplayRecordId);
        }
    }

    @Override
    protected final void attachEntity(PortionChoiceGroupDisplay entity) {
        // Gives the entity the session after the base class has attached it, so getDisplayRecord,
        // delete, update and refresh can work on it.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public PortionChoiceGroupDisplay readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor, 0 for a plain query; values
        // follow the Properties ordinals.
        PortionChoiceGroupDisplay entity = new PortionChoiceGroupDisplay( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.getInt(offset + 1), // portionId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // portionUId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // choiceGroupDisplayRecordId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, PortionChoiceGroupDisplay entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPortionId(cursor.getInt(offset + 1));
        entity.setPortionUId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChoiceGroupDisplayRecordId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(PortionChoiceGroupDisplay entity, long rowId) {
        // The table key is the string id rather than the rowid, so rowId is ignored and the
        // entity's own id is returned unchanged.
        return entity.getId();
    }
    
    @Override
    public String getKey(PortionChoiceGroupDisplay entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PortionChoiceGroupDisplay entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "portionChoiceGroupDisplayList" to-many relationship of AztecPortion. */
    public List<PortionChoiceGroupDisplay> _queryAztecPortion_PortionChoiceGroupDisplayList(String portionUId) {
        // Builds the shared query once under the lock; eq(null) is a placeholder that setParameter
        // fills on each call.
        synchronized (this) {
            if (aztecPortion_PortionChoiceGroupDisplayListQuery == null) {
                QueryBuilder<PortionChoiceGroupDisplay> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.PortionUId.eq(null));
                aztecPortion_PortionChoiceGroupDisplayListQuery = queryBuilder.build();
            }
        }
        // A per-thread copy, so parameter 0 can be set without affecting other threads; e.g.
        // portionUId "p1" lists the rows whose PORTION_UID is "p1".
        Query<PortionChoiceGroupDisplay> query = aztecPortion_PortionChoiceGroupDisplayListQuery.forCurrentThread();
        query.setParameter(0, portionUId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // Alias T covers this table and T0 the record table; loadCurrentDeep depends on T's
            // columns coming first.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getChoiceGroupDisplayRecordDao().getAllColumns());
            builder.append(" FROM PORTION_CHOICE_GROUP_DISPLAY T");
            // A LEFT JOIN keeps rows whose foreign key is NULL or matches no record, with NULLs in
            // every T0 column.
            builder.append(" LEFT JOIN CHOICE_GROUP_DISPLAY_RECORD T0 ON T.\"CHOICE_GROUP_DISPLAY_RECORD_ID\"=T0.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected PortionChoiceGroupDisplay loadCurrentDeep(Cursor cursor, boolean lock) {
        PortionChoiceGroupDisplay entity = loadCurrent(cursor, 0, lock);
        // The record's columns start right after this table's; with the four columns here, the
        // record is read from cursor index 4 onward.
        int offset = getAllColumns().length;

        ChoiceGroupDisplayRecord displayRecord = loadCurrentOther(daoSession.getChoiceGroupDisplayRecordDao(), cursor, offset);
        // setDisplayRecord also rewrites choiceGroupDisplayRecordId from the loaded record, or to
        // null if none is returned, and marks it resolved so no later lazy load happens.
        entity.setDisplayRecord(displayRecord);

        return entity;    
    }

    public PortionChoiceGroupDisplay loadDeep(Long key) {
        // The SQL below binds exactly one value, so a single primary-key column is required.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as its decimal string, e.g. 7 becomes "7", and compared against T's
        // primary-key column.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row gives null, more than one row throws naming the count, and the finally block
            // closes the cursor in every case.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true lets loadCurrent take the identity-scope lock itself, since nothing holds
            // it on this path.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new PortionChoiceGroupDisplay objects. */
    public List<PortionChoiceGroupDisplay> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        // Sized to the row count up front; an empty cursor skips the loop and returns this empty
        // list without touching the identity scope.
        List<PortionChoiceGroupDisplay> list = new ArrayList<PortionChoiceGroupDisplay>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locks the identity scope once for the whole loop and reserves room for every
                // row, which is why loadCurrentDeep is called with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks even when reading a row throws, so the scope is not left locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<PortionChoiceGroupDisplay> loadDeepAllAndCloseCursor(Cursor cursor) {
        // Unlike loadAllDeepFromCursor, this closes the cursor, also when reading fails.
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<PortionChoiceGroupDisplay> queryDeep(String where, String... selectionArg) {
        // where is appended right after the deep select's trailing space, so it must begin with
        // WHERE and name columns through T or T0, e.g. "WHERE T.PORTION_ID=?" with argument "5".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

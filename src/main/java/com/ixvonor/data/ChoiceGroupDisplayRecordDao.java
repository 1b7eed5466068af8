/*
 * Maps ChoiceGroupDisplayRecord entities to the CHOICE_GROUP_DISPLAY_RECORD table and adds the
 * queries behind their relations. Besides the schema, bind and cursor methods used by greenDAO's
 * AbstractDao, attachEntity hands the session to each loaded entity so its lazy relation getters
 * work. _queryAztecChoiceGroup_DisplayRecordList finds the records linked to a choice group
 * through a join table. The deep-load methods read a record together with its AztecChoiceGroup in
 * one LEFT JOIN query: getSelectDeep builds the SQL, loadCurrentDeep splits each row, and
 * loadDeep, loadAllDeepFromCursor and queryDeep choose the rows.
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
 * DAO for table "CHOICE_GROUP_DISPLAY_RECORD".
 */
public class ChoiceGroupDisplayRecordDao extends AbstractDao<ChoiceGroupDisplayRecord, Long> {

    public static final String TABLENAME = "CHOICE_GROUP_DISPLAY_RECORD";

    /**
     * Properties of entity ChoiceGroupDisplayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals drive both the cursor offset and, plus one, the bind index, so ChoiceGroupId is
         * read at offset + 4 and bound at 5; getAllColumns follows the same order, which
         * loadCurrentDeep relies on.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property DisplayName = new Property(1, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property DisplayDescription = new Property(2, String.class, "displayDescription", false, "DISPLAY_DESCRIPTION");
        public final static Property ImageURL = new Property(3, String.class, "imageURL", false, "IMAGE_URL");
        public final static Property ChoiceGroupId = new Property(4, long.class, "choiceGroupId", false, "CHOICE_GROUP_ID");
    }

    /**
     * Set only by the two-argument constructor and null otherwise; attachEntity passes it to
     * entities, and the deep-load SQL and row reading take the AztecChoiceGroup DAO from it.
     */
    private DaoSession daoSession;

    /**
     * Built on the first relation lookup and then reused for every choice group, with only its
     * parameter changed.
     */
    private Query<ChoiceGroupDisplayRecord> aztecChoiceGroup_DisplayRecordListQuery;

    public ChoiceGroupDisplayRecordDao(DaoConfig config) {
        super(config);
    }
    
    public ChoiceGroupDisplayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CHOICE_GROUP_DISPLAY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"DISPLAY_NAME\" TEXT," + // 1: displayName
                "\"DISPLAY_DESCRIPTION\" TEXT," + // 2: displayDescription
                "\"IMAGE_URL\" TEXT," + // 3: imageURL
                "\"CHOICE_GROUP_ID\" INTEGER NOT NULL );"); // 4: choiceGroupId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHOICE_GROUP_DISPLAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChoiceGroupDisplayRecord entity) {
        // Clearing first matters because the statement is reused and null fields are skipped, so
        // their positions fall back to NULL rather than the previous record's values; a null id
        // likewise lets SQLite assign the row id.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(2, displayName);
        }
 
        String displayDescription = entity.getDisplayDescription();
        if (displayDescription != null) {
            stmt.bindString(3, displayDescription);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(4, imageURL);
        }
        stmt.bindLong(5, entity.getChoiceGroupId());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChoiceGroupDisplayRecord entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(2, displayName);
        }
 
        String displayDescription = entity.getDisplayDescription();
        if (displayDescription != null) {
            stmt.bindString(3, displayDescription);
        }
 
        String imageURL = entity.getImageURL();
        if (imageURL != null) {
            stmt.bindString(4, imageURL);
        }
        stmt.bindLong(5, entity.getChoiceGroupId());
    }

    @Override
    protected final void attachEntity(ChoiceGroupDisplayRecord entity) {
        // After the base class has handled the entity, giving it the session attaches it; without
        // this its relation getters, update, delete and refresh throw because the entity counts as
        // detached.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ChoiceGroupDisplayRecord readEntity(Cursor cursor, int offset) {
        // Only id and the text columns are checked for NULL; choiceGroupId is NOT NULL in the
        // schema and read directly.
        ChoiceGroupDisplayRecord entity = new ChoiceGroupDisplayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // displayName
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // displayDescription
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // imageURL
            cursor.getLong(offset + 4) // choiceGroupId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ChoiceGroupDisplayRecord entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDisplayName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDisplayDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImageURL(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setChoiceGroupId(cursor.getLong(offset + 4));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ChoiceGroupDisplayRecord entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ChoiceGroupDisplayRecord entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ChoiceGroupDisplayRecord entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "displayRecordList" to-many relationship of AztecChoiceGroup. */
    public List<ChoiceGroupDisplayRecord> _queryAztecChoiceGroup_DisplayRecordList(Long choiceGroupId) {
        // The lock keeps two threads from building the shared query at once. The choiceGroupId
        // given here only seeds the query's first parameter; the join matches join-table rows
        // whose DisplayRecordId equals a record's key and filters them by ChoiceGroupId.
        synchronized (this) {
            if (aztecChoiceGroup_DisplayRecordListQuery == null) {
                QueryBuilder<ChoiceGroupDisplayRecord> queryBuilder = queryBuilder();
                queryBuilder.join(JoinChoiceGroupToDisplayRecord.class, JoinChoiceGroupToDisplayRecordDao.Properties.DisplayRecordId)
                    .where(JoinChoiceGroupToDisplayRecordDao.Properties.ChoiceGroupId.eq(choiceGroupId));
                aztecChoiceGroup_DisplayRecordListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setting the parameter cannot race
        // with another caller; parameter 0 is the ChoiceGroupId condition, so a later call with
        // group 7 returns the records joined to group 7, not to the group the query was built
        // with.
        Query<ChoiceGroupDisplayRecord> query = aztecChoiceGroup_DisplayRecordListQuery.forCurrentThread();
        query.setParameter(0, choiceGroupId);
        return query.list();
    }

    private String selectDeep;

    protected String getSelectDeep() {
        // Built once and cached. The text lists the record columns under alias T, then the choice
        // group columns under T0, and ends with a space so a clause can be appended directly;
        // because of the LEFT JOIN a record with no matching group still appears, with NULL group
        // columns.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getAztecChoiceGroupDao().getAllColumns());
            builder.append(" FROM CHOICE_GROUP_DISPLAY_RECORD T");
            builder.append(" LEFT JOIN AZTEC_CHOICE_GROUP T0 ON T.\"CHOICE_GROUP_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ChoiceGroupDisplayRecord loadCurrentDeep(Cursor cursor, boolean lock) {
        ChoiceGroupDisplayRecord entity = loadCurrent(cursor, 0, lock);
        // The record's own columns come first, so the choice group's columns start at the record
        // column count, 5.
        int offset = getAllColumns().length;

        AztecChoiceGroup aztecChoiceGroup = loadCurrentOther(daoSession.getAztecChoiceGroupDao(), cursor, offset);
         // When the group columns yield no entity, as for a record the LEFT JOIN matched to
         // nothing, the relation is left for lazy loading, since setAztecChoiceGroup rejects null.
         if(aztecChoiceGroup != null) {
            entity.setAztecChoiceGroup(aztecChoiceGroup);
        }

        return entity;    
    }

    public ChoiceGroupDisplayRecord loadDeep(Long key) {
        assertSinglePk();
        // A null key cannot match a row, so the query is skipped.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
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
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ChoiceGroupDisplayRecord objects. */
    public List<ChoiceGroupDisplayRecord> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ChoiceGroupDisplayRecord> list = new ArrayList<ChoiceGroupDisplayRecord>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole cursor and sized for count entries,
            // which is why each row is then loaded with lock false; the finally releases the lock
            // even if a row fails. An empty cursor skips this and returns an empty list.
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
    
    protected List<ChoiceGroupDisplayRecord> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ChoiceGroupDisplayRecord> queryDeep(String where, String... selectionArg) {
        // where is appended straight after the deep select, so it must start with its own keyword
        // such as WHERE and refer to columns through the aliases T and T0; the cursor is closed
        // once the rows are read.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}

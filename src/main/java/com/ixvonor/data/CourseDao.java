/*
 * Maps Course objects to the COURSE table for greenDAO, with a numeric key that SQLite can assign.
 * bindValues writes id, sales area, sort order and display name into parameters 1 to 4. The
 * readEntity pair rebuilds them from cursor columns offset to offset+3. updateKeyAfterInsert
 * copies the new row id back into the entity. Unlike the country and county DAOs, it keeps no
 * session reference of its own.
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
 * DAO for table "COURSE".
 */
public class CourseDao extends AbstractDao<Course, Long> {

    public static final String TABLENAME = "COURSE";

    /**
     * Properties of entity Course.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 match the column order in createTable and the offsets readEntity adds to
         * offset.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SalesAreaId = new Property(1, long.class, "salesAreaId", false, "SALES_AREA_ID");
        public final static Property SortOrder = new Property(2, int.class, "sortOrder", false, "SORT_ORDER");
        public final static Property DisplayName = new Property(3, String.class, "displayName", false, "DISPLAY_NAME");
    }

    public CourseDao(DaoConfig config) {
        super(config);
    }
    
    public CourseDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so an insert with a null id lets SQLite
        // choose the row id; SALES_AREA_ID and SORT_ORDER are NOT NULL and are read without null
        // checks.
        db.execSQL("CREATE TABLE " + constraint + "\"COURSE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SALES_AREA_ID\" INTEGER NOT NULL ," + // 1: salesAreaId
                "\"SORT_ORDER\" INTEGER NOT NULL ," + // 2: sortOrder
                "\"DISPLAY_NAME\" TEXT);"); // 3: displayName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COURSE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Course entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        // Leaving parameter 1 unbound sends NULL, so a new course gets its id from SQLite, while a
        // set id targets that exact row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are always bound, so a sales area or sort order never set on the entity
        // is stored as 0.
        stmt.bindLong(2, entity.getSalesAreaId());
        stmt.bindLong(3, entity.getSortOrder());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Course entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getSalesAreaId());
        stmt.bindLong(3, entity.getSortOrder());
 
        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(4, displayName);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Checks isNull first so a NULL key comes back as null rather than as a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Course readEntity(Cursor cursor, int offset) {
        Course entity = new Course( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // salesAreaId
            cursor.getInt(offset + 2), // sortOrder
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // displayName
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Course entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSalesAreaId(cursor.getLong(offset + 1));
        entity.setSortOrder(cursor.getInt(offset + 2));
        entity.setDisplayName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(Course entity, long rowId) {
        // Writes the row id SQLite used into the entity; a course inserted with a null id into an
        // empty table, for example, comes back with id 1.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Course entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Course entity) {
        // A course counts as keyed only once its id is set, either by the caller or by
        // updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

/*
 * Maps OpeningTime objects to the OPENING_TIME table for greenDAO's AbstractDao, which calls the
 * binding and reading hooks below during its insert, update, load and query operations. Column
 * order is fixed in places that must agree: the Properties ordinals, the column list in
 * createTable, the 1-based bind positions (ordinal plus one) and the cursor offsets (ordinal). The
 * key is the SQLite rowid, assigned on insert and written back into the entity. A cached
 * parameterized query returns all opening times of one venue.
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
 * DAO for table "OPENING_TIME".
 */
public class OpeningTimeDao extends AbstractDao<OpeningTime, Long> {

    public static final String TABLENAME = "OPENING_TIME";

    /**
     * Properties of entity OpeningTime.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Maps to "_id", which createTable declares INTEGER PRIMARY KEY, so this column is the
         * table's rowid.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Label = new Property(1, String.class, "label", false, "LABEL");
        public final static Property ShortLabel = new Property(2, String.class, "shortLabel", false, "SHORT_LABEL");
        public final static Property ClosingTime = new Property(3, String.class, "closingTime", false, "CLOSING_TIME");
        public final static Property OpeningTime = new Property(4, String.class, "openingTime", false, "OPENING_TIME");
        public final static Property IsClosed = new Property(5, boolean.class, "isClosed", false, "IS_CLOSED");
        public final static Property VenueId = new Property(6, long.class, "venueId", false, "VENUE_ID");
        public final static Property IsSpecial = new Property(7, boolean.class, "isSpecial", false, "IS_SPECIAL");
        public final static Property SpecialLabel = new Property(8, String.class, "specialLabel", false, "SPECIAL_LABEL");
    }

    /**
     * Built once on first use by _queryVenue_OpeningTimes and shared; each call takes a per-thread
     * copy before setting the parameter.
     */
    private Query<OpeningTime> venue_OpeningTimesQuery;

    public OpeningTimeDao(DaoConfig config) {
        super(config);
    }
    
    public OpeningTimeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads CREATE TABLE IF NOT EXISTS, so running it on
        // an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"OPENING_TIME\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LABEL\" TEXT," + // 1: label
                "\"SHORT_LABEL\" TEXT," + // 2: shortLabel
                "\"CLOSING_TIME\" TEXT," + // 3: closingTime
                "\"OPENING_TIME\" TEXT," + // 4: openingTime
                "\"IS_CLOSED\" INTEGER NOT NULL ," + // 5: isClosed
                "\"VENUE_ID\" INTEGER NOT NULL ," + // 6: venueId
                "\"IS_SPECIAL\" INTEGER NOT NULL ," + // 7: isSpecial
                "\"SPECIAL_LABEL\" TEXT);"); // 8: specialLabel
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OPENING_TIME\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, OpeningTime entity) {
        // Resets every parameter to NULL first; null fields below are skipped rather than bound,
        // so without this a reused statement would keep the previous entity's value in those
        // positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves position 1 NULL, and SQLite then assigns a fresh rowid to the INTEGER
        // PRIMARY KEY column on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }
 
        String shortLabel = entity.getShortLabel();
        if (shortLabel != null) {
            stmt.bindString(3, shortLabel);
        }
 
        String closingTime = entity.getClosingTime();
        if (closingTime != null) {
            stmt.bindString(4, closingTime);
        }
 
        String openingTime = entity.getOpeningTime();
        if (openingTime != null) {
            stmt.bindString(5, openingTime);
        }
        // Booleans are stored as 1 or 0 because these columns are INTEGER NOT NULL; readEntity
        // turns them back with != 0, so any nonzero value reads as true.
        stmt.bindLong(6, entity.getIsClosed() ? 1L: 0L);
        stmt.bindLong(7, entity.getVenueId());
        stmt.bindLong(8, entity.getIsSpecial() ? 1L: 0L);
 
        String specialLabel = entity.getSpecialLabel();
        if (specialLabel != null) {
            stmt.bindString(9, specialLabel);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, OpeningTime entity) {
        // Same bindings, positions and null handling as the DatabaseStatement overload above, for
        // Android's SQLiteStatement; the two must be changed together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(2, label);
        }
 
        String shortLabel = entity.getShortLabel();
        if (shortLabel != null) {
            stmt.bindString(3, shortLabel);
        }
 
        String closingTime = entity.getClosingTime();
        if (closingTime != null) {
            stmt.bindString(4, closingTime);
        }
 
        String openingTime = entity.getOpeningTime();
        if (openingTime != null) {
            stmt.bindString(5, openingTime);
        }
        stmt.bindLong(6, entity.getIsClosed() ? 1L: 0L);
        stmt.bindLong(7, entity.getVenueId());
        stmt.bindLong(8, entity.getIsSpecial() ? 1L: 0L);
 
        String specialLabel = entity.getSpecialLabel();
        if (specialLabel != null) {
            stmt.bindString(9, specialLabel);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, which is not 0 when the row
        // sits inside a wider joined result.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public OpeningTime readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, so cursor index offset + n holds property ordinal n;
        // nullable columns are checked with isNull so a NULL becomes a Java null, while the NOT
        // NULL columns are read directly.
        OpeningTime entity = new OpeningTime( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // label
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // shortLabel
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // closingTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // openingTime
            cursor.getShort(offset + 5) != 0, // isClosed
            cursor.getLong(offset + 6), // venueId
            cursor.getShort(offset + 7) != 0, // isSpecial
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // specialLabel
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, OpeningTime entity, int offset) {
        // Overwrites every field of an existing instance from the row, so an object already held
        // elsewhere picks up the stored values without being replaced.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLabel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setShortLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClosingTime(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOpeningTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsClosed(cursor.getShort(offset + 5) != 0);
        entity.setVenueId(cursor.getLong(offset + 6));
        entity.setIsSpecial(cursor.getShort(offset + 7) != 0);
        entity.setSpecialLabel(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(OpeningTime entity, long rowId) {
        // rowId is the new row's SQLite rowid, which for this table is the _id column itself;
        // storing it lets later update and delete calls find the row, e.g. rowId 17 becomes id 17.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(OpeningTime entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(OpeningTime entity) {
        // Requires a non-null entity, unlike getKey; true once an id is present, whether set by
        // hand or written back by updateKeyAfterInsert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "openingTimes" to-many relationship of Venue. */
    public List<OpeningTime> _queryVenue_OpeningTimes(long venueId) {
        // Only the one-time build is locked; the built Query is then reused for every call.
        synchronized (this) {
            if (venue_OpeningTimesQuery == null) {
                QueryBuilder<OpeningTime> queryBuilder = queryBuilder();
                // eq(null) is a placeholder for parameter 0, which setParameter fills on each
                // call.
                queryBuilder.where(Properties.VenueId.eq(null));
                venue_OpeningTimesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own instance, so setting the parameter does not
        // disturb a concurrent call from another thread; e.g. venueId 42 selects the rows whose
        // VENUE_ID is 42.
        Query<OpeningTime> query = venue_OpeningTimesQuery.forCurrentThread();
        query.setParameter(0, venueId);
        return query.list();
    }

}

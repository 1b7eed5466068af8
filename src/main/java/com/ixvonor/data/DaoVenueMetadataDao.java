/*
 * Maps DaoVenueMetadata entities to a three-column SQLite table through greenDAO's AbstractDao,
 * using venueId as the primary key in the _id column. The column order _id, LAST_VISITED_MILLIS,
 * VISIT_COUNT is shared by Properties, the CREATE TABLE text, the 1-based bind positions and the
 * 0-based cursor offsets. Writes go through bindValues and reads through readKey and readEntity.
 * After an insert, updateKeyAfterInsert writes the row id back into the entity.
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
 * DAO for table "DAO_VENUE_METADATA".
 */
public class DaoVenueMetadataDao extends AbstractDao<DaoVenueMetadata, Long> {

    public static final String TABLENAME = "DAO_VENUE_METADATA";

    /**
     * Properties of entity DaoVenueMetadata.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property VenueId = new Property(0, Long.class, "venueId", true, "_id");
        public final static Property LastVisitedMillis = new Property(1, Long.class, "lastVisitedMillis", false, "LAST_VISITED_MILLIS");
        public final static Property VisitCount = new Property(2, int.class, "visitCount", false, "VISIT_COUNT");
    }


    public DaoVenueMetadataDao(DaoConfig config) {
        super(config);
    }
    
    public DaoVenueMetadataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Without AUTOINCREMENT, an inserted venueId such as 42 is kept as the row key, and SQLite
        // picks one only when venueId is unbound; LAST_VISITED_MILLIS is the only column that may
        // hold NULL besides an unset key.
        db.execSQL("CREATE TABLE " + constraint + "\"DAO_VENUE_METADATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: venueId
                "\"LAST_VISITED_MILLIS\" INTEGER," + // 1: lastVisitedMillis
                "\"VISIT_COUNT\" INTEGER NOT NULL );"); // 2: visitCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAO_VENUE_METADATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DaoVenueMetadata entity) {
        // Clearing matters because venueId and lastVisitedMillis are bound only when non-null; an
        // unbound parameter then inserts NULL rather than a value left from an earlier entity on
        // this reused statement.
        stmt.clearBindings();
 
        Long venueId = entity.getVenueId();
        if (venueId != null) {
            stmt.bindLong(1, venueId);
        }
 
        Long lastVisitedMillis = entity.getLastVisitedMillis();
        if (lastVisitedMillis != null) {
            stmt.bindLong(2, lastVisitedMillis);
        }
        // visitCount is a primitive int and is always bound, matching the NOT NULL constraint on
        // VISIT_COUNT.
        stmt.bindLong(3, entity.getVisitCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DaoVenueMetadata entity) {
        // Mirrors the DatabaseStatement overload for the raw Android statement type; both must
        // bind the same positions.
        stmt.clearBindings();
 
        Long venueId = entity.getVenueId();
        if (venueId != null) {
            stmt.bindLong(1, venueId);
        }
 
        Long lastVisitedMillis = entity.getLastVisitedMillis();
        if (lastVisitedMillis != null) {
            stmt.bindLong(2, lastVisitedMillis);
        }
        stmt.bindLong(3, entity.getVisitCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DaoVenueMetadata readEntity(Cursor cursor, int offset) {
        // Only the two nullable columns are checked with isNull, and VISIT_COUNT is read directly
        // since it is NOT NULL. With offset 0 on a row (7, NULL, 3) this yields venueId 7,
        // lastVisitedMillis null and visitCount 3.
        DaoVenueMetadata entity = new DaoVenueMetadata( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // venueId
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // lastVisitedMillis
            cursor.getInt(offset + 2) // visitCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DaoVenueMetadata entity, int offset) {
        entity.setVenueId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLastVisitedMillis(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setVisitCount(cursor.getInt(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DaoVenueMetadata entity, long rowId) {
        // When venueId was null on insert, this stores the row id SQLite chose, usually one more
        // than the largest existing key; when venueId was set, rowId equals it.
        entity.setVenueId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DaoVenueMetadata entity) {
        if(entity != null) {
            return entity.getVenueId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DaoVenueMetadata entity) {
        return entity.getVenueId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}

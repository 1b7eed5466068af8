/*
 * Maps ServiceMode entities to and from SERVICE_MODE for greenDAO's AbstractDao, with a nullable
 * id and two nullable text columns. Unlike RewardItemDao, it keeps no session and does not
 * override attachEntity. It resolves a Venue's service modes by joining JoinVenueServiceMode rows
 * to this table and filtering them by venue id, with the query built once under a lock and then
 * copied for each calling thread.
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
 * DAO for table "SERVICE_MODE".
 */
public class ServiceModeDao extends AbstractDao<ServiceMode, Long> {

    public static final String TABLENAME = "SERVICE_MODE";

    /**
     * Properties of entity ServiceMode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Label = new Property(2, String.class, "label", false, "LABEL");
    }

    /**
     * Built on first use and shared; each call copies it for the current thread and sets the venue
     * id on the copy.
     */
    private Query<ServiceMode> venue_ServiceModesQuery;

    public ServiceModeDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * The session goes only to the base class; entities loaded here receive none.
     */
    public ServiceModeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Both text columns accept NULL, matching the nullable name and label fields.
        db.execSQL("CREATE TABLE " + constraint + "\"SERVICE_MODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"LABEL\" TEXT);"); // 2: label
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SERVICE_MODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ServiceMode entity) {
        // Clearing first means a null name or label reaches SQLite as NULL, not a value from the
        // previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for Android's SQLiteStatement; both bind positions 1
     * to 3 in the same order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ServiceMode entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String label = entity.getLabel();
        if (label != null) {
            stmt.bindString(3, label);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ServiceMode readEntity(Cursor cursor, int offset) {
        // Every column is checked with isNull, so null name and label values round-trip as null.
        ServiceMode entity = new ServiceMode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // label
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ServiceMode entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLabel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(ServiceMode entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ServiceMode entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ServiceMode entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "serviceModes" to-many relationship of Venue. */
    public List<ServiceMode> _queryVenue_ServiceModes(long venueId) {
        synchronized (this) {
            if (venue_ServiceModesQuery == null) {
                QueryBuilder<ServiceMode> queryBuilder = queryBuilder();
                // Joins JoinVenueServiceMode rows whose ServiceMode column matches this table's
                // key and keeps those with the given VenueId; each matching link row yields one
                // result.
                queryBuilder.join(JoinVenueServiceMode.class, JoinVenueServiceModeDao.Properties.ServiceMode)
                    .where(JoinVenueServiceModeDao.Properties.VenueId.eq(venueId));
                venue_ServiceModesQuery = queryBuilder.build();
            }
        }
        Query<ServiceMode> query = venue_ServiceModesQuery.forCurrentThread();
        // The venue id used when the query was first built only filled parameter 0; this call
        // replaces it, so a later call with venue 5 gets venue 5's modes, not those of the first
        // venue.
        query.setParameter(0, venueId);
        // Returns an empty list when the venue has no link rows.
        return query.list();
    }

}

/*
 * Stores JoinVenueServiceMode objects, each a venue id paired with a service mode value, in an
 * SQLite table through greenDAO's AbstractDao. The _id column is INTEGER PRIMARY KEY, so SQLite
 * assigns the key when an entity is inserted with a null id. updateKeyAfterInsert then copies that
 * rowid back into the object. bindValues and readEntity share the column order _id, VENUE_ID,
 * SERVICE_MODE that Properties records by ordinal.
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
 * DAO for table "JOIN_VENUE_SERVICE_MODE".
 */
public class JoinVenueServiceModeDao extends AbstractDao<JoinVenueServiceMode, Long> {

    public static final String TABLENAME = "JOIN_VENUE_SERVICE_MODE";

    /**
     * Properties of entity JoinVenueServiceMode.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The lowercase _id column name differs from the upper-case names of the other columns,
         * and queries must use it as written.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property VenueId = new Property(1, long.class, "venueId", false, "VENUE_ID");
        public final static Property ServiceMode = new Property(2, long.class, "serviceMode", false, "SERVICE_MODE");
    }

    public JoinVenueServiceModeDao(DaoConfig config) {
        super(config);
    }
    
    public JoinVenueServiceModeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id an alias of the SQLite rowid. With no NOT NULL, inserting
        // NULL lets SQLite pick a new key, usually one more than the largest existing rowid.
        db.execSQL("CREATE TABLE " + constraint + "\"JOIN_VENUE_SERVICE_MODE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"VENUE_ID\" INTEGER NOT NULL ," + // 1: venueId
                "\"SERVICE_MODE\" INTEGER NOT NULL );"); // 2: serviceMode
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"JOIN_VENUE_SERVICE_MODE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, JoinVenueServiceMode entity) {
        // Clearing first makes a null id insert as NULL rather than reuse the id bound for a
        // previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A set id inserts that exact key, and an insert fails if a row with the same key
            // exists. A null id is left unbound so SQLite generates one.
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVenueId());
        // Positions 2 and 3 are always bound because both fields are primitives with NOT NULL
        // columns.
        stmt.bindLong(3, entity.getServiceMode());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, JoinVenueServiceMode entity) {
        // This binds the same values as the DatabaseStatement overload, for the platform statement
        // type. Both must change together.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getVenueId());
        stmt.bindLong(3, entity.getServiceMode());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row. A NULL _id becomes a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public JoinVenueServiceMode readEntity(Cursor cursor, int offset) {
        // VENUE_ID and SERVICE_MODE are read without null checks because the schema forbids NULL
        // in them.
        JoinVenueServiceMode entity = new JoinVenueServiceMode( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // venueId
            cursor.getLong(offset + 2) // serviceMode
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, JoinVenueServiceMode entity, int offset) {
        // Overwrites all three fields of an existing object, so it can be refreshed in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setVenueId(cursor.getLong(offset + 1));
        entity.setServiceMode(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(JoinVenueServiceMode entity, long rowId) {
        // Example: inserting with a null id into a table whose largest _id is 4 typically yields
        // rowId 5. Writing it back lets later update and delete calls find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(JoinVenueServiceMode entity) {
        // A null entity returns null instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(JoinVenueServiceMode entity) {
        // The entity must be non-null. The result is false before the first insert assigns an id.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Lets the base DAO call updateKeyAfterInsert to write the generated key into the entity.
        return true;
    }
    
}

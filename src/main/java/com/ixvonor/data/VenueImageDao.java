/*
 * Maps VenueImage objects to rows of the VENUE_IMAGE table through greenDAO. createTable and
 * dropTable manage the schema. bindValues writes entity fields into statement parameters 1 to 3,
 * and readKey and readEntity read cursor columns from an offset, both in the column order of
 * Properties. The key is the nullable id stored in "_id", and it is written back into the entity
 * after an insert. _queryVenue_Images builds one shared query on VENUE_ID the first time it is
 * called, then rebinds its parameter on each call.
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
 * DAO for table "VENUE_IMAGE".
 */
public class VenueImageDao extends AbstractDao<VenueImage, Long> {

    public static final String TABLENAME = "VENUE_IMAGE";

    /**
     * Properties of entity VenueImage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 must match the column order in createTable and the offsets used by
         * bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property VenueId = new Property(2, long.class, "venueId", false, "VENUE_ID");
    }

    /**
     * Built on first use and reused afterwards; guarded by synchronized(this).
     */
    private Query<VenueImage> venue_ImagesQuery;

    public VenueImageDao(DaoConfig config) {
        super(config);
    }
    
    public VenueImageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the SQL reads "CREATE TABLE IF NOT EXISTS ...", so running it
        // against an existing table does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // In SQLite an INTEGER PRIMARY KEY column is the rowid, so a NULL _id gets a new value on
        // insert. VENUE_ID is NOT NULL to match the primitive long.
        db.execSQL("CREATE TABLE " + constraint + "\"VENUE_IMAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"VENUE_ID\" INTEGER NOT NULL );"); // 2: venueId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VENUE_IMAGE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VenueImage entity) {
        // Clearing first sets every parameter to NULL, so a null field that is skipped below does
        // not keep a value bound for an earlier entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id stays unbound (NULL), which lets SQLite assign the rowid.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        // Always bound, because venueId is a primitive.
        stmt.bindLong(3, entity.getVenueId());
    }

    /**
     * Same binding for the platform statement type; keep both overloads in step.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VenueImage entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
        stmt.bindLong(3, entity.getVenueId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets this entity's columns start partway along the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public VenueImage readEntity(Cursor cursor, int offset) {
        // The isNull checks keep SQL NULL as Java null. venueId is read directly because its
        // column is NOT NULL.
        VenueImage entity = new VenueImage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.getLong(offset + 2) // venueId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, VenueImage entity, int offset) {
        // Fills an existing object instead of creating one, using the same column offsets.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVenueId(cursor.getLong(offset + 2));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(VenueImage entity, long rowId) {
        // Gives the entity its key after insert; for example, rowId 8 becomes id 8.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(VenueImage entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VenueImage entity) {
        // Unlike getKey there is no null check, so a null entity throws NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on existing rows.
        return true;
    }
    
    /** Internal query to resolve the "images" to-many relationship of Venue. */
    public List<VenueImage> _queryVenue_Images(long venueId) {
        // The lock makes concurrent first calls build only one query.
        synchronized (this) {
            if (venue_ImagesQuery == null) {
                QueryBuilder<VenueImage> queryBuilder = queryBuilder();
                // The null value is a placeholder; parameter 0 is replaced with the venue id on
                // every call.
                queryBuilder.where(Properties.VenueId.eq(null));
                venue_ImagesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own copy, so setParameter does not disturb other
        // threads using the shared query.
        Query<VenueImage> query = venue_ImagesQuery.forCurrentThread();
        query.setParameter(0, venueId);
        // For example, venueId 5 returns every row whose VENUE_ID is 5, or an empty list if there
        // are none.
        return query.list();
    }

}
